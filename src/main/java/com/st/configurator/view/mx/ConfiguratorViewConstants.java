/*
 * Two immutable tables keyed by Cclass constants; a class absent from a table yields null from
 * get, so callers need a fallback for it.
 */
package com.st.configurator.view.mx;

import com.st.configurator.util.ConfiguratorConstants;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The standard Cgroup and Csub choices of each Cclass, offered by the component editors.
 */
public final class ConfiguratorViewConstants {

	/**
	 * Map.of rejects duplicate keys, so the seven class constants must differ or class
	 * initialization fails. The lists are fixed-size: set works, but add and remove throw.
	 */
	public static final Map<String, List<String>> PDSC_CLASSLINKTOGROUPLIST_MAP = Map.of(
			ConfiguratorConstants.CLASS_CMSIS, Arrays.asList("CORE", "DSP", "RTOS", "RTOS2", "NN Lib"),
			ConfiguratorConstants.CLASS_CMSIS_DRIVER, Arrays.asList("CAN", "Ethernet MAC", "Ethernet PHY", "Flash",
					"I2C", "MCI", "NAND", "SAI", "SPI", "USART", "USB Device", "USB Host", "WiFi"),
			ConfiguratorConstants.CLASS_DEVICE, Arrays.asList("Startup", ConfiguratorConstants.GROUP_APPLICATION),
			ConfiguratorConstants.CLASS_FILE_SYSTEM, Arrays.asList("CORE", "Drive"),
			ConfiguratorConstants.CLASS_GRAPHICS, Arrays.asList("CORE", "Display", "Input Device"),
			ConfiguratorConstants.CLASS_NETWORK, Arrays.asList("CORE", "Interface", "Service", "Socket"),
			ConfiguratorConstants.CLASS_USB, Arrays.asList("CORE", "Device", "Host"));

	/**
	 * Only the Network and USB classes have Csub choices.
	 */
	public static final Map<String, List<String>> PDSC_CLASSLINKTOSUBLIST_MAP = Map.of(
			ConfiguratorConstants.CLASS_NETWORK, Arrays.asList("TCP", "UDP", "HTTP Server", "FTP Server"),
			ConfiguratorConstants.CLASS_USB, Arrays.asList("CDC", "HID", "MSC"));

	private ConfiguratorViewConstants() {
	}
}

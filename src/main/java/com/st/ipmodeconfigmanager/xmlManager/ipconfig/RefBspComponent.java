package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The files (templates) generated for one platform setting filter, keyed by name, BSP IP name and
 * BSP mode name.
 */
public class RefBspComponent {

	private final String name;
	private final String bspIpName;
	private final String bspModeName;
	/**
	 * A config file keeps only its first File element, but here every File element is kept and
	 * written back in order.
	 */
	private final List<Files> filesList = new ArrayList<>();

	public RefBspComponent(String name, String bspIpName, String bspModeName) {
		this.name = name;
		this.bspIpName = bspIpName;
		this.bspModeName = bspModeName;
	}

	public String getName() {
		return name;
	}

	public String getBspIpName() {
		return bspIpName;
	}

	public String getBspModeName() {
		return bspModeName;
	}

	public List<Files> getFilesList() {
		return filesList;
	}
}

package com.st.ipmodeconfigmanager.xml;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The device part of a pdsc condition test (the D... attributes). Absent attributes are "".
 */
public class FilterDevice {

	private final String dCore;
	private final String dFamily;
	private final String dSubFamily;
	private final String dVariant;
	private final String dVendor;
	private final String dName;
	private final String dEndian;
	/**
	 * These five are part of the key. Set them before comparing or removing duplicates.
	 */
	private String dtz = "";
	private String dfpu = "";
	private String dsp = "";
	private String dsecure = "";
	private String dmve = "";

	public FilterDevice(String dCore, String dFamily, String dSubFamily, String dVariant, String dVendor,
			String dName, String dEndian) {
		this.dCore = dCore;
		this.dFamily = dFamily;
		this.dSubFamily = dSubFamily;
		this.dVariant = dVariant;
		this.dVendor = dVendor;
		this.dName = dName;
		this.dEndian = dEndian;
	}

	public void setDtz(String dtz) {
		this.dtz = dtz;
	}

	public void setDfpu(String dfpu) {
		this.dfpu = dfpu;
	}

	public void setDsp(String dsp) {
		this.dsp = dsp;
	}

	public void setDsecure(String dsecure) {
		this.dsecure = dsecure;
	}

	public void setDmve(String dmve) {
		this.dmve = dmve;
	}

	/**
	 * @return all attribute values, joined: two filters with the same key are equal
	 */
	String getKey() {
		// All twelve attributes are included, so two filters that differ only in dfpu are not
		// equal.
		return String.join("|", dCore, dFamily, dSubFamily, dVariant, dVendor, dName, dEndian, dtz, dfpu, dsp,
				dsecure, dmve);
	}

	/**
	 * @return the filters of the list without repeats, the first of equal filters kept
	 */
	public static List<FilterDevice> getUniqueFilterDeviceList(List<FilterDevice> filterDeviceList) {
		List<FilterDevice> uniqueList = new ArrayList<>();
		Set<String> keys = new HashSet<>();
		for (FilterDevice filterDevice : filterDeviceList) {
			// The first filter of each key is kept, and so is the list order.
			if (keys.add(filterDevice.getKey())) {
				uniqueList.add(filterDevice);
			}
		}
		return uniqueList;
	}
}

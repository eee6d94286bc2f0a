/*
 * Immutable vendor, name and version range of one required pack, stored as given; the range stays
 * plain text and is never parsed here.
 */
package com.st.components.pdscmanager.xml.requirements;

/**
 * A required pack: "package" element of "requirements/packages".
 */
public class Package {

	private String vendor;
	private String name;
	private String versionRange;

	public Package(String vendor, String name, String versionRange) {
		this.vendor = vendor;
		this.name = name;
		this.versionRange = versionRange;
	}

	public String getVendor() {
		return vendor;
	}

	public String getName() {
		return name;
	}

	public String getVersionRange() {
		return versionRange;
	}
}

/*
 * Immutable snapshot of the pack's vendor, name, description and latest release version for the
 * views; values are stored as given, so a change to the pack needs a new instance.
 */
package com.st.configurator.exchange;

/**
 * The general attributes of the pack as the views see them.
 */
public class UiGeneralAttributes {

	private final String packVendor;
	private final String packName;
	private final String packDescription;
	private final String latestReleaseVersion;

	public UiGeneralAttributes(String packVendor, String packName, String packDescription,
			String latestReleaseVersion) {
		this.packVendor = packVendor;
		this.packName = packName;
		this.packDescription = packDescription;
		this.latestReleaseVersion = latestReleaseVersion;
	}

	public String getPackVendor() {
		return packVendor;
	}

	public String getPackName() {
		return packName;
	}

	public String getPackDescription() {
		return packDescription;
	}

	public String getLatestReleaseVersion() {
		return latestReleaseVersion;
	}
}

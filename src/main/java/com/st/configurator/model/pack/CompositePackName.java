package com.st.configurator.model.pack;

/**
 * The name of the pack, which with the vendor names the pdsc file.
 */
public class CompositePackName {

	private final String packName;

	/**
	 * Made within this package from the pdsc's pack name at that moment.
	 */
	CompositePackName(String packName) {
		this.packName = packName;
	}

	public String getPackName() {
		return packName;
	}
}

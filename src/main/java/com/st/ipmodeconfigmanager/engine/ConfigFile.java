package com.st.ipmodeconfigmanager.engine;

/**
 * A reference from a config (RefConfig) to a config file (RefConfigFile) by name.
 */
public class ConfigFile {

	/**
	 * Set once, so the reference cannot be renamed.
	 */
	private final String name;

	public ConfigFile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

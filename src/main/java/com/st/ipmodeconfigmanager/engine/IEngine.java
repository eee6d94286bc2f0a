package com.st.ipmodeconfigmanager.engine;

/**
 * Opens and saves the mode and config XML files.
 */
public interface IEngine {

	/**
	 * Loads the given Modes and Configs files.
	 */
	void openXmlFiles(String ipModesPath, String ipConfigsPath);

	/**
	 * Loads the Modes, Configs and pdsc files found in a pack folder.
	 */
	void openPack(String path);

	/**
	 * Writes the Modes and Configs files back.
	 */
	void save();
}

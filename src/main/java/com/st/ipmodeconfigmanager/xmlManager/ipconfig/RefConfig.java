package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import com.st.ipmodeconfigmanager.engine.ConfigFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The config of a mode: the config files it generates and its defines.
 */
public class RefConfig {

	private final String name;
	/**
	 * Each entry is written back as a ConfigFile element holding only its name, in list order.
	 */
	private final List<ConfigFile> configFileList = new ArrayList<>();
	private final List<Defines> definesList = new ArrayList<>();

	public RefConfig(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<ConfigFile> getListOfConfigFile() {
		return configFileList;
	}

	public List<Defines> getDefinesList() {
		return definesList;
	}
}

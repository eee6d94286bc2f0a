package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import java.util.ArrayList;
import java.util.List;

/**
 * A mode: one per pack component (or bundle). It lists its parameters, its platform settings
 * (BSP dependencies) and the configs it uses.
 */
public class RefMode {

	private final String name;
	/**
	 * Comment starts as "" so getComment returns null only after setComment(null); description
	 * stays null until set.
	 */
	private String comment = "";
	private String description;
	private final List<Parameter> parameters = new ArrayList<>();
	private final List<BspDependency> bspDependencyList = new ArrayList<>();
	private final List<ConfigForMode> configForModeList = new ArrayList<>();

	public RefMode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the component description from the pdsc, or null when not known
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the live list, not a copy: adding or removing here changes the mode itself.
	 */
	public List<Parameter> getParameters() {
		return parameters;
	}

	public void addParameter(Parameter parameter) {
		parameters.add(parameter);
	}

	public List<BspDependency> getBspDependencyList() {
		return bspDependencyList;
	}

	public void addBspDependency(BspDependency bspDependency) {
		bspDependencyList.add(bspDependency);
	}

	public List<ConfigForMode> getConfigForModeList() {
		return configForModeList;
	}

	/**
	 * Wraps a bare config name; same effect as the overload taking a ConfigForMode.
	 */
	public void addConfigForMode(String configName) {
		configForModeList.add(new ConfigForMode(configName));
	}

	public void addConfigForMode(ConfigForMode configForMode) {
		configForModeList.add(configForMode);
	}

	/**
	 * The name of a config (RefConfig) the mode uses.
	 */
	public static class ConfigForMode {

		private final String name;

		public ConfigForMode(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}

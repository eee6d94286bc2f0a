package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

/**
 * A file element of a config file or of a BSP component: the file name (a template for BSP
 * components), its category, version and condition ("Name::Expression" or "all").
 */
public class Files {

	private final String name;
	private final String category;
	private final String version;
	private final String condition;

	/**
	 * Values read from a file are never null: an absent attribute is "". Empty values are left out
	 * when written, so they read back as "".
	 */
	public Files(String name, String category, String version, String condition) {
		this.name = name;
		this.category = category;
		this.version = version;
		this.condition = condition;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public String getVersion() {
		return version;
	}

	public String getCondition() {
		return condition;
	}
}

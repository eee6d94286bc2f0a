package com.st.components.pdscmanager.xml.requirements;

/**
 * A required language standard: "language" element of "requirements/languages".
 */
public class Language {

	/**
	 * Both values are kept as given and never change after construction.
	 */
	private String name;
	private String version;

	public Language(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}

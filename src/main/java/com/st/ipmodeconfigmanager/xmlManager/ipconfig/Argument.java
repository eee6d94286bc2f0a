package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

/**
 * An argument of a config file: the name of a parameter passed to its template.
 */
public class Argument {

	/**
	 * addArgument skips a name that is already present. Reading from a file does not check for
	 * duplicates.
	 */
	private final String name;
	private final String comment;

	public Argument(String name, String comment) {
		this.name = name;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}
}

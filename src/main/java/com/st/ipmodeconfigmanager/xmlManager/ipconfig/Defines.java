package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

/**
 * A define of a config: name, type (Cdefine, Adefine or Ldefine), value and condition.
 */
public class Defines {

	private final String name;
	private final String type;
	private final String value;
	private final String condition;

	/**
	 * When read from a file, an absent attribute arrives as "" rather than null.
	 */
	public Defines(String name, String type, String value, String condition) {
		this.name = name;
		this.type = type;
		this.value = value;
		this.condition = condition;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getCondition() {
		return condition;
	}
}

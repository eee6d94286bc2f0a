/*
 * Carries one define of a mode as strings: type, name, value, condition and owning mode name. The
 * one-argument constructor leaves every field except the name empty, and the five-argument one
 * stores all values as given.
 */
package com.st.configurator.exchange;

/**
 * View of one define of a mode. A define is known by its name, type and condition.
 */
public class UiDefine {

	private String type = "";
	private String name;
	private String value = "";
	private String condition = "";
	private String modeName = "";

	public UiDefine(String name) {
		this.name = name;
	}

	public UiDefine(String type, String name, String value, String condition, String modeName) {
		this.type = type;
		this.name = name;
		this.value = value;
		this.condition = condition;
		this.modeName = modeName;
	}

	/**
	 * Two defines match on name, type and condition; value and mode name are ignored, so the same
	 * define with another value counts as the same. Throws NullPointerException if other is null
	 * or if this define's name, type or condition is null.
	 */
	public boolean isSameDefine(UiDefine other) {
		return name.equals(other.name) && type.equals(other.type) && condition.equals(other.condition);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}
}

package com.st.components.pdscmanager.xml.common;

/**
 * A "file" element of a component, bundle, API or example: its name (in the project a
 * "source::target" pair, kept as given), category and the optional attr and condition attributes.
 */
public class LibraryFile {

	/**
	 * Name and category have no default. A null one is left out on write, as an empty one is.
	 */
	private String name;
	private String category;
	/**
	 * "" means the attribute is not written.
	 */
	private String attr = "";
	private String condition = "";

	public LibraryFile(String name, String category) {
		this.name = name;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}

/*
 * Holds one taxonomy description entry, built by PdscPackages.readFile from the Cclass, Cgroup and
 * doc attributes and the trimmed text.
 */
package com.st.components.pdscmanager.xml.common;

/**
 * A taxonomy entry: "description" element with Cclass, Cgroup and doc attributes and a text.
 */
public class Description {

	private String cClass = "";
	private String cGroup = "";
	private String doc = "";
	private String text = "";

	/**
	 * Stores the values as given; readFile passes "" for missing attributes, never null.
	 */
	public Description(String cClass, String cGroup, String doc, String text) {
		this.cClass = cClass;
		this.cGroup = cGroup;
		this.doc = doc;
		this.text = text;
	}

	public String getCClass() {
		return cClass;
	}

	public void setCClass(String cClass) {
		this.cClass = cClass;
	}

	public String getCGroup() {
		return cGroup;
	}

	public void setCGroup(String cGroup) {
		this.cGroup = cGroup;
	}

	public String getDoc() {
		return doc;
	}

	public void setDoc(String doc) {
		this.doc = doc;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}

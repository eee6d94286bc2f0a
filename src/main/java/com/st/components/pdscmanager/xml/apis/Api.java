/*
 * Holds one pdsc api element as PdscPackages reads and writes it. Strings start as "", and files
 * are added through the live list from getFilesList.
 */
package com.st.components.pdscmanager.xml.apis;

import java.util.ArrayList;
import java.util.List;

import com.st.components.pdscmanager.xml.common.LibraryFile;

/**
 * A pdsc "api": Cclass, Cgroup, Capiversion, condition, exclusive, description and files.
 */
public class Api {

	private String cClass = "";
	/**
	 * Holds the Cgroup attribute value.
	 */
	private String group = "";
	private String cApiVersion = "";
	private String condition = "";
	/**
	 * False for a new Api; readApi sets it to true when the attribute is absent.
	 */
	private boolean exclusive;
	private String description = "";
	private List<LibraryFile> filesList = new ArrayList<>();

	public String getCClass() {
		return cClass;
	}

	public void setCClass(String cClass) {
		this.cClass = cClass;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getCApiVersion() {
		return cApiVersion;
	}

	public void setCApiVersion(String cApiVersion) {
		this.cApiVersion = cApiVersion;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the live list; readFiles appends to it and writeFiles reads it.
	 */
	public List<LibraryFile> getFilesList() {
		return filesList;
	}
}

/*
 * Holds the editable settings of one custom template tied to a mode: template, destination folder,
 * file name, category, version, argument comments and an optional condition. Only the name is
 * fixed at construction. The other strings start empty rather than null, but the condition starts
 * null, so code reading it must check for null.
 */
package com.st.configurator.exchange;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * View of one custom template (a config file of one mode). The condition is null until set.
 */
public class UiConfigFile {

	private final String name;
	private String description = "";
	private String template = "";
	private String destinationFolder = "";
	private String fileName = "";
	private String category = "";
	private String version = "";
	private UiCondition uiCondition;
	/**
	 * Insertion-ordered, so arguments keep the order in which they were added.
	 */
	private Map<String, String> argumentList = new LinkedHashMap<>();
	private String modeName = "";

	public UiConfigFile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getDestinationFolder() {
		return destinationFolder;
	}

	public void setDestinationFolder(String destinationFolder) {
		this.destinationFolder = destinationFolder;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public UiCondition getUiCondition() {
		return uiCondition;
	}

	public void setUiCondition(UiCondition uiCondition) {
		this.uiCondition = uiCondition;
	}

	/**
	 * Argument name to argument comment.
	 */
	public Map<String, String> getArgumentList() {
		return argumentList;
	}

	/**
	 * Stores the given map itself rather than a copy, so the caller's later changes show here;
	 * passing null replaces the empty default with null.
	 */
	public void setArgumentList(Map<String, String> argumentList) {
		this.argumentList = argumentList;
	}

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}
}

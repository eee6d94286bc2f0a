/*
 * Holds one config file of a Configs file: its name, description, template, destination folder, a
 * replaceable File entry and the list of arguments passed to the template.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A config file: a template that generates one file, with the parameters passed to it.
 */
public class RefConfigFile {

	private final String name;
	private final String description;
	private final String template;
	private final String destinationFolder;
	private Files file;
	/**
	 * Returned live by getArguments; XmlManager adds and removes arguments directly in this list.
	 */
	private final List<Argument> arguments = new ArrayList<>();

	public RefConfigFile(String name, String description, String template, String destinationFolder, Files file) {
		this.name = name;
		this.description = description;
		this.template = template;
		this.destinationFolder = destinationFolder;
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getTemplate() {
		return template;
	}

	public String getDestinationFolder() {
		return destinationFolder;
	}

	public Files getFile() {
		return file;
	}

	public void setFile(Files file) {
		this.file = file;
	}

	public List<Argument> getArguments() {
		return arguments;
	}
}

/*
 * Keeps one custom template entry of a mode in a fixed form and writes it out in two ways: as a
 * UiConfigFile for the view and as a RefConfigFile for the XML files. All fields are final, but
 * the condition is a shared MxCondition, so a later rename or new expression shows up in every
 * copy built afterwards.
 */
package com.st.configurator.model.mx;

import com.st.configurator.exchange.UiConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Argument;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Files;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One custom template of a mode: the file a template generates, under a condition, with its
 * arguments (name to comment).
 */
public class MxConfigFile {

	private final String name;
	private final String description;
	private final String template;
	private final String destinationFolder;
	private final String fileName;
	private final String category;
	private final String version;
	private final MxCondition mxCondition;
	private final Map<String, String> arguments;

	MxConfigFile(String name, String description, String template, String destinationFolder, String fileName,
			String category, String version, MxCondition mxCondition, Map<String, String> arguments) {
		this.name = name;
		this.description = description;
		this.template = template;
		this.destinationFolder = destinationFolder;
		this.fileName = fileName;
		this.category = category;
		this.version = version;
		this.mxCondition = mxCondition;
		// Copying into a LinkedHashMap keeps the caller's argument order and stops later changes
		// to the caller's map from reaching this entry.
		this.arguments = new LinkedHashMap<>(arguments);
	}

	public String getName() {
		return name;
	}

	/**
	 * A copy without mode name; the caller sets it.
	 */
	UiConfigFile getUiConfigFile() {
		UiConfigFile uiConfigFile = new UiConfigFile(name);
		uiConfigFile.setDescription(description);
		uiConfigFile.setTemplate(template);
		uiConfigFile.setDestinationFolder(destinationFolder);
		uiConfigFile.setFileName(fileName);
		uiConfigFile.setCategory(category);
		uiConfigFile.setVersion(version);
		uiConfigFile.setUiCondition(mxCondition.getUiCondition());
		// The view gets a fresh map, so edits made through its copy leave this entry unchanged.
		uiConfigFile.setArgumentList(new LinkedHashMap<>(arguments));
		return uiConfigFile;
	}

	/**
	 * The file's condition is written "Name::Expression", or "all" for Always, as MxMode reads it.
	 */
	RefConfigFile generateRefConfigFile() {
		RefConfigFile refConfigFile = new RefConfigFile(name, description, template, destinationFolder,
				new Files(fileName, category, version, mxCondition.toXmlText()));
		// Each argument becomes one Argument element, in the order the map was filled.
		for (Map.Entry<String, String> argument : arguments.entrySet()) {
			refConfigFile.getArguments().add(new Argument(argument.getKey(), argument.getValue()));
		}
		return refConfigFile;
	}
}

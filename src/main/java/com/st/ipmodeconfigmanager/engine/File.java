package com.st.ipmodeconfigmanager.engine;

import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Files;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;

/**
 * The engine's view of one config file: its name and the name and category of the file it
 * generates.
 */
public class File {

	private final String name;
	private final String fileName;
	private final String category;

	public File(String refConfigFileName, String fileName, String category) {
		this.name = refConfigFileName;
		this.fileName = fileName;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	/**
	 * Sets the generated file's name and category of a config file to those of this file.
	 *
	 * @return the given config file
	 */
	public RefConfigFile modifyRefConfigFile(RefConfigFile refConfigFile) {
		// The config file must already hold a Files entry. Its version and condition are kept, and
		// it is changed in place.
		Files old = refConfigFile.getFile();
		refConfigFile.setFile(new Files(fileName, category, old.getVersion(), old.getCondition()));
		return refConfigFile;
	}
}

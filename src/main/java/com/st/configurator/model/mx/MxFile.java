package com.st.configurator.model.mx;

import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Files;

/**
 * One template file of a platform setting filter: "name.ftl", optionally followed by ";..." .
 */
public class MxFile {

	private final Files file;

	MxFile(Files file) {
		this.file = file;
	}

	/**
	 * A file chosen in the view: a "_h.ftl" template makes a header, any other a source.
	 */
	MxFile(String name) {
		// Only the part before the first ";" is tested, so "x_h.ftl;y" is a header. Version and
		// condition are left empty.
		file = new Files(name, name.split(";")[0].endsWith("_h.ftl") ? "header" : "source", "", "");
	}

	public String getName() {
		return file.getName();
	}

	Files getFile() {
		return file;
	}
}

/*
 * Immutable name and version pair for one required compiler; both values are stored exactly as
 * given, with no checks.
 */
package com.st.components.pdscmanager.xml.requirements;

/**
 * A required compiler: "compiler" element of "requirements/compilers".
 */
public class Compiler {

	private String name;
	private String version;

	public Compiler(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}

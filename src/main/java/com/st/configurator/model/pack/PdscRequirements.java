/*
 * A thin view over the PdscPackages it is built with. PdscRoot builds a new view on each call, so
 * a view kept across read, import or closeProject still points at the replaced PdscPackages.
 */
package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.requirements.Compiler;
import com.st.components.pdscmanager.xml.requirements.Language;
import com.st.components.pdscmanager.xml.requirements.Package;

import java.util.List;

/**
 * The requirements of the pdsc: packages, compilers and languages, as live lists.
 */
public class PdscRequirements {

	private final PdscPackages pdscPackages;

	PdscRequirements(PdscPackages pdscPackages) {
		this.pdscPackages = pdscPackages;
	}

	public List<Package> getPackagesList() {
		return pdscPackages.getPackageList();
	}

	public List<Compiler> getCompilersList() {
		return pdscPackages.getCompilerList();
	}

	public List<Language> getLanguagesList() {
		return pdscPackages.getLanguageList();
	}
}

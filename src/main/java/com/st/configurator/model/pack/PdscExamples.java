package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.examples.Example;

import java.util.List;

/**
 * The examples of the pdsc. In the project file an example's folder is "source::target".
 */
public class PdscExamples {

	private final PdscPackages pdscPackages;

	/**
	 * Holds the pdsc by reference. Fetch a new instance from PdscRoot after a read or close.
	 */
	PdscExamples(PdscPackages pdscPackages) {
		this.pdscPackages = pdscPackages;
	}

	/**
	 * The live list of examples, whatever the flag (kept for symmetry with the components).
	 */
	public List<Example> getExamplesList(boolean allItems) {
		return pdscPackages.getExampleList();
	}
}

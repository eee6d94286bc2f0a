package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.Description;

import java.util.List;

/**
 * The taxonomy of the pdsc. In the project file a description's doc is "source::target".
 */
public class PdscTaxonomy {

	private final PdscPackages pdscPackages;

	/**
	 * Holds the pdsc by reference. Fetch a new instance from PdscRoot after a read or close.
	 */
	PdscTaxonomy(PdscPackages pdscPackages) {
		this.pdscPackages = pdscPackages;
	}

	/**
	 * The live list of taxonomy descriptions.
	 */
	public List<Description> getDescriptionsList() {
		return pdscPackages.getTaxonomyDescriptionList();
	}
}

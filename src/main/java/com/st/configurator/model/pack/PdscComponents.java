package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;

import java.util.List;

/**
 * The components and bundles of the pdsc.
 */
public class PdscComponents {

	private final PdscPackages pdscPackages;

	/**
	 * Holds the pdsc by reference. Fetch a new instance from PdscRoot after a read or close.
	 */
	PdscComponents(PdscPackages pdscPackages) {
		this.pdscPackages = pdscPackages;
	}

	/**
	 * False gives the live list of the components outside bundles; true gives a new list holding
	 * those and then the components of every bundle.
	 */
	public List<Component> getComponentsList(boolean withBundlesComponents) {
		// Bundle components are only in the list when the flag is true.
		return pdscPackages.getComponentList(withBundlesComponents);
	}

	/**
	 * The live list of bundles, whatever the flag: bundles do not nest.
	 */
	public List<Bundle> getBundlesList(boolean withBundlesComponents) {
		return pdscPackages.getBundleList();
	}
}

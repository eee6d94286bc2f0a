package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.apis.Api;

import java.util.List;

/**
 * The APIs of the pdsc.
 */
public class PdscApis {

	private final PdscPackages pdscPackages;

	/**
	 * Holds the pdsc by reference. After PdscRoot reads a file or closes the project, it uses a
	 * new pdsc that this object does not see.
	 */
	PdscApis(PdscPackages pdscPackages) {
		this.pdscPackages = pdscPackages;
	}

	/**
	 * The live list of APIs, whatever the flag (kept for symmetry with the components).
	 */
	public List<Api> getApisList(boolean allItems) {
		return pdscPackages.getApiList();
	}
}

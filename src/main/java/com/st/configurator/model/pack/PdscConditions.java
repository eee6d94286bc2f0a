package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.conditions.Condition;

import java.util.List;

/**
 * The conditions of the pdsc, in document order.
 */
public class PdscConditions {

	private final PdscPackages pdscPackages;

	PdscConditions(PdscPackages pdscPackages) {
		this.pdscPackages = pdscPackages;
	}

	/**
	 * The live list: adding, replacing or removing there edits the pdsc.
	 */
	public List<Condition> getConditionsList() {
		return pdscPackages.getConditionList();
	}
}

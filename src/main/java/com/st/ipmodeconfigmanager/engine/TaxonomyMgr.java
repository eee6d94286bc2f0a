package com.st.ipmodeconfigmanager.engine;

import com.st.components.pdscmanager.xml.common.Description;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pack's taxonomy descriptions for the mode generator.
 */
public class TaxonomyMgr {

	private final List<Description> descriptionList = new ArrayList<>();

	public void initLists(List<Description> taxonomyDescriptionList) {
		// Replaces the previous descriptions with a copy of the given entries, so later changes to
		// the caller's list are not seen.
		descriptionList.clear();
		descriptionList.addAll(taxonomyDescriptionList);
	}

	/**
	 * @return the text of the first taxonomy entry of this component class, or ""
	 */
	public String getDescription(String cClass) {
		for (Description description : descriptionList) {
			// Exact, case-sensitive match; the first entry found wins.
			if (description.getCClass().equals(cClass)) {
				return description.getText();
			}
		}
		return "";
	}
}

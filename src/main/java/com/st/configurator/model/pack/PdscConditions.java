package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of the pdsc, in document order.
 */
public class PdscConditions {

	private static final String CONDITION = "condition";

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

	/**
	 * Gives newId to every use of the condition id: the components, the APIs, their files and the
	 * tests of the conditions with condition="id". Returns these users, one line each; rename(id, id) only
	 * lists them.
	 */
	public List<String> rename(String id, String newId) {
		List<String> users = new ArrayList<>();
		// True, so components inside bundles are renamed too.
		for (Component component : pdscPackages.getComponentList(true)) {
			if (component.getCondition().equals(id)) {
				component.setCondition(newId);
				users.add("Component " + component.getCClass() + " : " + component.getCGroup());
			}
			// A component's files are checked whether or not the component itself matched.
			renameInFiles(component.getFilesList(), id, newId, users);
		}
		for (Api api : pdscPackages.getApiList()) {
			if (api.getCondition().equals(id)) {
				api.setCondition(newId);
				users.add("API " + api.getCClass() + " : " + api.getGroup());
			}
			renameInFiles(api.getFilesList(), id, newId, users);
		}
		// Only the "condition" attribute of each test is compared; the other attributes are left
		// alone.
		for (Condition condition : pdscPackages.getConditionList()) {
			for (Test test : condition.getTestList()) {
				if (test.getValue(CONDITION).equals(id)) {
					test.setValue(CONDITION, newId);
					// A condition is listed once for each matching test, so it can appear more
					// than once.
					users.add("Condition " + condition.getId());
				}
			}
		}
		// The users come in this order: components, APIs with their files, then conditions.
		return users;
	}

	private static void renameInFiles(List<LibraryFile> files, String id, String newId, List<String> users) {
		for (LibraryFile file : files) {
			if (file.getCondition().equals(id)) {
				file.setCondition(newId);
				users.add("File " + PdscRoot.target(file.getName()));
			}
		}
	}
}

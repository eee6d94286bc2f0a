package com.st.components.pdscmanager.xml.conditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One test of a condition: its type ("accept", "require" or "deny") and its attributes in
 * document order.
 */
public class Test {

	private String type;
	private Map<String, String> attributes = new LinkedHashMap<>();

	public Test(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public List<String> getAttributeList() {
		// A copy of the names in document order: changing the list does not change the test.
		return new ArrayList<>(attributes.keySet());
	}

	/** The value of the attribute, or "" when the test does not have it. */
	public String getValue(String attribute) {
		// A missing attribute and one set to "" read the same here.
		return attributes.getOrDefault(attribute, "");
	}

	/** Sets the attribute; a new attribute goes after the existing ones. */
	public void setValue(String attribute, String value) {
		// Setting an attribute again replaces its value but keeps its first position.
		attributes.put(attribute, value);
	}
}

package com.st.components.pdscmanager.xml.conditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A pdsc "condition": id, description and its accept, require and deny tests.
 */
public class Condition {

	/** The test attributes the CubeMX condition engine understands. */
	private static final List<String> ENGINE_ATTRIBUTES = Arrays.asList("Dcore", "Dname", "Dvendor", "Dfamily",
			"DsubFamily", "Dvariant", "Dendian", "Dtz", "Dfpu", "Ddsp", "Dsecure", "Dmve", "Cvendor", "Cbundle",
			"Cclass", "Cgroup", "Cversion", "Csub", "Cvariant", "Capiversion", "Tcompiler", "Toptions", "condition");

	private String id;
	private String description = "";
	/**
	 * The getters return these lists themselves, so callers can add to them directly and bypass
	 * addTest.
	 */
	private List<Test> acceptList = new ArrayList<>();
	private List<Test> requireList = new ArrayList<>();
	private List<Test> denyList = new ArrayList<>();

	public Condition(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Test> getAcceptList() {
		return acceptList;
	}

	public List<Test> getRequireList() {
		return requireList;
	}

	public List<Test> getDenyList() {
		return denyList;
	}

	/** All the tests: the accepts, then the requires, then the denies. */
	public List<Test> getTestList() {
		// A new list each call: adding to or removing from it leaves the condition's own lists
		// unchanged.
		List<Test> all = new ArrayList<>(acceptList);
		all.addAll(requireList);
		all.addAll(denyList);
		return all;
	}

	/** Adds the test to the list of its type; a test of an unknown type is ignored. */
	public void addTest(Test test) {
		// The type must not be null, since a switch on a null string throws NullPointerException.
		// The match is case-sensitive, so "Accept" is dropped.
		switch (test.getType()) {
		case "accept":
			acceptList.add(test);
			break;
		case "require":
			requireList.add(test);
			break;
		case "deny":
			denyList.add(test);
			break;
		default:
			break;
		}
	}

	/** False when a test uses an attribute the CubeMX condition engine cannot handle. */
	public boolean isCompliant() {
		for (Test test : getTestList()) {
			// A test with no attributes passes, since any list contains all of an empty one. A
			// condition with no tests is compliant. Names match case-sensitively.
			if (!ENGINE_ATTRIBUTES.containsAll(test.getAttributeList())) {
				return false;
			}
		}
		return true;
	}
}

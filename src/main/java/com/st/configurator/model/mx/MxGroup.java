package com.st.configurator.model.mx;

/**
 * One group of a tab. Parameters and platform settings hold the object itself, so a rename
 * reaches them all.
 */
public class MxGroup {

	private String groupName;

	MxGroup(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * Nothing here checks that the new name is unique within the tab.
	 */
	void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}

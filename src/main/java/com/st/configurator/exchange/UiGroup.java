package com.st.configurator.exchange;

/**
 * View of one group of a CubeMX tab.
 */
public class UiGroup {

	/**
	 * Fixed at construction; there is no setter.
	 */
	private final String groupName;

	public UiGroup(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}
}

package com.st.configurator.exchange;

import java.util.ArrayList;
import java.util.List;

/**
 * View of one CubeMX tab and its groups, in display order.
 */
public class UiTab {

	private final String tabName;
	private final List<UiGroup> groupList = new ArrayList<>();

	public UiTab(String tabName) {
		this.tabName = tabName;
	}

	public String getTabName() {
		return tabName;
	}

	public List<UiGroup> getGroupList() {
		return groupList;
	}
}

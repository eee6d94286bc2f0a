package com.st.configurator.model.mx;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the CubeMX view and its groups, in display order. Parameters hold the object
 * itself, so a rename reaches them all.
 */
public class MxTab {

	private String tabName;
	private final List<MxGroup> mxGroupsList = new ArrayList<>();

	MxTab(String tabName) {
		this.tabName = tabName;
	}

	public String getTabName() {
		return tabName;
	}

	void setTabName(String tabName) {
		this.tabName = tabName;
	}

	/**
	 * This is the live list: MxTabs adds, moves and removes groups through it.
	 */
	List<MxGroup> getMxGroupsList() {
		return mxGroupsList;
	}

	/**
	 * Names are compared exactly, with equals. Returns null when no group has that name.
	 */
	MxGroup getMxGroup(String groupName) {
		for (MxGroup mxGroup : mxGroupsList) {
			if (mxGroup.getGroupName().equals(groupName)) {
				return mxGroup;
			}
		}
		return null;
	}
}

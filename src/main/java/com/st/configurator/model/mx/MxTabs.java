package com.st.configurator.model.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiTab;
import com.st.configurator.util.ConfiguratorConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The tabs and groups of the CubeMX view. One instance holds the parameter tabs, another the
 * single "Platform Settings" tab whose groups hold the platform settings. Parameters and platform
 * settings point to the MxTab and MxGroup objects, so renames and moves are done on them.
 */
public class MxTabs {
	static final Logger LOG = Logger.getLogger(MxTabs.class.getName());

	private static final String UNKNOWN_ERR = "- Unknown tab or group.";
	private static final String EXISTING_TAB_ERR = "- Already existing tab.";
	private static final String EXISTING_GROUP_ERR = "- Already existing group in this tab.";

	private final boolean platformSettings;
	private final List<MxTab> mxTabsList = new ArrayList<>();

	public MxTabs(boolean platformSettings) {
		// This must be set before closeProject runs, since closeProject reads it to choose the
		// default tab.
		this.platformSettings = platformSettings;
		// A new instance therefore already holds its default tab and group.
		closeProject();
	}

	MxTab getMxTab(String tabName) {
		for (MxTab mxTab : mxTabsList) {
			if (mxTab.getTabName().equals(tabName)) {
				return mxTab;
			}
		}
		return null;
	}

	/**
	 * Returns the tab of that name, created at the end of the list when unknown.
	 */
	MxTab getOrCreateMxTab(String tabName) {
		MxTab mxTab = getMxTab(tabName);
		if (mxTab == null) {
			mxTab = new MxTab(tabName);
			mxTabsList.add(mxTab);
		}
		return mxTab;
	}

	/**
	 * Returns the group of that name in the tab, created at the end of its groups when unknown.
	 */
	static MxGroup getOrCreateMxGroup(MxTab mxTab, String groupName) {
		MxGroup mxGroup = mxTab.getMxGroup(groupName);
		if (mxGroup == null) {
			mxGroup = new MxGroup(groupName);
			mxTab.getMxGroupsList().add(mxGroup);
		}
		return mxGroup;
	}

	public List<UiTab> getUiTabsList() {
		List<UiTab> uiTabsList = new ArrayList<>();
		for (MxTab mxTab : mxTabsList) {
			UiTab uiTab = new UiTab(mxTab.getTabName());
			for (MxGroup mxGroup : mxTab.getMxGroupsList()) {
				uiTab.getGroupList().add(new UiGroup(mxGroup.getGroupName()));
			}
			uiTabsList.add(uiTab);
		}
		return uiTabsList;
	}

	/**
	 * Adds the tab and its groups; false when a tab of that name exists.
	 */
	public boolean addTab(UiTab uiTab) {
		if (getMxTab(uiTab.getTabName()) != null) {
			return false;
		}
		// The check above makes this always a new tab. Duplicate group names in uiTab collapse
		// into one group.
		MxTab mxTab = getOrCreateMxTab(uiTab.getTabName());
		for (UiGroup uiGroup : uiTab.getGroupList()) {
			getOrCreateMxGroup(mxTab, uiGroup.getGroupName());
		}
		return true;
	}

	/**
	 * False when the tab is unknown or already has a group of that name.
	 */
	public boolean addGroup(String tabName, UiGroup uiGroup) {
		MxTab mxTab = getMxTab(tabName);
		if (mxTab == null || mxTab.getMxGroup(uiGroup.getGroupName()) != null) {
			return false;
		}
		getOrCreateMxGroup(mxTab, uiGroup.getGroupName());
		return true;
	}

	/**
	 * Returns "" when done, otherwise the reason why not.
	 */
	public String renameTab(String oldName, String newName) {
		MxTab mxTab = getMxTab(oldName);
		if (mxTab == null) {
			return UNKNOWN_ERR;
		}
		// Renaming a tab to its own name finds the tab here and returns EXISTING_TAB_ERR.
		if (getMxTab(newName) != null) {
			return EXISTING_TAB_ERR;
		}
		// The MxTab object is renamed in place, so the parameters that point to it follow.
		mxTab.setTabName(newName);
		return "";
	}

	/**
	 * Deletes the tab with its parameters.
	 */
	public void deleteTab(String tabName) {
		// Parameters go first, while they still match the tab by its name.
		AppController.getMxRoot().deleteParametersWithTab(tabName);
		mxTabsList.removeIf(mxTab -> mxTab.getTabName().equals(tabName));
	}

	/**
	 * Returns "" when done, otherwise the reason why not.
	 */
	public String renameGroupInTab(String tabName, String oldName, String newName) {
		MxTab mxTab = getMxTab(tabName);
		if (mxTab == null || mxTab.getMxGroup(oldName) == null) {
			return UNKNOWN_ERR;
		}
		// Renaming a group to its own name finds the group here and returns EXISTING_GROUP_ERR.
		if (mxTab.getMxGroup(newName) != null) {
			return EXISTING_GROUP_ERR;
		}
		mxTab.getMxGroup(oldName).setGroupName(newName);
		return "";
	}

	/**
	 * Moves the group and its parameters to another tab; they join the group of the same name
	 * when that tab has one.
	 */
	public void moveGroup(String fromTabName, String groupName, String toTabName) {
		MxTab fromMxTab = getMxTab(fromTabName);
		MxTab toMxTab = getMxTab(toTabName);
		if (fromMxTab == null || toMxTab == null || fromMxTab.getMxGroup(groupName) == null) {
			LOG.error("Cannot move group " + groupName + " from " + fromTabName + " to " + toTabName);
			return;
		}
		MxGroup fromMxGroup = fromMxTab.getMxGroup(groupName);
		// The target group is found or created before the parameters move, so they always have a
		// group to point to. An existing group of the same name receives them, which merges the
		// two.
		AppController.getMxRoot().changeParameterTabGroup(fromMxGroup, toMxTab, getOrCreateMxGroup(toMxTab, groupName));
		fromMxTab.getMxGroupsList().remove(fromMxGroup);
	}

	/**
	 * Deletes the group with its parameters, or with its platform settings.
	 */
	public void deleteGroup(String tabName, String groupName) {
		// Platform settings are deleted by group name alone, because all of them sit in the one
		// "Platform Settings" tab.
		if (platformSettings) {
			AppController.getMxRoot().deletePlatformSettingsWithGroup(groupName);
		} else {
			AppController.getMxRoot().deleteParametersWithTabGroup(tabName, groupName);
		}
		MxTab mxTab = getMxTab(tabName);
		if (mxTab != null) {
			mxTab.getMxGroupsList().removeIf(mxGroup -> mxGroup.getGroupName().equals(groupName));
		}
	}

	/**
	 * Keeps only the default tab and group.
	 */
	public void closeProject() {
		// Every tab goes, along with its groups. Only the default pair is created again.
		mxTabsList.clear();
		if (platformSettings) {
			getOrCreateMxGroup(getOrCreateMxTab(ConfiguratorConstants.PLATFORMSETTINGS_TAB_NAME),
					ConfiguratorConstants.PLATFORMSETTINGS_GROUP_NAME);
		} else {
			getOrCreateMxGroup(getOrCreateMxTab(ConfiguratorConstants.DEFAULT_TAB_NAME),
					ConfiguratorConstants.DEFAULT_GROUP_NAME);
		}
	}
}

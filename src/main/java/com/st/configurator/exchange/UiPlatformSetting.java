package com.st.configurator.exchange;

import com.st.configurator.util.ConfiguratorConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * View of one platform setting: name, group, api, filters and, per mode display name, the
 * condition under which the mode holds it ("Never" when it does not).
 */
public class UiPlatformSetting {

	private String name;
	private String groupName;
	private String api = "";
	private List<UiFilter> filterList = new ArrayList<>();
	/**
	 * Final: merge adds to this map and never replaces it.
	 */
	private final Map<String, UiCondition> modeConditionList = new LinkedHashMap<>();

	public UiPlatformSetting(String name, String groupName) {
		this.name = name;
		this.groupName = groupName;
	}

	/**
	 * Copy for a clone: every field but the name, which is left empty so that the copy is saved
	 * as a new setting.
	 */
	public UiPlatformSetting(UiPlatformSetting other) {
		// The group is taken from the constructor. merge then copies it again with the other
		// fields.
		this("", other.groupName);
		merge(other);
		// Cleared after merge, because merge copies other's name.
		name = "";
	}

	/**
	 * Takes the fields of other and adds its mode conditions to this one's.
	 */
	public void merge(UiPlatformSetting other) {
		name = other.name;
		groupName = other.groupName;
		api = other.api;
		// Each filter is rebuilt, and its file list is copied by the UiFilter constructor. The
		// clone's filters can change without touching the original's.
		filterList = new ArrayList<>();
		for (UiFilter uiFilter : other.filterList) {
			filterList.add(new UiFilter(uiFilter.getBspIpName(), uiFilter.getBspModeName(), uiFilter.getComment(),
					uiFilter.getUiFilesList()));
		}
		// Modes only this one has stay. For a mode both have, other's condition wins.
		modeConditionList.putAll(other.modeConditionList);
	}

	public String getId() {
		// Two settings with the same name in different groups get different ids.
		return name + ConfiguratorConstants.PLATFORM_ID_SEPARATOR + groupName;
	}

	public String getName() {
		return name;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public List<UiFilter> getFilterList() {
		// The list itself: filters are added and removed through it.
		return filterList;
	}

	public Map<String, UiCondition> getModeConditionList() {
		return modeConditionList;
	}

	public void addModeCondition(String modeName, UiCondition uiCondition) {
		modeConditionList.put(modeName, uiCondition);
	}
}

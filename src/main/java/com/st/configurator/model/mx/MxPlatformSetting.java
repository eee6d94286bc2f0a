/*
 * Holds one platform setting of a mode and converts it between three forms: the BspDependency read
 * from the mode XML, the UiPlatformSetting exchanged with the editors, and the BspDependency and
 * RefBspComponent written back, one pair per filter. The group comes from the shared
 * platform-settings MxTabs of AppController, and the condition from AppController's MxConditions.
 * Filters are addressed by their position in the list, so the generate methods expect an index
 * that update or addFilter handed out.
 */
package com.st.configurator.model.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiFilter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefBspComponent;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.BspDependency;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IpModeCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One platform setting of a mode: a named BSP dependency, in a group of the "Platform Settings"
 * tab, with one filter per BSP IP and mode it applies to. Its id is "name : group".
 */
public class MxPlatformSetting {

	private String name;
	private String api;
	/**
	 * Points to the shared group object, so a group rename made through MxTabs changes getId and
	 * the group written back without touching this setting.
	 */
	private MxGroup mxGroup;
	private MxCondition mxCondition;
	/**
	 * Final and cleared in place by update, so a list obtained from getMxFilterList stays the same
	 * object across updates.
	 */
	private final List<MxFilter> mxFilterList = new ArrayList<>();

	/**
	 * Starts with no filters; the caller adds each BSP IP and mode through addFilter.
	 */
	MxPlatformSetting(BspDependency bspDependency) {
		name = bspDependency.getName();
		api = StringUtils.defaultString(bspDependency.getApi());
		String groupName = StringUtils.defaultString(bspDependency.getGroupName());
		// A missing or empty group name falls back to the default platform-settings group.
		setGroup(groupName.isEmpty() ? ConfiguratorConstants.PLATFORMSETTINGS_GROUP_NAME : groupName);
		IpModeCondition condition = bspDependency.getCondition();
		mxCondition = AppController.getMxConditions().getFromXmlText(condition == null ? null : condition.getExpression());
	}

	MxPlatformSetting(UiPlatformSetting uiPlatformSetting, MxCondition mxCondition) {
		update(uiPlatformSetting, mxCondition);
	}

	/**
	 * Replaces every field from the editor's copy and rebuilds the filters, renumbering them 0, 1,
	 * 2… in list order.
	 */
	void update(UiPlatformSetting uiPlatformSetting, MxCondition mxCondition) {
		name = uiPlatformSetting.getName();
		api = uiPlatformSetting.getApi();
		setGroup(uiPlatformSetting.getGroupName());
		this.mxCondition = mxCondition;
		mxFilterList.clear();
		for (UiFilter uiFilter : uiPlatformSetting.getFilterList()) {
			List<MxFile> mxFilesList = new ArrayList<>();
			for (String fileName : uiFilter.getUiFilesList()) {
				mxFilesList.add(new MxFile(fileName));
			}
			// The size before the add is the new filter's index: with two filters already present,
			// the third gets id 2, which generateBspDependency(2) then reads back by get(2).
			mxFilterList.add(new MxFilter(mxFilterList.size(), uiFilter.getBspIpName(), uiFilter.getBspModeName(),
					uiFilter.getComment(), mxFilesList));
		}
	}

	/**
	 * Adds the dependency as one more filter, with a copy of the given files.
	 */
	void addFilter(BspDependency bspDependency, List<MxFile> mxFilesList) {
		mxFilterList.add(new MxFilter(mxFilterList.size(), bspDependency.getBspIpName(), bspDependency.getBspModeName(),
				StringUtils.defaultString(bspDependency.getComment()), new ArrayList<>(mxFilesList)));
	}

	/**
	 * Looks up the group in the single platform-settings tab, appending a new group there when the
	 * name is unknown.
	 */
	private void setGroup(String groupName) {
		MxTabs mxTabs = AppController.getMxTabsPlatformSetting();
		mxGroup = MxTabs.getOrCreateMxGroup(mxTabs.getOrCreateMxTab(ConfiguratorConstants.PLATFORMSETTINGS_TAB_NAME),
				groupName);
	}

	/**
	 * A copy whose mode condition map holds this mode's condition under the key "MODENAME".
	 */
	UiPlatformSetting getUiPlatformSetting() {
		UiPlatformSetting uiPlatformSetting = new UiPlatformSetting(name, mxGroup.getGroupName());
		uiPlatformSetting.setApi(api);
		for (MxFilter mxFilter : mxFilterList) {
			List<String> filesList = new ArrayList<>();
			for (MxFile mxFile : mxFilter.getMxFilesList()) {
				filesList.add(mxFile.getName());
			}
			uiPlatformSetting.getFilterList().add(new UiFilter(mxFilter.getBspIpName(), mxFilter.getBspModeName(),
					mxFilter.getComment(), filesList));
		}
		// mxCondition must be set by now, because its UI form is read here.
		uiPlatformSetting.addModeCondition(MxParam.MODE_NAME_KEY, mxCondition.getUiCondition());
		return uiPlatformSetting;
	}

	/**
	 * filterId is a position in mxFilterList; a value outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	BspDependency generateBspDependency(int filterId) {
		MxFilter mxFilter = mxFilterList.get(filterId);
		return new BspDependency(name, mxFilter.getComment(), mxFilter.getBspIpName(), mxFilter.getBspModeName(), api,
				mxGroup.getGroupName(), new IpModeCondition(mxCondition.toXmlText(), ""));
	}

	/**
	 * Carries only the name, the BSP IP and mode, and the files; the comment, api and group go in
	 * the BspDependency instead.
	 */
	RefBspComponent generateRefBspComponent(int filterId) {
		MxFilter mxFilter = mxFilterList.get(filterId);
		RefBspComponent refBspComponent = new RefBspComponent(name, mxFilter.getBspIpName(), mxFilter.getBspModeName());
		for (MxFile mxFile : mxFilter.getMxFilesList()) {
			refBspComponent.getFilesList().add(mxFile.getFile());
		}
		return refBspComponent;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return name + ConfiguratorConstants.PLATFORM_ID_SEPARATOR + mxGroup.getGroupName();
	}

	public MxGroup getMxGroup() {
		return mxGroup;
	}

	public List<MxFilter> getMxFilterList() {
		return mxFilterList;
	}
}

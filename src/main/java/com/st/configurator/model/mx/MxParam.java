/*
 * Holds one instance of a parameter in one mode, built either from the mode's Parameter and
 * RefParameter XML elements or from a UiParameter edited in the view, and turns it back into both.
 * Its mode condition, tab and group are looked up through the project-wide registries in
 * AppController, so building an instance can add a new condition, tab or group there. Lists are
 * copied on the way in and on the way out, so the view and this object do not hold the same list.
 */
package com.st.configurator.model.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPossibleValue;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IpModeCondition;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.PossibleValue;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance of a parameter in one mode. The instances of a name share the mode condition.
 */
public class MxParam {

	/** Key of the mode condition in the UiParameter this class returns; MxMode replaces it. */
	static final String MODE_NAME_KEY = "MODENAME";

	private String name;
	private int instance;
	private String displayedName;
	private String type;
	private String defaultValue;
	private String min;
	private String max;
	private String helpMessage;
	private boolean visible;
	private List<UiPossibleValue> possibleValuesList;
	private List<UiCondition> parameterConditionList;
	private List<UiCondition> valueConditionList;
	private MxCondition mxCondition;
	private MxTab mxTab;
	private MxGroup mxGroup;

	MxParam(Parameter parameter, RefParameter refParameter, int instance) {
		this.name = parameter.getName();
		this.instance = instance;
		// defaultString turns a missing attribute into "", so these fields hold an empty string
		// rather than null after a file is read.
		displayedName = StringUtils.defaultString(refParameter.getComment());
		type = StringUtils.defaultString(refParameter.getType());
		defaultValue = StringUtils.defaultString(refParameter.getDefaultValue());
		min = StringUtils.defaultString(refParameter.getMinValue());
		max = StringUtils.defaultString(refParameter.getMaxValue());
		helpMessage = StringUtils.defaultString(refParameter.getParameterDescription());
		visible = refParameter.isVisible();
		possibleValuesList = new ArrayList<>();
		for (PossibleValue possibleValue : refParameter.getPossibleValues()) {
			possibleValuesList.add(new UiPossibleValue(possibleValue.getValue(), possibleValue.getComment()));
		}
		parameterConditionList = toUiConditions(refParameter.getConditionList());
		valueConditionList = toUiConditions(refParameter.getValueConditionList());
		// The condition text is resolved, not copied. Null, "" or "all" give Always.
		// "Fast::SPEED==1" gives the condition named Fast, which is created if unknown and keeps
		// its existing expression if that differs. A bare "SPEED==1" reuses any condition with
		// that expression, or else creates one named Condition_1, Condition_2 and so on.
		mxCondition = AppController.getMxConditions().getFromXmlText(parameter.getCondition());
		// A file without tab or group puts the parameter in the default ones.
		String tabName = StringUtils.defaultString(refParameter.getTabName());
		String groupName = StringUtils.defaultString(refParameter.getGroup());
		// A RefParameter with no tab but with group "Clock", for example, lands in the default tab
		// under a group "Clock".
		setTabGroup(tabName.isEmpty() ? ConfiguratorConstants.DEFAULT_TAB_NAME : tabName,
				groupName.isEmpty() ? ConfiguratorConstants.DEFAULT_GROUP_NAME : groupName);
	}

	MxParam(UiParameter uiParameter, MxCondition mxCondition) {
		update(uiParameter, mxCondition);
	}

	/**
	 * Replaces every field from the view's copy, and the mode condition is taken as an argument
	 * rather than read from the UiParameter.
	 */
	void update(UiParameter uiParameter, MxCondition mxCondition) {
		name = uiParameter.getName();
		instance = uiParameter.getInstance();
		displayedName = uiParameter.getDisplayedName();
		type = uiParameter.getType();
		defaultValue = uiParameter.getDefaultValue();
		min = uiParameter.getMin();
		max = uiParameter.getMax();
		helpMessage = uiParameter.getHelpMessage();
		visible = uiParameter.isVisible();
		possibleValuesList = new ArrayList<>(uiParameter.getPossibleValuesList());
		parameterConditionList = new ArrayList<>(uiParameter.getParameterConditionList());
		valueConditionList = new ArrayList<>(uiParameter.getValueConditionList());
		this.mxCondition = mxCondition;
		setTabGroup(uiParameter.getTab(), uiParameter.getGroup());
	}

	private void setTabGroup(String tabName, String groupName) {
		// The tab has to be fetched first, because the group is looked up or created within that
		// tab.
		mxTab = AppController.getMxTabsParameter().getOrCreateMxTab(tabName);
		mxGroup = MxTabs.getOrCreateMxGroup(mxTab, groupName);
	}

	/**
	 * A null list from the XML yields an empty list, and each entry gets an empty name; a missing
	 * diagnostic becomes "".
	 */
	private static List<UiCondition> toUiConditions(List<IpModeCondition> ipModeConditions) {
		List<UiCondition> uiConditions = new ArrayList<>();
		if (ipModeConditions != null) {
			for (IpModeCondition ipModeCondition : ipModeConditions) {
				uiConditions.add(new UiCondition("", ipModeCondition.getExpression(), StringUtils.defaultString(ipModeCondition.getDiagnostic())));
			}
		}
		return uiConditions;
	}

	/**
	 * The lists passed here are never null, because both constructors give each condition field a
	 * fresh list.
	 */
	private static List<IpModeCondition> toIpModeConditions(List<UiCondition> uiConditions) {
		List<IpModeCondition> ipModeConditions = new ArrayList<>();
		for (UiCondition uiCondition : uiConditions) {
			ipModeConditions.add(new IpModeCondition(uiCondition.getExpression(), uiCondition.getDiagnostic()));
		}
		return ipModeConditions;
	}

	/**
	 * A copy whose mode condition map holds this mode's condition under the key "MODENAME".
	 */
	UiParameter getUiParameter() {
		UiParameter uiParameter = new UiParameter(name);
		uiParameter.setInstance(instance);
		uiParameter.setDisplayedName(displayedName);
		uiParameter.setType(type);
		uiParameter.setDefaultValue(defaultValue);
		uiParameter.setMin(min);
		uiParameter.setMax(max);
		uiParameter.setHelpMessage(helpMessage);
		uiParameter.setVisible(visible);
		uiParameter.setPossibleValuesList(new ArrayList<>(possibleValuesList));
		uiParameter.setParameterConditionList(new ArrayList<>(parameterConditionList));
		uiParameter.setValueConditionList(new ArrayList<>(valueConditionList));
		uiParameter.setTab(mxTab.getTabName());
		uiParameter.setGroup(mxGroup.getGroupName());
		uiParameter.addModeCondition(MODE_NAME_KEY, mxCondition.getUiCondition());
		return uiParameter;
	}

	/**
	 * The mode's Parameter element, carrying the mode condition; its RefParameters are set by
	 * the caller.
	 */
	Parameter generateParameter() {
		Parameter parameter = new Parameter(name);
		// toXmlText writes "all" for Always or "Name::Expression" otherwise, which are the forms
		// getFromXmlText reads back in the first constructor, so a save followed by a reload keeps
		// the same named condition.
		parameter.setCondition(mxCondition.toXmlText());
		return parameter;
	}

	RefParameter generateRefParameter() {
		RefParameter refParameter = new RefParameter(name, displayedName, type, null);
		refParameter.setDefaultValue(defaultValue);
		refParameter.setMinValue(min);
		refParameter.setMaxValue(max);
		refParameter.setParameterDescription(helpMessage);
		refParameter.setVisible(visible);
		refParameter.setTabName(mxTab.getTabName());
		refParameter.setGroup(mxGroup.getGroupName());
		for (UiPossibleValue uiPossibleValue : possibleValuesList) {
			// PossibleValue takes the comment before the value, the reverse of UiPossibleValue, so
			// swapping these arguments would swap the value and the comment in the XML.
			refParameter.getPossibleValues().add(new PossibleValue(uiPossibleValue.getComment(), uiPossibleValue.getValue()));
		}
		// Both condition lists are rebuilt as fresh IpModeCondition lists that keep only the
		// expression and the diagnostic, dropping the name.
		refParameter.setConditionList(toIpModeConditions(parameterConditionList));
		refParameter.setValueConditionList(toIpModeConditions(valueConditionList));
		return refParameter;
	}

	public String getName() {
		return name;
	}

	public int getInstance() {
		return instance;
	}

	void setInstance(int instance) {
		this.instance = instance;
	}

	void setMxCondition(MxCondition mxCondition) {
		this.mxCondition = mxCondition;
	}

	public MxTab getMxTab() {
		return mxTab;
	}

	void setMxTab(MxTab mxTab) {
		this.mxTab = mxTab;
	}

	public MxGroup getMxGroup() {
		return mxGroup;
	}

	void setMxGroup(MxGroup mxGroup) {
		this.mxGroup = mxGroup;
	}
}

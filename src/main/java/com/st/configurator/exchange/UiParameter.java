package com.st.configurator.exchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * View of one parameter instance. Instance 0 is a parameter with a single instance, 1 to n are
 * the instances of a parameter that has several. The mode condition map holds, per mode display
 * name, the condition under which the mode holds the parameter ("Never" when it does not).
 */
public class UiParameter {

	private String name;
	/**
	 * Starts at 0, the value for a parameter with a single instance.
	 */
	private int instance;
	private String displayedName = "";
	private String type = "";
	private String defaultValue = "";
	private String min = "";
	private String max = "";
	private String tab = "";
	private String group = "";
	private String helpMessage = "";
	private boolean visible = true;
	private List<UiPossibleValue> possibleValuesList = new ArrayList<>();
	private List<UiCondition> parameterConditionList = new ArrayList<>();
	private List<UiCondition> valueConditionList = new ArrayList<>();
	/**
	 * Keyed by mode display name. Modes keep the order they were first put in.
	 */
	private Map<String, UiCondition> modeConditionList = new LinkedHashMap<>();

	public UiParameter(String name) {
		this.name = name;
	}

	/**
	 * Copy for a clone: every field but the name, which is left empty so that the copy is saved
	 * as a new parameter (or a new instance when given the same name).
	 */
	public UiParameter(UiParameter other) {
		// merge fills the empty map with other's mode conditions, so the copy starts with the same
		// modes and conditions.
		this("");
		merge(other);
		// Cleared after merge, because merge copies other's name.
		name = "";
	}

	/**
	 * Takes the fields of other and adds its mode conditions to this one's.
	 */
	public void merge(UiParameter other) {
		name = other.name;
		instance = other.instance;
		displayedName = other.displayedName;
		type = other.type;
		defaultValue = other.defaultValue;
		min = other.min;
		max = other.max;
		tab = other.tab;
		group = other.group;
		helpMessage = other.helpMessage;
		visible = other.visible;
		// New lists holding the same elements. Adding to or removing from one parameter's lists
		// does not touch the other's.
		possibleValuesList = new ArrayList<>(other.possibleValuesList);
		parameterConditionList = new ArrayList<>(other.parameterConditionList);
		valueConditionList = new ArrayList<>(other.valueConditionList);
		// The map object is kept, not replaced. Modes only this one has stay. For a mode both
		// have, other's condition wins.
		modeConditionList.putAll(other.modeConditionList);
	}

	/**
	 * True when every field is the same; the mode conditions are compared whatever their order.
	 */
	public boolean uiParameterIsEqual(UiParameter other) {
		// Lists are compared in order. The mode map is compared as a map, so {A, B} equals {B, A}.
		// Elements compare through the equals of UiPossibleValue and UiCondition.
		return Objects.equals(name, other.name) && instance == other.instance && visible == other.visible
				&& Objects.equals(displayedName, other.displayedName) && Objects.equals(type, other.type)
				&& Objects.equals(defaultValue, other.defaultValue) && Objects.equals(min, other.min)
				&& Objects.equals(max, other.max) && Objects.equals(tab, other.tab)
				&& Objects.equals(group, other.group) && Objects.equals(helpMessage, other.helpMessage)
				&& Objects.equals(possibleValuesList, other.possibleValuesList)
				&& Objects.equals(parameterConditionList, other.parameterConditionList)
				&& Objects.equals(valueConditionList, other.valueConditionList)
				&& Objects.equals(modeConditionList, other.modeConditionList);
	}

	@Override
	public String toString() {
		// Leaves out the displayed name, help message, visibility and the condition and value
		// lists.
		return "UiParameter " + name + "#" + instance + " (" + type + ", default " + defaultValue + ", min " + min
				+ ", max " + max + ", tab " + tab + ", group " + group + ", modes " + modeConditionList.keySet() + ")";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getInstance() {
		return instance;
	}

	public void setInstance(int instance) {
		this.instance = instance;
	}

	public String getDisplayedName() {
		return displayedName;
	}

	public void setDisplayedName(String displayedName) {
		this.displayedName = displayedName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getTab() {
		return tab;
	}

	public void setTab(String tab) {
		this.tab = tab;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getHelpMessage() {
		return helpMessage;
	}

	public void setHelpMessage(String helpMessage) {
		this.helpMessage = helpMessage;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public List<UiPossibleValue> getPossibleValuesList() {
		return possibleValuesList;
	}

	public void setPossibleValuesList(List<UiPossibleValue> possibleValuesList) {
		// The list given is kept, not copied. The other list and map setters below behave the same
		// way.
		this.possibleValuesList = possibleValuesList;
	}

	public List<UiCondition> getParameterConditionList() {
		return parameterConditionList;
	}

	public void setParameterConditionList(List<UiCondition> parameterConditionList) {
		this.parameterConditionList = parameterConditionList;
	}

	public List<UiCondition> getValueConditionList() {
		return valueConditionList;
	}

	public void setValueConditionList(List<UiCondition> valueConditionList) {
		this.valueConditionList = valueConditionList;
	}

	public Map<String, UiCondition> getModeConditionList() {
		return modeConditionList;
	}

	public void setModeConditionList(Map<String, UiCondition> modeConditionList) {
		this.modeConditionList = modeConditionList;
	}

	public void addModeCondition(String modeName, UiCondition uiCondition) {
		// Same effect as setModeCondition: an existing mode gets the new condition and keeps its
		// position.
		modeConditionList.put(modeName, uiCondition);
	}

	public void setModeCondition(String modeName, UiCondition uiCondition) {
		modeConditionList.put(modeName, uiCondition);
	}
}

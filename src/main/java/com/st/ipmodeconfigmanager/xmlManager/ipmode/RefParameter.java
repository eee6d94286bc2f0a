package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import com.st.ipmodeconfigmanager.engine.File;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference parameter: the definition of one parameter (type, default, range, values, place in
 * the UI and conditions). One name may have several reference parameters, one per condition.
 * Text fields default to "".
 */
public class RefParameter {

	private final String name;
	private final String type;
	private String comment;
	/**
	 * Text fields start as "" rather than null, so an unset value reads as an empty string.
	 */
	private String defaultValue = "";
	private String minValue = "";
	private String maxValue = "";
	private String arraySize = "";
	private String separator = "";
	private String arrayTypeElement = "";
	private String group = "";
	private String tabName = "";
	private boolean visible = true;
	private String parameterDescription = "";
	private List<PossibleValue> possibleValues = new ArrayList<>();
	private List<IpModeCondition> conditionList = new ArrayList<>();
	private List<IpModeCondition> valueConditionList = new ArrayList<>();
	/**
	 * Not final: setFile can replace it after construction.
	 */
	private File file;

	/**
	 * @param file the engine file the parameter is an argument of, or null
	 */
	public RefParameter(String name, String comment, String type, File file) {
		this.name = name;
		this.comment = comment;
		this.type = type;
		this.file = file;
	}

	/**
	 * Copies a reference parameter.
	 *
	 * @param deep true to give the copy its own lists (holding the same elements), false to share
	 *            the lists with the source
	 */
	public RefParameter(RefParameter source, boolean deep) {
		// Name, comment, type and file come through the main constructor; the copy refers to the
		// same file object.
		this(source.name, source.comment, source.type, source.file);
		defaultValue = source.defaultValue;
		minValue = source.minValue;
		maxValue = source.maxValue;
		arraySize = source.arraySize;
		separator = source.separator;
		arrayTypeElement = source.arrayTypeElement;
		group = source.group;
		tabName = source.tabName;
		visible = source.visible;
		parameterDescription = source.parameterDescription;
		// A deep copy gets its own lists but shares the PossibleValue and IpModeCondition
		// elements, so adding to the copy leaves the source list alone. With deep false, additions
		// through either object show in both.
		possibleValues = deep ? new ArrayList<>(source.possibleValues) : source.possibleValues;
		conditionList = deep ? new ArrayList<>(source.conditionList) : source.conditionList;
		valueConditionList = deep ? new ArrayList<>(source.valueConditionList) : source.valueConditionList;
	}

	/**
	 * @return a new mode parameter of this name, holding this reference parameter
	 */
	public Parameter createParameter() {
		Parameter parameter = new Parameter(name);
		// The parameter holds this very object, so later setters called on it change what the
		// parameter sees.
		parameter.getRefParameterList().add(this);
		return parameter;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * Reads and writes arraySize despite the prefixed name.
	 */
	public String getM_sArraySize() {
		return arraySize;
	}

	public void setM_sArraySize(String arraySize) {
		this.arraySize = arraySize;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getArrayTypeElement() {
		return arrayTypeElement;
	}

	public void setArrayTypeElement(String arrayTypeElement) {
		this.arrayTypeElement = arrayTypeElement;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getParameterDescription() {
		return parameterDescription;
	}

	public void setParameterDescription(String parameterDescription) {
		this.parameterDescription = parameterDescription;
	}

	/**
	 * @return the possible values; the same live list as getPossibleValues
	 */
	public List<PossibleValue> getM_PossibleValueList() {
		return possibleValues;
	}

	public List<PossibleValue> getPossibleValues() {
		return possibleValues;
	}

	public List<IpModeCondition> getConditionList() {
		return conditionList;
	}

	/**
	 * Replaces the list reference; a shallow copy made before this call keeps the old list.
	 */
	public void setConditionList(List<IpModeCondition> conditionList) {
		this.conditionList = conditionList;
	}

	public List<IpModeCondition> getValueConditionList() {
		return valueConditionList;
	}

	public void setValueConditionList(List<IpModeCondition> valueConditionList) {
		this.valueConditionList = valueConditionList;
	}

	public void setFile(File file) {
		this.file = file;
	}
}

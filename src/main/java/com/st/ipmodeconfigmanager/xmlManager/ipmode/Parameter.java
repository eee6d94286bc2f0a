package com.st.ipmodeconfigmanager.xmlManager.ipmode;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter reference inside a mode. The reference parameters bearing its name are attached by
 * the engine after loading. Parameters written by the generator (semaphores, reference
 * conditions) are not "added"; those of the user are. The condition tells in which case the mode
 * has the parameter ("Name::Expression" or "all"; null when absent).
 */
public class Parameter {

	private final String name;
	private final boolean added;
	private String condition;
	/**
	 * This list is not written to the Modes file, so it is empty after loading until reference
	 * parameters are attached. addParameter takes the argument comment from its first entry.
	 */
	private List<RefParameter> refParameterList = new ArrayList<>();

	public Parameter(String name) {
		// Defaults to added, whereas reading a Parameter element without Added="true" gives false.
		this(name, true);
	}

	public Parameter(String name, boolean added) {
		this.name = name;
		this.added = added;
	}

	/**
	 * The copy gets its own list, so adding or removing entries does not affect the source. The
	 * RefParameter objects themselves are shared.
	 */
	public Parameter(Parameter source) {
		this(source.name, source.added);
		condition = source.condition;
		refParameterList.addAll(source.refParameterList);
	}

	public String getName() {
		return name;
	}

	public boolean isAdded() {
		return added;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public List<RefParameter> getRefParameterList() {
		return refParameterList;
	}

	public void setRefParameterList(List<RefParameter> refParameterList) {
		this.refParameterList = refParameterList;
	}
}

package com.st.configurator.model.mx;

import com.st.configurator.exchange.UiDefine;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Defines;

/**
 * One define of a mode, known by its name, type and condition.
 */
public class MxDefine {

	private final String name;
	private final String type;
	private final String value;
	/**
	 * The condition is kept as plain text, not a shared MxCondition, so renaming or editing a
	 * condition does not reach defines.
	 */
	private final String condition;

	MxDefine(Defines defines) {
		name = defines.getName();
		type = defines.getType();
		value = defines.getValue();
		condition = defines.getCondition();
	}

	MxDefine(UiDefine uiDefine) {
		name = uiDefine.getName();
		type = uiDefine.getType();
		value = uiDefine.getValue();
		condition = uiDefine.getCondition();
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getCondition() {
		return condition;
	}

	/**
	 * A copy without mode name; the caller sets it.
	 */
	UiDefine getUiDefine() {
		// UiDefine takes the type before the name, while Defines takes the name first.
		return new UiDefine(type, name, value, condition, "");
	}

	public Defines generateDefines() {
		return new Defines(name, type, value, condition);
	}
}

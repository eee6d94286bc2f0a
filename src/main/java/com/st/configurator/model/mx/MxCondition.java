package com.st.configurator.model.mx;

import com.st.configurator.exchange.UiCondition;

/**
 * One named CubeMX condition. Parameters, platform settings and custom templates share the
 * object, so a rename or a new expression reaches all of them.
 */
public class MxCondition {

	private String name;
	private String expression;

	MxCondition(String name, String expression) {
		this.name = name;
		this.expression = expression;
	}

	public String getName() {
		return name;
	}

	public String getExpression() {
		return expression;
	}

	void setName(String name) {
		this.name = name;
	}

	void setExpression(String expression) {
		this.expression = expression;
	}

	public UiCondition getUiCondition() {
		return new UiCondition(name, expression, "");
	}

	/**
	 * The text form kept in the XML files: "all" for Always, otherwise "Name::Expression".
	 */
	String toXmlText() {
		// Any condition whose expression is "all" is written bare, so its name is lost.
		// MxConditions.getFromXmlText reads "all" back as Always, not as that condition.
		return MxConditions.ALWAYS_EXPRESSION.equals(expression) ? expression : name + "::" + expression;
	}
}

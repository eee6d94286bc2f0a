package com.st.ipmodeconfigmanager.xmlManager.ipmode;

/**
 * A condition element: an expression and the diagnostic shown when it fails.
 */
public class IpModeCondition {

	private final String expression;
	private final String diagnostic;

	/**
	 * When read from a file, both values come from getAttribute, so an absent attribute is ""
	 * rather than null.
	 */
	public IpModeCondition(String expression, String diagnostic) {
		this.expression = expression;
		this.diagnostic = diagnostic;
	}

	public String getExpression() {
		return expression;
	}

	public String getDiagnostic() {
		return diagnostic;
	}
}

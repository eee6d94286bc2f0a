/*
 * Immutable condition value whose equality depends on its name, expression and diagnostic.
 */
package com.st.configurator.exchange;

import java.util.Objects;

/**
 * View of one CubeMX condition: its name, expression and diagnostic text.
 */
public class UiCondition {

	private final String name;
	private final String expression;
	private final String diagnostic;

	public UiCondition(String name, String expression, String diagnostic) {
		this.name = name;
		this.expression = expression;
		this.diagnostic = diagnostic;
	}

	public String getName() {
		return name;
	}

	public String getExpression() {
		return expression;
	}

	public String getDiagnostic() {
		return diagnostic;
	}

	/**
	 * All three fields are compared null-safely through Objects, and hashCode uses the same
	 * fields, so lists and maps of conditions compare by content.
	 */
	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof UiCondition)) {
			return false;
		}
		UiCondition other = (UiCondition) o;
		return Objects.equals(name, other.name) && Objects.equals(expression, other.expression)
				&& Objects.equals(diagnostic, other.diagnostic);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, expression, diagnostic);
	}
}

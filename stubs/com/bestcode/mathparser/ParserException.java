/*
 * Stand-in for the commercial expression parser's exception (no registry serves it).
 * A small working replacement written from this program's calls; see README.md, "stubs/".
 */
package com.bestcode.mathparser;

/** Thrown by {@link MathParserImpl#parse()} on a syntax error or an unknown name. */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String invalidPortionOfExpression;

	public ParserException(String message, String invalidPortionOfExpression) {
		super(message + ": " + invalidPortionOfExpression);
		this.invalidPortionOfExpression = invalidPortionOfExpression;
	}

	/** The part of the expression where the fault was found. */
	public String getInvalidPortionOfExpression() {
		return invalidPortionOfExpression;
	}
}

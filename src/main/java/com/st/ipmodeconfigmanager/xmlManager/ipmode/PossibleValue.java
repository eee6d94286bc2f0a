package com.st.ipmodeconfigmanager.xmlManager.ipmode;

/**
 * One possible value of a reference parameter: the value and its displayed comment.
 */
public class PossibleValue {

	private final String comment;
	private final String value;

	/**
	 * The comment comes before the value; both are Strings, so swapped arguments compile but show
	 * the value as the comment.
	 */
	public PossibleValue(String comment, String value) {
		this.comment = comment;
		this.value = value;
	}

	public String getComment() {
		return comment;
	}

	public String getValue() {
		return value;
	}
}

/*
 * Immutable value-and-comment pair for one entry of a list parameter.
 */
package com.st.configurator.exchange;

import java.util.Objects;

/**
 * One possible value of a list parameter and the comment shown for it.
 */
public class UiPossibleValue {

	private final String value;
	private final String comment;

	public UiPossibleValue(String value, String comment) {
		this.value = value;
		this.comment = comment;
	}

	public String getValue() {
		return value;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Both fields are compared null-safely, so entries with the same value but different comments
	 * are not equal; UiParameter's list comparison depends on this.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof UiPossibleValue)) {
			return false;
		}
		UiPossibleValue other = (UiPossibleValue) o;
		return Objects.equals(value, other.value) && Objects.equals(comment, other.comment);
	}

	@Override
	public int hashCode() {
		return Objects.hash(value, comment);
	}
}

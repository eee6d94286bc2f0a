package com.st.components.pdscmanager.xml.common;

/**
 * A "release" element: version, date (may be empty) and text.
 */
public class Release {

	/**
	 * No setters: to change a release, replace it in the list.
	 */
	private String version;
	private String date;
	private String text;

	public Release(String version, String date, String text) {
		this.version = version;
		this.date = date;
		this.text = text;
	}

	public String getVersion() {
		return version;
	}

	public String getDate() {
		return date;
	}

	public String getText() {
		return text;
	}
}

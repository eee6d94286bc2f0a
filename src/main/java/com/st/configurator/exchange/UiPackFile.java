package com.st.configurator.exchange;

/**
 * A file of the pack as the views see it: its source on disk and its destination in the pack.
 */
public class UiPackFile {

	/**
	 * Both names are fixed at construction. Project.buildPack joins them with FILE_NAME_SEPARATOR.
	 */
	private final String sourceName;
	private final String destinationName;

	public UiPackFile(String sourceName, String destinationName) {
		this.sourceName = sourceName;
		this.destinationName = destinationName;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getDestinationName() {
		return destinationName;
	}
}

package com.st.configurator.model.pack;

import com.st.configurator.exchange.UiPackFile;

/**
 * A file put in the pack that the pdsc does not name: its source on disk and its destination in
 * the pack.
 */
public class UntrackedFile extends UiPackFile {

	public UntrackedFile(UiPackFile uiPackFile) {
		// Copies the two names, so later changes to uiPackFile do not reach this file.
		super(uiPackFile.getSourceName(), uiPackFile.getDestinationName());
	}

	public UntrackedFile(String sourceName, String destinationName) {
		super(sourceName, destinationName);
	}

	/**
	 * A plain UiPackFile copy, so the caller does not hold this object.
	 */
	public UiPackFile getUiUntrackedFile() {
		return new UiPackFile(getSourceName(), getDestinationName());
	}
}

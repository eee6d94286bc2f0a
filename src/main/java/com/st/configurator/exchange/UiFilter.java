package com.st.configurator.exchange;

import java.util.ArrayList;
import java.util.List;

/**
 * View of one filter of a platform setting: the BSP IP and mode it applies to, its help comment
 * and its template file names (e.g. "name_c.ftl").
 */
public class UiFilter {

	private final String bspIpName;
	private final String bspModeName;
	private final String comment;
	private final List<String> uiFilesList = new ArrayList<>();

	public UiFilter(String bspIpName, String bspModeName, String comment, List<String> filesList) {
		this.bspIpName = bspIpName;
		this.bspModeName = bspModeName;
		this.comment = comment;
		// The names are copied into a list of the filter's own, so later changes to filesList do
		// not show here. filesList must not be null.
		uiFilesList.addAll(filesList);
	}

	public String getBspIpName() {
		return bspIpName;
	}

	public String getBspModeName() {
		return bspModeName;
	}

	public String getComment() {
		return comment;
	}

	public List<String> getUiFilesList() {
		// The list itself: changes made through it change the filter.
		return uiFilesList;
	}
}

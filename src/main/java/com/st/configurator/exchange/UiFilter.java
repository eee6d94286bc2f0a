package com.st.configurator.exchange;

import java.util.ArrayList;
import java.util.List;

/**
 * View of one filter of a platform setting: the BSP IP and mode it applies to, its help comment
 * and its template file names (e.g. "name_c.ftl").
 */
public class UiFilter {

	private String bspIpName;
	private String bspModeName;
	private String comment;
	private final List<String> uiFilesList = new ArrayList<>();

	public UiFilter(String bspIpName, String bspModeName, String comment, List<String> filesList) {
		this.bspIpName = bspIpName;
		this.bspModeName = bspModeName;
		this.comment = comment;
		uiFilesList.addAll(filesList);
	}

	public String getBspIpName() {
		return bspIpName;
	}

	public void setBspIpName(String bspIpName) {
		this.bspIpName = bspIpName;
	}

	public String getBspModeName() {
		return bspModeName;
	}

	public void setBspModeName(String bspModeName) {
		this.bspModeName = bspModeName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<String> getUiFilesList() {
		return uiFilesList;
	}
}

package com.st.configurator.model.mx;

import java.util.List;

/**
 * One variant of a platform setting: the BSP IP and mode it applies to, its help comment and its
 * template files. Its id is its position in the setting's filter list.
 */
public class MxFilter {

	private final int filterId;
	private final String bspIpName;
	private final String bspModeName;
	private final String comment;
	private final List<MxFile> mxFilesList;

	MxFilter(int filterId, String bspIpName, String bspModeName, String comment, List<MxFile> mxFilesList) {
		this.filterId = filterId;
		this.bspIpName = bspIpName;
		this.bspModeName = bspModeName;
		this.comment = comment;
		// The list is held, not copied, so changes made through it by others show here. The id is
		// fixed at construction and is not renumbered.
		this.mxFilesList = mxFilesList;
	}

	public int getFilterId() {
		return filterId;
	}

	String getBspIpName() {
		return bspIpName;
	}

	String getBspModeName() {
		return bspModeName;
	}

	String getComment() {
		return comment;
	}

	List<MxFile> getMxFilesList() {
		return mxFilesList;
	}
}

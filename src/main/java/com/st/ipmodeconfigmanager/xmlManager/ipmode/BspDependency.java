package com.st.ipmodeconfigmanager.xmlManager.ipmode;

/**
 * A platform setting of a mode: a named dependency on a BSP IP and mode, in a group, with an
 * optional condition.
 */
public class BspDependency {

	private final String name;
	private final String comment;
	private final String bspIpName;
	private final String bspModeName;
	private final String api;
	private final String groupName;
	/**
	 * Null means no Condition element: writeModes writes none, and reading without one gives null
	 * back. Only the first Condition child is ever read.
	 */
	private final IpModeCondition condition;

	/**
	 * @param condition the condition, or null when the dependency always applies
	 */
	public BspDependency(String name, String comment, String bspIpName, String bspModeName, String api,
			String groupName, IpModeCondition condition) {
		this.name = name;
		this.comment = comment;
		this.bspIpName = bspIpName;
		this.bspModeName = bspModeName;
		this.api = api;
		this.groupName = groupName;
		this.condition = condition;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public String getBspIpName() {
		return bspIpName;
	}

	public String getBspModeName() {
		return bspModeName;
	}

	public String getApi() {
		return api;
	}

	public String getGroupName() {
		return groupName;
	}

	public IpModeCondition getCondition() {
		return condition;
	}
}

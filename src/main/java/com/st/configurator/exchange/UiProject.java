package com.st.configurator.exchange;

import java.io.File;

/**
 * A project as the views see it: its folder name and the folder holding it.
 */
public class UiProject {

	private String projectName = "";
	private String projectPath = "";

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}

	@Override
	public String toString() {
		// The parent path, the system separator, then the folder name.
		return "Project " + projectPath + File.separator + projectName;
	}
}

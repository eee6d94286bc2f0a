package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a Configs file: configs of the modes, config files, BSP components and the code
 * template list.
 */
public class IPConfigFileManage {

	private final List<RefConfig> refConfigList = new ArrayList<>();
	private final List<RefConfigFile> refConfigFileList = new ArrayList<>();
	private final List<RefBspComponent> refBspComponentList = new ArrayList<>();
	/**
	 * Not final, unlike the other lists. setCodeTemplateList replaces it, so a list obtained
	 * earlier may no longer be the one saved.
	 */
	private List<String> codeTemplateList = new ArrayList<>();

	public List<RefConfig> getRefConfigList() {
		return refConfigList;
	}

	/**
	 * @return the config of this name, or null
	 */
	public RefConfig getRefConfig(String name) {
		// If names repeat, the first config of that name is returned.
		for (RefConfig refConfig : refConfigList) {
			if (refConfig.getName().equals(name)) {
				return refConfig;
			}
		}
		return null;
	}

	public List<RefConfigFile> getRefConfigFileList() {
		return refConfigFileList;
	}

	public List<RefBspComponent> getRefBspComponentList() {
		return refBspComponentList;
	}

	public List<String> getCodeTemplateList() {
		return codeTemplateList;
	}

	public void setCodeTemplateList(List<String> codeTemplateList) {
		this.codeTemplateList = codeTemplateList;
	}
}

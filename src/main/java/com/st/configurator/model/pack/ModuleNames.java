package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.util.ConfiguratorConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The module of each application component (Cclass "Device", Cgroup "Application"): its Csub,
 * which names the "Projects/module" folder of the STM32Cube rules. The map keeps the module as the
 * project was last read or saved, so the editors can find the folder used before a rename.
 */
public class ModuleNames {

	private final Map<Component, String> modulesNameMap = new HashMap<>();

	/**
	 * The module of the component now, or with oldModuleName the one it had when the project was
	 * last read or saved (the current one for a component added since).
	 */
	public String getModuleName(Component cmp, boolean oldModuleName) {
		// A component not in the map, such as one added since or one that is not an application,
		// falls back to its current Csub.
		if (oldModuleName && modulesNameMap.containsKey(cmp)) {
			return modulesNameMap.get(cmp);
		}
		return cmp.getCSub();
	}

	public Map<Component, String> getModulesNameMap() {
		return modulesNameMap;
	}

	void update(List<Component> components) {
		// Cleared first, so components removed since the last read or save drop out of the map.
		modulesNameMap.clear();
		for (Component component : components) {
			// The constants are on the left, so a null Cclass or Cgroup gives false instead of
			// throwing.
			if (ConfiguratorConstants.CLASS_DEVICE.equals(component.getCClass())
					&& ConfiguratorConstants.GROUP_APPLICATION.equals(component.getCGroup())) {
				modulesNameMap.put(component, component.getCSub());
			}
		}
	}
}

/*
 * Maps a pack component to the relative folder its files belong in, choosing the folder from the
 * component's class and then its group, sub, variant, vendor or parent bundle name. The
 * module-name lookup is shared static state, read once when the class is first used, so the pdsc
 * root in AppController must already be loaded by then.
 */
package com.st.configurator.util;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.configurator.model.pack.ModuleNames;

public class CubeRulesManager {
	
	/**
	 * Captured during class initialization; later changes to the pdsc root's module names are not
	 * picked up.
	 */
	private static ModuleNames moduleNames = AppController.getPdscRoot().getModuleNames();
	
	/**
	 * Every result is relative and ends in "/"; for example class "Board Part" with sub "LSM6"
	 * gives "Drivers/BSP/Components/LSM6/". A null class makes the string switch throw a
	 * NullPointerException.
	 */
	public static String getFileFolderStructure(Component cmp, boolean oldModuleName) {
		String fullPath="";
		switch (cmp.getCClass()) {
			case "Board Support":
			case "Extension Board":
				fullPath="Drivers/BSP/" + cmp.getCGroup() + "/";
				break;
			case "Board Part":
				fullPath="Drivers/BSP/Components/" + cmp.getCSub()  + "/";
				break;
			case "Utility":
				fullPath="Utilities/" + cmp.getCGroup() + "/";
				break;
			case "Device":
				if (cmp.getCGroup().equals("Application")) {
					// oldModuleName only affects this branch, where it is passed on to the
					// module-name lookup.
					fullPath="Projects/" + moduleNames.getModuleName(cmp,oldModuleName) + "/Applications/" + cmp.getCVariant() + "/";
				} else {
					fullPath="Drivers/" + cmp.getParentBundleName()  + "/";
				}
				break;
			case "CMSIS":
			case "CMSIS Driver":
				fullPath="Drivers/CMSIS/" + cmp.getCGroup() + "/" + cmp.getCSub()  + "/";
				break;
			// Any class not named above lands here, so unrecognised classes are treated as
			// middleware.
			default:
				// Exact, case-sensitive vendor match; any other spelling goes to Third_Party.
				if (cmp.getCVendor().equals("STMicroelectronics")) {
					fullPath="Middlewares/ST/" + cmp.getParentBundleName() + "/";
				} else {
					fullPath="Middlewares/Third_Party/" + cmp.getCGroup() + "/";
				}
				break;
		}

		return fullPath; 
	}
	
	public static String getFileFolderStructureAPI (Api api, boolean oldModuleName) {
		
		String fullPath="";
		String cSub="", cVendor="", parentBundleName="", cVariant="", moduleName="";
		
		// the path is built but not returned yet; the API values are not resolved
		switch (api.getCClass()) {
			case "Board Support":
			case "Extension Board":
				fullPath="Drivers/BSP/" + api.getGroup() + "/" + cSub  + "/";
				break;
			case "Board Part":				
				if(cSub.equals("") || cSub.isEmpty())
					fullPath="Drivers/BSP/Components/Common/" ;
				else
					fullPath="Drivers/BSP/Components/" + cSub  + "/";
				break;
			case "Utility":
				fullPath="Utilities/" + api.getGroup() + "/";
				break;
			case "Device":
				if (api.getGroup().equals("Application")) {
					fullPath="Projects/" + moduleName + "/Applications/" + cVariant + "/";
				} else {
					fullPath="Drivers/" + parentBundleName  + "/";
				}
				break;
			case "CMSIS":
			case "CMSIS Driver":
				fullPath="Drivers/CMSIS/" + api.getGroup()+ "/" + cSub  + "/";
				break;
			default:
				if (cVendor.equals("STMicroelectronics")) {
					fullPath="Middlewares/ST/" + parentBundleName + "/";
				} else {
					fullPath="Middlewares/Third_Party/" + api.getGroup() + "/";
				}
				break;
		}
		
		return "";
	}
}

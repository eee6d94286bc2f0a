/*
 * Keeps one mode's editable model: parameters, platform settings, config files and defines. The
 * RefMode/IPConfigFileManage constructor loads these from the mode description and IP config data.
 * It resolves each config file's condition through AppController's shared condition registry and
 * keeps only BSP files whose templates exist. The update*, delete* and reorder* methods change the
 * lists in place from UI objects. The getUi* methods convert entries back to UI objects stamped
 * with this mode's display name. The generate* methods rebuild the Ref* objects used for saving.
 */
package com.st.configurator.model.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.ipmodeconfigmanager.engine.ConfigFile;
import com.st.ipmodeconfigmanager.xml.MxPackages;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Argument;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Defines;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Files;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefBspComponent;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfig;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.BspDependency;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MxMode {
	static final Logger LOG = Logger.getLogger(MxMode.class.getName());
	/**
	 * Display name, derived from realModeName by unnormalizePdscString and then replacing each
	 * "Cc" and "Jj" with a space. It is the key used to read and write each UI object's
	 * mode-condition map.
	 */
	private String				modeName;
	/**
	 * Name exactly as stored in the RefMode; used for RefConfig lookups, the "_conf" skip rule and
	 * generateRefMode.
	 */
	private String				realModeName;
	/**
	 * Final, so the methods rebuild it with clear/addAll rather than reassigning; a list obtained
	 * from getParamsList therefore sees every later change.
	 */
	private final List<MxParam>	mxParamsList			=new ArrayList<MxParam>();
	private final List<MxPlatformSetting> mxPlatformSettingsList		=new ArrayList<MxPlatformSetting>();
	/**
	 * Created only by the two RefMode constructors; the String constructor leaves this and
	 * mxDefinesList unassigned.
	 */
	private List<MxConfigFile> mxConfigFilesList;
	private List<MxDefine> mxDefinesList;
	/**
	 * A condition expression equal to this value maps to the registry's shared "Always" condition
	 * instead of a new one.
	 */
	private static final String	CONDITION_DEFAULT_VALUE	="all";
	
	/**
	 * Sets only the two names; all four lists stay empty.
	 */
	MxMode(RefMode refMode){
		mxConfigFilesList=new ArrayList<MxConfigFile>();
		mxDefinesList=new ArrayList<MxDefine>();
		realModeName=refMode.getName();
		modeName=MxPackages.unnormalizePdscString(refMode.getName()).replaceAll("Cc", " ").replaceAll("Jj", " "); /*Undo normalization*/
	}
	
	/**
	 * Steps run in a fixed order: parameters, then BSP platform settings, then config files, then
	 * defines. If any parameter has no RefParameters, the method logs and returns at that point,
	 * so later parameters and every later section stay empty.
	 */
	MxMode(RefMode refMode, IPConfigFileManage ipConfigFileManage){	
		mxConfigFilesList=new ArrayList<MxConfigFile>();
		mxDefinesList=new ArrayList<MxDefine>();
		realModeName=refMode.getName();
		modeName=MxPackages.unnormalizePdscString(refMode.getName()).replaceAll("Cc", " ").replaceAll("Jj", " "); /*Undo normalization*/
		List<String> templatesList = AppController.getProject().getFilesManager().getTemplatesList();
		
		/*Parameters*/
		for(Parameter parameter: refMode.getParameters()){
			// Instance 0 marks a parameter with a single RefParameter; with n RefParameters the
			// entries are numbered 1..n, e.g. three RefParameters give instances 1, 2 and 3 under
			// the same name.
			int instance=0;
			if(parameter.getRefParameterList().isEmpty()){
				LOG.fatal("refParameter list empty for "+parameter.getName()+" parameter");
				return;
			}
			if(parameter.getRefParameterList().size()==1){
				RefParameter refParameter=parameter.getRefParameterList().get(0);
				MxParam mxParam=new MxParam(parameter, refParameter, instance);
				mxParamsList.add(mxParam);
			}else{
				for(RefParameter refParameter: parameter.getRefParameterList()){
					instance++;/*Pseudo-instances from 1 to n*/
					MxParam mxParam=new MxParam(parameter, refParameter, instance);
					mxParamsList.add(mxParam);
				}
			}
		}
		// One list is reused for every dependency and cleared at the start of each pass, so it
		// holds only the current dependency's surviving files.
		List<MxFile> newMxFilesList=new ArrayList<MxFile>();
		List<MxFile> mxFilesList;
		/*BSP components*/
		for(BspDependency bspDependency: refMode.getBspDependencyList()){
			// Files come from the first RefBspComponent matching this dependency, or an empty list
			// if none matches.
			mxFilesList=getFilesList(bspDependency, ipConfigFileManage.getRefBspComponentList());
			newMxFilesList.clear();

			/*remove non existing files*/
			for(MxFile mxFile: mxFilesList){
				String mxFileName;
				// A file name may carry a suffix after ";"; only the part before the first ";" is
				// checked against the templates, e.g. "a.ftl;x" is checked as "a.ftl".
				if (mxFile.getName().contains(";")) {
					mxFileName=mxFile.getName().split(";")[0];
				} else {
					mxFileName=mxFile.getName();
				}
				if(templatesList.contains(mxFileName)){
					newMxFilesList.add(mxFile);
				} else {
					LOG.error("Template file "+mxFileName+" missing in template folder!");
				}
			}

			// Dependencies sharing a name are merged: the first creates an MxPlatformSetting and
			// each later one adds a filter to it. For example, two dependencies named X give one
			// setting with two filters.
			Boolean platformSettingAlreadyExist=false;
			
			for(MxPlatformSetting mxPlatformSetting: mxPlatformSettingsList){
				if(mxPlatformSetting.getName().equals(bspDependency.getName())){
					platformSettingAlreadyExist=true;
					mxPlatformSetting.addFilter(bspDependency, newMxFilesList);
				}
			}
			if(platformSettingAlreadyExist==false){
				MxPlatformSetting mxPlatformSetting=new MxPlatformSetting(bspDependency);
				mxPlatformSetting.addFilter(bspDependency, newMxFilesList);
				mxPlatformSettingsList.add(mxPlatformSetting);
			}
		}
		/*Config Files*/
		List<ConfigFile> configFilesList=ipConfigFileManage.getRefConfig(realModeName).getListOfConfigFile();
		// Each config file is matched by name against every RefConfigFile; there is no break, so
		// each matching entry yields its own MxConfigFile.
		for(ConfigFile configFile:configFilesList){
			/*Skip *_conf*/
			if(configFile.getName().equals(realModeName+"_conf")) continue;
			/*Get coresponding refConfigFile*/
			for(RefConfigFile refConfigFile: ipConfigFileManage.getRefConfigFileList()){
				if(refConfigFile.getName().equals(configFile.getName())){
					// Maps argument name to its comment; a repeated argument name keeps the last
					// comment.
					Map<String, String> argumentsList=new HashMap<String, String>();
					for(Argument argument: refConfigFile.getArguments()){
						/*Add to hash map*/
						argumentsList.put(argument.getName(), argument.getComment());
					}
					/*get condition*/
					String conditionExpression=refConfigFile.getFile().getCondition();/*Name::Expression*/
	
					MxCondition mxCondition;
					// A "Name::Expression" string is split. An expression equal to "all" gives
					// "Always". Otherwise the whole original string is searched with the flag
					// true, and if nothing is found a condition is added from the name and
					// expression. E.g. "Cfg::A==1" searches "Cfg::A==1" and may add ("Cfg",
					// "A==1").
					if(conditionExpression.contains("::")){
						// String.split drops trailing empty strings, so "Cfg::" yields one element
						// and the expression becomes "". With "a::b::c" only "b" is used as the
						// expression.
						String[] condition= conditionExpression.split("::");
						String expression;
						if(condition.length==1){
							expression="";
						}else{
							expression=condition[1];
						}
						String name=condition[0];
						if(expression.equals(CONDITION_DEFAULT_VALUE)){
							mxCondition=AppController.getMxConditions().getMxCondition("Always"); /*all*/
						}else{
							mxCondition=AppController.getMxConditions().findCondition(conditionExpression, true);
							if(mxCondition==null){
								mxCondition=AppController.getMxConditions().addCondition(name, expression);
							}
						}
					}else{/*No "::" in definition*/
						// Without "::" the whole string is the expression; a new condition, when
						// needed, gets an empty name.
						if(conditionExpression.equals(CONDITION_DEFAULT_VALUE)){
							mxCondition=AppController.getMxConditions().getMxCondition("Always"); /*all*/
						}else{
							mxCondition=AppController.getMxConditions().findCondition(conditionExpression, false);
							if(mxCondition==null){
								mxCondition=AppController.getMxConditions().addCondition("", conditionExpression);
							}		
						}
					}
					
					MxConfigFile mxConfigFile=new MxConfigFile(
							refConfigFile.getName(),
							refConfigFile.getDescription(),
							refConfigFile.getTemplate(),
							refConfigFile.getDestinationFolder(),
							refConfigFile.getFile().getName(),
							refConfigFile.getFile().getCategory(),
							refConfigFile.getFile().getVersion(),
							mxCondition,
							argumentsList
							);
					mxConfigFilesList.add(mxConfigFile);
				}
			}
		}
		/*Defines*/
		for (RefMode.ConfigForMode configForMode : refMode.getConfigForModeList()) {
			RefConfig refConfig=ipConfigFileManage.getRefConfig(configForMode.getName());
			for (Defines defines : refConfig.getDefinesList()) {
				mxDefinesList.add(new MxDefine(defines));
			}
		}

	}
	
	/**
	 * Sets only the two names; the parameter and platform-setting lists are empty and the
	 * config-file and define lists are not created.
	 */
	MxMode(String realModeName){
		this.realModeName=realModeName;
		modeName=MxPackages.unnormalizePdscString(realModeName).replaceAll("Cc", " ").replaceAll("Jj", " "); /*Undo normalization*/
	}
	
	/**
	 * A component must match the dependency's name, BSP IP name and BSP mode name, and must have a
	 * non-null file list. Only the first match is used because of the break. No match gives an
	 * empty list.
	 */
	private List<MxFile> getFilesList(BspDependency bspDependency, List<RefBspComponent> refBspComponentsList){
		List<MxFile> mxFilesList=new ArrayList<MxFile>();
		for(RefBspComponent refBspComponent:refBspComponentsList){
			if(bspDependency.getName().equals(refBspComponent.getName())
					&&bspDependency.getBspIpName().equals(refBspComponent.getBspIpName())
					&&bspDependency.getBspModeName().equals(refBspComponent.getBspModeName())
					&&refBspComponent.getFilesList()!=null
					) {
				for(Files file:refBspComponent.getFilesList()){
					mxFilesList.add(new MxFile(file));
				}
				break;
			}
		}
		return mxFilesList;
	}
	
	/**
	 * Builds the new list as a copy and swaps it in at the end, so removals and additions never
	 * modify mxParamsList while it is being iterated. The mode condition is read under modeName,
	 * so the UI map must hold an entry for this mode. A "Never" condition removes every instance
	 * of the parameter from this mode.
	 */
	void updateParameter(UiParameter uiParameter){
		/*build an up to date mxParamList*/
		List<MxParam> updatedMxParamsList=new ArrayList<MxParam>();
		updatedMxParamsList.addAll(mxParamsList);
		UiCondition uiCondition=uiParameter.getModeConditionList().get(modeName);
		if(!uiCondition.getName().equals("Never")){ /*condition!=never*/
			// Registers or fetches the condition from the UI name and expression; every instance
			// touched below shares this one object.
			MxCondition mxCondition=AppController.getMxConditions().addCondition(uiCondition.getName(), uiCondition.getExpression());
			boolean mxParamFound=false;
			for(MxParam mxParam: mxParamsList){
				// An existing entry matches on both name and instance; once found, all instances
				// of that name are given the same condition below.
				if(mxParam.getName().equals(uiParameter.getName())&&mxParam.getInstance()==uiParameter.getInstance()){
					mxParam.update(uiParameter, mxCondition);
					mxParamFound=true;
				}
			}
			/*Update all instances condition*/
			if(mxParamFound){
				for(MxParam mxParam: mxParamsList){
					if( mxParam.getName().equals(uiParameter.getName())){
						mxParam.setMxCondition(mxCondition);
					}
				}
			}
			/*If not found then add it with its instances*/
			if(!mxParamFound){
				// Detects whether this parameter is already in the mode under another instance
				// number.
				boolean otherInstances=false;
				for(MxParam mxParam: mxParamsList){
					if( mxParam.getName().equals(uiParameter.getName())){
						otherInstances=true;
					}				
				}
				MxParam mxParamNew=new MxParam(uiParameter, mxCondition);
				updatedMxParamsList.add(mxParamNew);
				/*If first instance, then process other instances*/
				if(!otherInstances){
					List<UiParameter> uiParameterInstancesList=AppController.getMxRoot().getUiParametersWithName(uiParameter.getName());
					for(UiParameter uiParameterInstance: uiParameterInstancesList){
						if(uiParameterInstance.getInstance()!=uiParameter.getInstance()){
							MxParam mxParam=new MxParam(uiParameterInstance, mxCondition);
							updatedMxParamsList.add(mxParam);
						}
					}
				}
			}
		}else{/*condition==never*/
			for(MxParam mxParam: mxParamsList){/*Remove from mxParamList*/
				if(mxParam.getName().equals(uiParameter.getName())){
					updatedMxParamsList.remove(mxParam);
				}
			}
		}
		/*Replace old mxParamsList with the up to date one*/
		mxParamsList.clear();
		mxParamsList.addAll(updatedMxParamsList);	
	}
	/*Make sure that all changes are done before calling this method*/
	void reorderMxParamsList(List<String> globalOrderedParamNamesList){
		// First pass: entries with instance > 0 are grouped so all instances of a name follow one
		// another, starting where the first one appeared; instance-0 entries keep their place.
		// Second pass: entries are emitted in the order of the global name list, and names absent
		// from it are dropped. E.g. [A1, B0, A2] becomes [A1, A2, B0], then with global order [B,
		// A] becomes [B0, A1, A2].
		List<MxParam> reorderedMxParamList=new ArrayList<MxParam>();
		for(MxParam mxParam:mxParamsList){
			if(mxParam.getInstance()>0){ /*if it is an instance*/
				if(!reorderedMxParamList.contains(mxParam)){/*If not alread in the new order list*/
					for(MxParam mxParamInstance:mxParamsList){
						if(mxParamInstance.getName().equals(mxParam.getName())){
							reorderedMxParamList.add(mxParamInstance);
						}
					}
				}
			}else{
				reorderedMxParamList.add(mxParam);
			}
		}
		/*Reorder the paramaters according to globalOrderedParamNamesList*/
		List<MxParam> globallyOrderedMxParamList=new ArrayList<MxParam>();
		for(String paramName: globalOrderedParamNamesList){
			for(MxParam mxParam: reorderedMxParamList){
				if(mxParam.getName().equals(paramName)){
					globallyOrderedMxParamList.add(mxParam);
				}
			}
		}
		/*Replace old mxParamsList with the reordered one*/
		mxParamsList.clear();
		mxParamsList.addAll(globallyOrderedMxParamList);	
	}
	
	
	void updateParameterInstance(UiParameter uiParameter, int newInstance){
		// Renumbers only the first entry whose name and current instance match the UI parameter;
		// nothing happens if none matches.
		for(MxParam mxParam: mxParamsList){
			if(mxParam.getName().equals(uiParameter.getName())&&mxParam.getInstance()==uiParameter.getInstance()){
					mxParam.setInstance(newInstance);
					return;
			}
		}
	}
	
	/**
	 * oldUiPlatformSetting carries the ID the entry had before editing; null means a new setting.
	 * "Never" removes the old entry. Any other condition updates the entry with the old ID, or
	 * appends one when there is no old setting, the list is empty, or the ID is not found.
	 */
	void updatePlatformSetting(UiPlatformSetting uiPlatformSetting, UiPlatformSetting oldUiPlatformSetting){
		/*get mode condition*/
		boolean platformFound=false;
		UiCondition uiCondition=uiPlatformSetting.getModeConditionList().get(modeName);
		if(!uiCondition.getName().equals("Never")){ /*condition!=never*/
			MxCondition mxCondition=AppController.getMxConditions().addCondition(uiCondition.getName(), uiCondition.getExpression());
			if(oldUiPlatformSetting==null||mxPlatformSettingsList.isEmpty()){
				MxPlatformSetting mxPlatformSetting=new MxPlatformSetting(uiPlatformSetting, mxCondition);
				mxPlatformSettingsList.add(mxPlatformSetting);
			}else{
				for(MxPlatformSetting mxPlatformSetting:mxPlatformSettingsList){
					if(mxPlatformSetting.getId().equals(oldUiPlatformSetting.getId())){
						mxPlatformSetting.update(uiPlatformSetting, mxCondition);
						platformFound=true;
						break;
					}
				}
				if(!platformFound){
					mxPlatformSettingsList.add(new MxPlatformSetting(uiPlatformSetting, mxCondition));
				}				
			}

		}else{/*condition==never*/
			if(oldUiPlatformSetting!=null){
				for(MxPlatformSetting mxPlatformSetting:mxPlatformSettingsList){
					if(mxPlatformSetting.getId().equals(oldUiPlatformSetting.getId())){
						// Breaking right after remove stops the for-each loop before its iterator
						// would throw ConcurrentModificationException.
						mxPlatformSettingsList.remove(mxPlatformSetting);
						break;
					}
				}
			}
		}	
	}
	
	/**
	 * The condition is looked up by name only, without registering a new one. The first entry with
	 * the same name is replaced at its index, which keeps its position; otherwise the new entry is
	 * appended.
	 */
	void updateMxConfigFile(UiConfigFile uiConfigFile){
		boolean found=false;
		MxConfigFile newMxConfigFile=new MxConfigFile(uiConfigFile.getName(), uiConfigFile.getDescription(), uiConfigFile.getTemplate(),
								uiConfigFile.getDestinationFolder(), uiConfigFile.getFileName(), uiConfigFile.getCategory(), uiConfigFile.getVersion(),
								AppController.getMxConditions().getMxCondition(uiConfigFile.getUiCondition().getName()), uiConfigFile.getArgumentList());
		for(MxConfigFile mxConfigFile: mxConfigFilesList){
			if(mxConfigFile.getName().equals(uiConfigFile.getName())){ /*Replace*/
				int index=mxConfigFilesList.indexOf(mxConfigFile);
				mxConfigFilesList.set(index, newMxConfigFile);
				found=true;
				break;
			}
		}
		if(found==false){
			mxConfigFilesList.add(newMxConfigFile);
		}
	}
	
	/**
	 * A define is identified by name, type and condition taken from its old UI form. A new define
	 * is inserted at the front. When oldUiDefine is given but matches nothing, the list is left
	 * unchanged.
	 */
	void updateMxDefine(UiDefine uiDefine, UiDefine oldUiDefine){
		MxDefine newMxDefine=new MxDefine(uiDefine);
		if(oldUiDefine!=null){/*Existing define*/
			for(MxDefine mxDefine: mxDefinesList){
				if(mxDefine.getName().equals(oldUiDefine.getName())&&mxDefine.getType().equals(oldUiDefine.getType())&&mxDefine.getCondition().equals(oldUiDefine.getCondition())){
					int index=mxDefinesList.indexOf(mxDefine);
					mxDefinesList.set(index, newMxDefine);
					return;
				}
			}	
		}else{ /*new define*/
			mxDefinesList.add(0,newMxDefine);
		}
	}
	
	void deleteConfigFile(String configFileName){
		// Removes every config file with this name, not just the first.
		mxConfigFilesList.removeIf(mxConfigFile  -> mxConfigFile.getName().equals(configFileName));
	}
	
	void deleteDefine(UiDefine uiDefine){
		// Removes only the first define matching name, type and condition; the break also avoids
		// iterating after the removal.
		for(MxDefine mxDefine: mxDefinesList){
			if(mxDefine.getName().equals(uiDefine.getName())&&mxDefine.getType().equals(uiDefine.getType())&&mxDefine.getCondition().equals(uiDefine.getCondition())){
				mxDefinesList.remove(mxDefine);
				break;
			}
		}
	}

	void deleteParameter(String parameterName, int instance){
		// Removes only the given instance; other instances of the same name stay.
		mxParamsList.removeIf(mxParam ->(mxParam.getName().equals(parameterName)&&mxParam.getInstance()==instance));
	}
	
	void deletePlatformSetting(String platformSettingId){
		mxPlatformSettingsList.removeIf(mxPlatformSetting  -> mxPlatformSetting.getId().equals(platformSettingId));
	}
	
	void deleteParametersWithTab(String tabName){
		// Removes every parameter whose tab has this name, whatever its group.
		mxParamsList.removeIf(mxParam  -> mxParam.getMxTab().getTabName().equals(tabName));	
	}
	
	void deleteParametersWithTabGroup(String tabName, String groupName){
		// Both group name and tab name must match, so groups of the same name under other tabs are
		// kept.
		mxParamsList.removeIf(mxParam  -> (mxParam.getMxGroup().getGroupName().equals(groupName)&&mxParam.getMxTab().getTabName().equals(tabName)));		
	}
	
	void deletePlatformSettingsWithGroup(String groupName){
		// Matches on group name only.
		mxPlatformSettingsList.removeIf(mxPlatformSetting  -> mxPlatformSetting.getMxGroup().getGroupName().equals(groupName));		
	}
	
	/**
	 * Returns null when no config file has this name; otherwise returns the UI form stamped with
	 * this mode's display name.
	 */
	UiConfigFile getUiConfigFile(String configFileName){
		for(MxConfigFile mxConfigFile: mxConfigFilesList){
			if(mxConfigFile.getName().equals(configFileName))
			{
				UiConfigFile uiConfigFile=mxConfigFile.getUiConfigFile();
				uiConfigFile.setModeName(modeName);
				return uiConfigFile;
			}
		}
		return null;   
	}
	
	UiDefine getUiDefine(UiDefine define){
		for(MxDefine mxDefine: mxDefinesList){
			if(mxDefine.getName().equals(define.getName())&&mxDefine.getType().equals(define.getType())&&mxDefine.getCondition().equals(define.getCondition()))
			{
				UiDefine uiDefine=mxDefine.getUiDefine();
				uiDefine.setModeName(modeName);
				return uiDefine;
			}
		}
		return null;   
	}
	
	/**
	 * The UI object built by MxParam keys its condition under the placeholder "MODENAME"; it is
	 * moved to this mode's display name before returning. Returns null when no entry matches both
	 * name and instance.
	 */
	UiParameter getUiParameter(String parameterName, int instance){
		for(MxParam mxParam:mxParamsList){
			if(mxParam.getName().equals(parameterName)&&(mxParam.getInstance()==instance)){
				UiParameter uiParameter=mxParam.getUiParameter();
				UiCondition uiCondition=uiParameter.getModeConditionList().remove("MODENAME");/*Set the right mode name*/
				uiParameter.getModeConditionList().put(modeName,uiCondition);
				return uiParameter;
			}
		}
		return null;
	}
	
	/**
	 * Same placeholder replacement as getUiParameter, matching the platform setting by ID.
	 */
	UiPlatformSetting getUiPlatformSetting(String platformSettingId){
		for(MxPlatformSetting mxPlatformSetting:mxPlatformSettingsList){
			if(mxPlatformSetting.getId().equals(platformSettingId)){
				UiPlatformSetting uiPlatformSetting=mxPlatformSetting.getUiPlatformSetting();
				UiCondition uiCondition=uiPlatformSetting.getModeConditionList().remove("MODENAME");/*Set the right mode name*/
				uiPlatformSetting.getModeConditionList().put(modeName,uiCondition);
				return uiPlatformSetting;
			}
		}
		return null;
	}
	
	/**
	 * Returns the live list, so callers' changes affect this mode directly.
	 */
	public List<MxParam> getParamsList() {
		return mxParamsList;
	}

	public List<MxPlatformSetting> getMxPlatformSettingsList() {
		return mxPlatformSettingsList;
	}

	public List<MxConfigFile> getMxConfigFilesList() {
		return mxConfigFilesList;
	}

	public List<MxDefine> getMxDefinesList() {
		return mxDefinesList;
	}
	
	/**
	 * Builds a new UI list on each call, each define stamped with this mode's display name.
	 */
	public List<UiDefine> getUiDefinesList(){
		List<UiDefine> uiDefinesList=new ArrayList<UiDefine>();
		for(MxDefine mxdefine:mxDefinesList){
			UiDefine uiDefine=mxdefine.getUiDefine();
			uiDefine.setModeName(modeName);
			uiDefinesList.add(uiDefine);
		}
		return uiDefinesList;
	}

	public String getMxModeName() {
		return modeName;
	}
	
	public String getMxModeRealName() {
		return realModeName;
	}
	
	/**
	 * Sets both names together so the display name always matches the stored one.
	 */
	public void setMxModeRealName(String realModeName) {
		this.realModeName = realModeName;
		this.modeName=MxPackages.unnormalizePdscString(realModeName).replaceAll("Cc", " ").replaceAll("Jj", " "); /*Undo normalization*/
	}
	
	/**
	 * Takes the first parameter found for each name. If any name is missing, or the result size
	 * differs from the current list, nothing changes and the errors are returned. E.g. entries A1,
	 * A2, B0 with names [A, B] give 2 entries against 3 and a "different lists." error.
	 */
	public List<String> reorderParametersList(List<String> parameterNamesList) {
		List<String> errors=new ArrayList<String>();
		List<MxParam> reorderedMxParamsList=new ArrayList<MxParam>();
		boolean mxParamFound=false;
		for(String parameterName:parameterNamesList){
			mxParamFound=false;
			for(MxParam mxParam:mxParamsList){
				if(mxParam.getName().equals(parameterName)){
					reorderedMxParamsList.add(mxParam);
					mxParamFound=true;
					break;
				}					
			}
			if(!mxParamFound){
				errors.add("- reordering: parameter not found: "+parameterName);
				LOG.debug("- reordering: parameter not found: "+parameterName);
			}
		}
		if(reorderedMxParamsList.size()!=mxParamsList.size()){
			errors.add("- reordering: different lists.");
			LOG.debug("- reordering: different lists.");
		}
		if(errors.isEmpty()){
			mxParamsList.clear();
			mxParamsList.addAll(reorderedMxParamsList);
		}
		return errors;
	}
	
	/**
	 * Same rules as reorderParametersList, matching platform settings by name; an empty error list
	 * means the new order was applied.
	 */
	public List<String> reorderPlatformSettingsList(List<String> platformSettingNamesList) {
		List<String> errors=new ArrayList<String>();
		List<MxPlatformSetting> reorderedMxPlatformSettingsList=new ArrayList<MxPlatformSetting>();
		boolean mxPlatformFound=false;
		for(String platformSettingName:platformSettingNamesList){
			mxPlatformFound=false;
			for(MxPlatformSetting mxPlatformSetting:mxPlatformSettingsList){
				if(mxPlatformSetting.getName().equals(platformSettingName)){
					reorderedMxPlatformSettingsList.add(mxPlatformSetting);
					mxPlatformFound=true;
					break;
				}					
			}
			if(!mxPlatformFound){
				errors.add("- reordering: platform setting not found: "+platformSettingName);
				LOG.debug("- reordering: platform setting not found: "+platformSettingName);
			}
		}
		if(reorderedMxPlatformSettingsList.size()!=mxPlatformSettingsList.size()){
			errors.add("- reordering: different lists.");
			LOG.debug("- reordering: different lists.");
		}
		if(errors.isEmpty()){
			mxPlatformSettingsList.clear();
			mxPlatformSettingsList.addAll(reorderedMxPlatformSettingsList);
		}
		return errors;
	}
	
	/*Build refMode from list to save*/
	RefMode generateRefMode() {
		// Emits one Parameter per name, since instances share it, with its RefParameters taken
		// from MxRoot's map by name. A name missing from the map is logged and left out of the
		// result. Each platform setting yields one BspDependency per filter. A config-for-mode
		// entry is added under realModeName.
		RefMode refMode=new RefMode(realModeName);	
		List<String> mxParamsProcessedList=new ArrayList<String>();
		/*Parameters*/
		for(MxParam mxParam: mxParamsList){
			if(!mxParamsProcessedList.contains(mxParam.getName())){/*Add only once for instances*/
				Parameter parameter=mxParam.generateParameter();
				if(AppController.getMxRoot().getRefParameterListsMap().containsKey(parameter.getName())){
					parameter.setRefParameterList(AppController.getMxRoot().getRefParameterListsMap().get(parameter.getName()));	
					refMode.addParameter(parameter);/*With RefParameters*/
				}else{
					LOG.fatal("Parameter "+parameter.getName()+" has no refParameters");
				}
				mxParamsProcessedList.add(mxParam.getName());
			}
		}
		/*BspDependencies*/
		for(MxPlatformSetting mxPlatformSetting: mxPlatformSettingsList){
			for(MxFilter mxFilter: mxPlatformSetting.getMxFilterList()){
				refMode.addBspDependency(mxPlatformSetting.generateBspDependency(mxFilter.getFilterId()));
			}
		}
		refMode.addConfigForMode(realModeName);
		return refMode;
	}
	
	List<RefBspComponent> generateRefBspComponentList() {
		// One RefBspComponent per filter, in the same order as the BspDependencies produced by
		// generateRefMode.
		List<RefBspComponent> refBspComponentList=new ArrayList<RefBspComponent>();
		for(MxPlatformSetting mxPlatformSetting: mxPlatformSettingsList){
			for(MxFilter mxFilter: mxPlatformSetting.getMxFilterList()){
				refBspComponentList.add(mxPlatformSetting.generateRefBspComponent(mxFilter.getFilterId())); 
			}
		}
		return refBspComponentList;
	}
	
	List<RefConfigFile> generateRefConfigFilesList() {
		// One RefConfigFile per config file, keeping list order.
		List<RefConfigFile> refConfigFilesList=new ArrayList<RefConfigFile>();
		for(MxConfigFile mxConfigFile: mxConfigFilesList){
			refConfigFilesList.add(mxConfigFile.generateRefConfigFile());
		}
		return refConfigFilesList;
	}
	
	/*Replace the MxGroup and the MxTab for all concerned parameters*/
	void changeParameterTabGroup(MxGroup sourceMxGroup, MxTab destinationMxTab, MxGroup destinationMxGroup){
		// Groups are compared by reference (==), so only parameters holding this exact MxGroup
		// object are moved; an equal but distinct group object is not matched.
		for(MxParam mxParam: mxParamsList){
			if(mxParam.getMxGroup()==sourceMxGroup){
				mxParam.setMxTab(destinationMxTab);
				mxParam.setMxGroup(destinationMxGroup);	
			}
		}
	}
}

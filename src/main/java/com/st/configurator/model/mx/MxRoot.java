/*
 * Keeps the ordered list of modes and applies each edit of a parameter, platform setting, config
 * file or define to those modes, but only after a private check method returns no error strings.
 * Reads rebuild one UI object per parameter (name plus instance) or platform setting (id) by
 * merging every mode's view of it, and give the "Never" condition to modes that lack it.
 * Generation methods turn the modes into reference objects for saving;
 * generateAndCheckRefParametersLists fills refParameterListsMap, which its getter then exposes.
 * Components and bundles add, remove and rename modes by their generated real name, and
 * reorderMxModesList sorts the modes into component order.
 */
package com.st.configurator.model.mx;

import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.exchange.UiFilter;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.exchange.UiPossibleValue;
import com.st.ipmodeconfigmanager.xml.MxPackages;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefBspComponent;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MxRoot {
    
    static final Logger LOG = Logger.getLogger(MxRoot.class.getName());

    /**
     * Every message starts with "- " and is added to the error lists returned to callers;
     * NO_MODE_ASSIGNMENT_ERR is later removed by value, so the check methods rely on String
     * equality for List.remove.
     */
    private static final String DEFAULT_VALUE_OUT_OF_POSSIBLE_ERR = "- Default value out of possible values list.";
    private static final String DEFAULT_VALUE_OUT_OF_MIN_MAX_ERR = "- Default value out of min/max bounds.";
    private static final String EMPTY_NAME_ERR = "- Empty name field.";
    private static final String EMPTY_NAME_OR_GROUP_ERR = "- Empty name or group field.";
    private static final String EMPTY_MODE_NAME_ERR = "- Empty mode name field.";
    private static final String UNKNOWN_MODE_ERR = "- Unknown mode.";
    private static final String EMPTY_DISPLAYED_NAME_ERR = "- Empty displayed name field.";
    private static final String EMPTY_TYPE_ERR = "- Empty type field.";
    private static final String EMPTY_DEFAULT_VALUE_ERR = "- Empty default value field.";
    private static final String EMPTY_MIN_MAX_ERR = "- Empty min or max field.";
    private static final String MIN_GREATER_THAN_MAX_ERR = "- Min value greater than Max value.";
    private static final String EMPTY_TAB_ERR = "- Empty tab field.";
    private static final String EMPTY_GROUP_ERR = "- Empty group field.";
    private static final String EMPTY_POSSIBLE_VALUES_ERR = "- Empty possible values list.";
    private static final String EMPTY_API_ERR = "- Empty api field.";
    private static final String EMPTY_FILTER_ERR = "- Empty filters list.";
    private static final String EMPTY_COMMENT_ERR = "- Empty help field in one or several filters.";
    private static final String EMPTY_FILES_LIST_ERR = "- Template(s) missing in one or several filters.";
    private static final String NO_MODE_ASSIGNMENT_ERR = "- No mode assignment.";
    private static final String EXISTING_NAME_ERR = "- Already existing name.";
    private static final String EXISTING_PARAMETER_ERR = "- This parameter instance has been already created (same name and same param condition).";
    private static final String CONDITION_USED_ERR = "- Expression of the param condition (or empty expression) is already used in other instance of this parameter.";
    private static final String EXISTING_ID_ERR = "- Already existing (name : group).";
    private static final String INTEGER_DEFAULT_NOT_VALID_ERR = "- Default value is not a valid integer number.";
    private static final String INTEGER_MAX_NOT_VALID_ERR = "- Max value is not a valid integer number.";
    private static final String INTEGER_MIN_NOT_VALID_ERR = "- Min value is not a valid integer number.";
    private static final String HEXA_DEFAULT_NOT_VALID_ERR = "- Default value is not a valid hexadecimal number.";
    private static final String HEXA_MAX_NOT_VALID_ERR = "- Max value is not a valid hexadecimal number.";
    private static final String HEXA_MIN_NOT_VALID_ERR = "- Min value is not a valid hexadecimal number.";
    private static final String EXISTING_DEFINE_ERR = "- Define already existing (same name/type/condition).";

    /**
     * The list is final and is only cleared and refilled in place, so a reference obtained from
     * getMxModesList stays the live list; its order sets merge order, "Never" fill order and
     * parameter numbering.
     */
    private final List<MxMode> mxModesList;
    /**
     * Keyed by bare parameter name; each value holds one RefParameter per instance, with a
     * condition-free one placed last; filled by generateAndCheckRefParametersLists or replaced
     * through the setter.
     */
    private Map<String, List<RefParameter>> refParameterListsMap;
    
    public MxRoot() {
        this.mxModesList = new ArrayList<>();
        this.refParameterListsMap = new HashMap<>();
    }

    /**
     * Rebuilds the modes from scratch, one MxMode per RefMode in the given order, each built with
     * the same config file manager; refParameterListsMap is left as it was.
     */
    public void populate(List<RefMode> refModesList, IPConfigFileManage ipConfigFileManage) {
        mxModesList.clear();
        for (RefMode refMode : refModesList) {
            MxMode mxMode = new MxMode(refMode, ipConfigFileManage);
            mxModesList.add(mxMode);
        }
    }

    /**
     * For a new parameter (old is null), checkParameter also writes the instance number and mode
     * conditions into uiParameter, so the modes receive an already numbered object; nothing is
     * changed when any error is returned.
     */
    public List<String> updateParameter(UiParameter uiParameter, UiParameter oldUiParameter) {

        ArrayList<String> errors = checkParameter(uiParameter, oldUiParameter);

        if (errors.isEmpty()) {
            for (MxMode mxMode : mxModesList) {
                mxMode.updateParameter(uiParameter);
            }

            // Realign instances and re-order the params of all modes:
            realignParameterInstances(uiParameter.getName());
            // Names are deduplicated by first appearance while walking modes and their params in
            // order; e.g. mode A holding x#1, y and mode B holding z, x#2 gives the order x, y, z,
            // which every mode then applies.
            List<String> globalOrderedParamNamesList = new ArrayList<>();
            for (UiParameter uiParam : getAllUiParameters()) {
                if (!globalOrderedParamNamesList.contains(uiParam.getName())) {
                    globalOrderedParamNamesList.add(uiParam.getName());
                }
            }            
            for (MxMode mxMode : mxModesList) {
                mxMode.reorderMxParamsList(globalOrderedParamNamesList);
            }
        }

        LOG.debug("[updateParameter] Return errors: " + errors);
        return errors;
    }

    /**
     * Pushes the new instance number to every mode; only realignParameterInstances calls it.
     */
    private void updateParameterInstance(UiParameter uiParameter, int newInstance) {
        for (MxMode mxMode : mxModesList) {
            mxMode.updateParameterInstance(uiParameter, newInstance);
        }
    }

    /**
     * The old setting is passed on to each mode as well; a null old one means a creation, which
     * checkPlatformSetting checks for id clashes.
     */
    public List<String> updatePlatformSetting(UiPlatformSetting uiPlatformSetting, UiPlatformSetting oldUiPlatformSetting) {

        ArrayList<String> errors = checkPlatformSetting(uiPlatformSetting, oldUiPlatformSetting);

        if (errors.isEmpty()) {
            for (MxMode mxMode : mxModesList) {
                mxMode.updatePlatformSetting(uiPlatformSetting, oldUiPlatformSetting);
            }
        }

        return errors;
    }

    /**
     * A config file lives in one mode only: the mode named by the file is updated and every other
     * mode drops a file of the same name, so a file whose mode was changed is not left behind in
     * its previous mode.
     */
    public List<String> updateMxConfigFile(UiConfigFile uiConfigFile, boolean newConfigFile) {

        ArrayList<String> errors = checkConfigFile(uiConfigFile, newConfigFile);

        if (errors.isEmpty()) {
            for (MxMode mxMode : mxModesList) {
                if (uiConfigFile.getModeName().equals(mxMode.getMxModeName())) {
                    mxMode.updateMxConfigFile(uiConfigFile);
                }
                else {
                    mxMode.deleteConfigFile(uiConfigFile.getName());
                }
            }
        }

        return errors;
    }

    /**
     * Only the define's own mode is touched; getMxMode cannot return null here because checkDefine
     * reports UNKNOWN_MODE_ERR for a mode name with no match, which blocks this branch.
     */
    public List<String> updateMxDefine(UiDefine uiDefine, UiDefine oldUiDefine) {

        ArrayList<String> errors = checkDefine(uiDefine, oldUiDefine);

        if (errors.isEmpty()) {
            getMxMode(uiDefine.getModeName()).updateMxDefine(uiDefine, oldUiDefine);
        }

        return errors;
    }
    
    /**
     * Matches on mode name; if no mode matches, nothing is deleted.
     */
    public void deleteMxDefine(UiDefine uiDefine) {    
        for (MxMode mxMode : mxModesList) {
            if (uiDefine.getModeName().equals(mxMode.getMxModeName())) {
                mxMode.deleteDefine(uiDefine);
            }
        }
    }

    /**
     * Deletes by file name only in the mode the file names, unlike updateMxConfigFile which also
     * clears other modes.
     */
    public void deleteMxConfigFile(UiConfigFile uiConfigFile) {
        for (MxMode mxMode : mxModesList) {
            if (uiConfigFile.getModeName().equals(mxMode.getMxModeName())) {
                mxMode.deleteConfigFile(uiConfigFile.getName());
            }
        }
    }
    
    /**
     * After removing the instance everywhere, the remaining instances are renumbered; e.g.
     * deleting #2 of #1, #2, #3 leaves two that become #1 and #2, and a single survivor becomes
     * instance 0.
     */
    public void deleteParameter(String parameterName, int instance) {
        for (MxMode mxMode : mxModesList) {
            mxMode.deleteParameter(parameterName, instance);
        }
        realignParameterInstances(parameterName);
    }

    /**
     * The id is matched in every mode, since one platform setting may be present in several modes.
     */
    public void deletePlatformSetting(String platformSettingId) {
        for (MxMode mxMode : mxModesList) {
            mxMode.deletePlatformSetting(platformSettingId);
        }
    }

    /**
     * Cascade used when a tab goes away: each mode drops its parameters on that tab.
     */
    void deleteParametersWithTab(String tabName) {
        for (MxMode mxMode : mxModesList) {
            mxMode.deleteParametersWithTab(tabName);
        }
    }

    /**
     * Same cascade for one group within a tab.
     */
    void deleteParametersWithTabGroup(String tabName, String groupName) {
        for (MxMode mxMode : mxModesList) {
            mxMode.deleteParametersWithTabGroup(tabName, groupName);
        }
    }

    /**
     * Same cascade for platform settings of a removed group.
     */
    void deletePlatformSettingsWithGroup(String groupName) {
        for (MxMode mxMode : mxModesList) {
            mxMode.deletePlatformSettingsWithGroup(groupName);
        }
    }

    
    /**
     * Every mode with a matching name is asked, so the last match wins; returns null when no mode
     * has that name.
     */
    public UiConfigFile getUiConfigFile(String configFileName, String modeName) {

        UiConfigFile uiConfigFile = null;

        for (MxMode mxMode : mxModesList) {
            if (mxMode.getMxModeName().equals(modeName)) {
                uiConfigFile = mxMode.getUiConfigFile(configFileName);
            }
        }

        return uiConfigFile;
    }

    public UiParameter getUiParameter(String parameterName, int instance) {

        // Create empty param:
        UiParameter uiParameterMerged = new UiParameter("");

        // Each mode contributes its own copy of the parameter, if it has one, merged in mode-list
        // order into a new object, so the result is never null even when no mode holds the
        // parameter.
        for (MxMode mxMode : mxModesList) {
            UiParameter uiParameter = mxMode.getUiParameter(parameterName, instance);
            if (uiParameter != null) {
                uiParameterMerged.merge(uiParameter);
            }
        }
        
        // Modes without this parameter get the "Never" condition, in modes list order:
        UiCondition uiCondition = AppController.getMxConditions().getUiCondition("Never");
        // The "Never" condition comes from the application-wide condition set; after this loop
        // every mode in mxModesList has a key in the map, which getUiParametersInMode relies on.
        Map<String, UiCondition> modeConditionList = uiParameterMerged.getModeConditionList();
        for (MxMode mxMode : mxModesList) {
            if (!modeConditionList.containsKey(mxMode.getMxModeName())) {
                uiParameterMerged.addModeCondition(mxMode.getMxModeName(), uiCondition);
            }
        }
        
        return uiParameterMerged;
    }

    /**
     * Same merge as getUiParameter, keyed by platform setting id instead of name and instance.
     */
    public UiPlatformSetting getUiPlatformSetting(String platformSettingId) {

        UiPlatformSetting uiPlatformSettingMerged = new UiPlatformSetting("", "");

        for (MxMode mxMode : mxModesList) {
            UiPlatformSetting uiPlatformSetting = mxMode.getUiPlatformSetting(platformSettingId);
            if (uiPlatformSetting != null) {
                uiPlatformSettingMerged.merge(uiPlatformSetting);
            }
        }
        
        // Modes without this platform setting get the "Never" condition, in modes list order:
        UiCondition uiCondition = AppController.getMxConditions().getUiCondition("Never");
        // As for parameters, this fill gives every mode an entry, which
        // getUiPlatformSettingsInMode reads without a null check.
        Map<String, UiCondition> modeConditionList = uiPlatformSettingMerged.getModeConditionList();
        for (MxMode mxMode : mxModesList) {
            if (!modeConditionList.containsKey(mxMode.getMxModeName())) {
                uiPlatformSettingMerged.addModeCondition(mxMode.getMxModeName(), uiCondition);
            }
        }        
        
        return uiPlatformSettingMerged;
    }

    /**
     * Returns one merged UiParameter per distinct (name, instance) pair, in order of first
     * appearance walking modes then each mode's params; each new pair is checked against the
     * results so far with a linear scan.
     */
    public List<UiParameter> getAllUiParameters() {

        List<UiParameter> uiParametersList = new ArrayList<>();
        boolean notInList = true;

        for (MxMode mxMode : mxModesList) {

            List<MxParam> mxParamsList = mxMode.getParamsList();

            for (MxParam mxParam : mxParamsList) {
                // Must be reset for each param, otherwise a param found earlier would suppress all
                // later ones.
                notInList = true;
                for (UiParameter uiParameter : uiParametersList) {
                    if (mxParam.getName().equals(uiParameter.getName()) && mxParam.getInstance() == uiParameter.getInstance()) {
                        notInList = false;
                        break;
                    }
                }
                if (notInList) {
                    // Returns merged parameter:
                    uiParametersList.add(getUiParameter(mxParam.getName(), mxParam.getInstance()));
                }
            }
        }

        return uiParametersList;
    }

    public List<UiPlatformSetting> getAllUiPlatformSettings() {

        List<UiPlatformSetting> uiPlatformSettingsList = new ArrayList<>();
        List<String> platformIdsList = new ArrayList<>();

        for (MxMode mxMode : mxModesList) {

            List<MxPlatformSetting> mxPlatformSettingsList = mxMode.getMxPlatformSettingsList();

            for (MxPlatformSetting mxPlatformSetting : mxPlatformSettingsList) {
                if (!platformIdsList.contains(mxPlatformSetting.getId())) {
                    platformIdsList.add(mxPlatformSetting.getId());
                }
            }
        }

        // Returns merged settings:
        for (String platformId : platformIdsList) {
            // Ids were collected and deduplicated first, so each platform setting is merged
            // exactly once, in first-seen order.
            uiPlatformSettingsList.add(getUiPlatformSetting(platformId));
        }

        return uiPlatformSettingsList;
    }

    public List<UiConfigFile> getAllUiConfigFiles() {

        // There is no merge in config file, simply return a list of all modes config file:
        List<UiConfigFile> uiConfigFilesList = new ArrayList<>();

        // No deduplication: two modes holding a file of the same name give two entries, each built
        // by its own mode.
        for (MxMode mxMode : mxModesList) {
            for (MxConfigFile mxConfigFile : mxMode.getMxConfigFilesList()) {
                uiConfigFilesList.add(mxMode.getUiConfigFile(mxConfigFile.getName()));
            }
        }

        return uiConfigFilesList;
    }
    
    /**
     * Filters the full merged list by exact tab and group text; each call rebuilds the merged
     * list.
     */
    public List<UiParameter> getUiParametersWithTabGroup(String tabName, String groupName) {

        List<UiParameter> uiParametersListToReturn = new ArrayList<>();
        List<UiParameter> uiParametersList = getAllUiParameters();

        for (UiParameter uiParameter : uiParametersList) {
            if (uiParameter.getTab().equals(tabName) && uiParameter.getGroup().equals(groupName)) {
                uiParametersListToReturn.add(uiParameter);
            }
        }
        return uiParametersListToReturn;
    }

    /**
     * Filters merged platform settings by exact group name.
     */
    public List<UiPlatformSetting> getUiPlatformSettingsWithGroup(String groupName) {

        List<UiPlatformSetting> uiPlatformSettingsListToReturn = new ArrayList<>();
        List<UiPlatformSetting> uiPlatformSettingsList = getAllUiPlatformSettings();

        for (UiPlatformSetting uiPlatformSetting : uiPlatformSettingsList) {
            if (uiPlatformSetting.getGroupName().equals(groupName)) {
                uiPlatformSettingsListToReturn.add(uiPlatformSetting);
            }
        }
        return uiPlatformSettingsListToReturn;
    }

    /**
     * mxModeName must be the name of a mode in mxModesList, because only those modes are given an
     * entry by the "Never" fill; a parameter is kept when its condition for that mode is anything
     * other than "Never".
     */
    public List<UiParameter> getUiParametersInMode(String mxModeName) {

        List<UiParameter> uiParametersListToReturn = new ArrayList<>();
        List<UiParameter> uiParametersList = getAllUiParameters();

        for (UiParameter uiParameter : uiParametersList) {
            if (!uiParameter.getModeConditionList().get(mxModeName).getName().equals("Never")) {
                uiParametersListToReturn.add(uiParameter);
            }
        }
        return uiParametersListToReturn;
    }

    /**
     * Same rule as getUiParametersInMode, applied to platform settings.
     */
    public List<UiPlatformSetting> getUiPlatformSettingsInMode(String mxModeName) {
        
        List<UiPlatformSetting> uiPlatformSettingsListToReturn = new ArrayList<>();
        List<UiPlatformSetting> uiPlatformSettingsList = getAllUiPlatformSettings();
        
        for (UiPlatformSetting uiPlatformSetting : uiPlatformSettingsList) {
            if (!uiPlatformSetting.getModeConditionList().get(mxModeName).getName().equals("Never")) {
                uiPlatformSettingsListToReturn.add(uiPlatformSetting);
            }
        }        
        return uiPlatformSettingsListToReturn;
    }

    /**
     * Returns all instances of one name in getAllUiParameters order; realignParameterInstances
     * numbers them in this order.
     */
    List<UiParameter> getUiParametersWithName(String parameterName) {
        List<UiParameter> uiParametersListToReturn = new ArrayList<>();
        List<UiParameter> uiParametersList = getAllUiParameters();
        for (UiParameter uiParameter : uiParametersList) {
            if (uiParameter.getName().equals(parameterName)) {
                uiParametersListToReturn.add(uiParameter);
            }
        }
        return uiParametersListToReturn;
    }

    /**
     * Parses "name#N" into a name and instance number, e.g. "GAIN#2" gives GAIN and 2; text
     * without '#' means instance 0; a non-numeric part after '#' makes Integer.parseInt throw
     * NumberFormatException; null is returned if nothing matches.
     */
    public UiParameter getUiParameterWithInstanceName(String instanceName) {
        UiParameter uiParameterToReturn = null;
        List<UiParameter> uiParametersList = getAllUiParameters();

        String parameterName;
        int instance;
        if (instanceName.contains("#")) {
            parameterName = instanceName.split("#")[0];
            instance = Integer.parseInt(instanceName.split("#")[1]);
        } else {
            parameterName = instanceName;
            instance = 0;
        }

        for (UiParameter uiParameter : uiParametersList) {
            if (uiParameter.getName().equals(parameterName) && uiParameter.getInstance() == instance) {
                uiParameterToReturn = uiParameter;
                break;
            }
        }
        return uiParameterToReturn;
    }

    /**
     * Returns Mx Mode with specified name
     *
     * @param mxModeName Mode Name
     * @return A MxMode
     */
    public MxMode getMxMode(String mxModeName) {

        for (MxMode mxMode : mxModesList) {
            if (mxMode.getMxModeName().equals(mxModeName)) {
                return mxMode;
            }
        }

        // A null result is possible; callers such as updateMxDefine depend on a prior check to
        // exclude it.
        return null;
    }

    /**
     * Returns Mx Mode with specified real name
     *
     * @param mxModeRealName Mode RealName
     * @return A MxMode
     */
    public MxMode getMxModeRealName(String mxModeRealName) {

        for (MxMode mxMode : mxModesList) {
            if (mxMode.getMxModeRealName().equals(mxModeRealName)) {
                return mxMode;
            }
        }

        // Real names are the names generated from components and bundles; they are matched here,
        // separately from the mode name used by getMxMode.
        return null;
    }

    /**
     * One RefMode per mode, in mode-list order.
     */
    public List<RefMode> generateRefModesList() {

        List<RefMode> refModesList = new ArrayList<>();

        for (MxMode mxMode : mxModesList) {
            refModesList.add(mxMode.generateRefMode());
        }

        return refModesList;
    }

    /**
     * Rebuilds refParameterListsMap in place, so a map given to the setter is cleared too.
     */
    public List<String> generateAndCheckRefParametersLists() {

        List<String> errors = new ArrayList<>();
        Map<String, RefParameter> parameterRefParamMap = new HashMap<>();

        // Clear previous parameters (if any):
        refParameterListsMap.clear();

        // First merge all modes param in a parameter based map:
        for (MxMode mxMode : mxModesList) {
            // The "name@@instance" key makes the first mode that holds an instance generate its
            // RefParameter; the same instance in later modes is skipped.
            for (MxParam mxParam : mxMode.getParamsList()) {
                // Do not recreate if already exists (will exists for each other mode instances):
                if (!parameterRefParamMap.containsKey(mxParam.getName() + "@@" + Integer.toString(mxParam.getInstance()))) {
                    parameterRefParamMap.put(mxParam.getName() + "@@" + Integer.toString(mxParam.getInstance()), mxParam.generateRefParameter());
                }
            }
        }

        // Second generate a refParam list for each parameter from the map:
        for (Map.Entry<String, RefParameter> entry : parameterRefParamMap.entrySet()) {
            // The part of the key before "@@" groups instances by name, e.g. "GAIN@@2" goes into
            // the list for "GAIN"; entries come from a HashMap, so order within a list does not
            // follow instance number.
            if (refParameterListsMap.containsKey(entry.getKey().split("@@")[0])) {
                refParameterListsMap.get(entry.getKey().split("@@")[0]).add(entry.getValue());
            } else {
                List<RefParameter> refParamList = new ArrayList<>();
                refParamList.add(entry.getValue());
                refParameterListsMap.put(entry.getKey().split("@@")[0], refParamList);
            }
        }

        // Reorder each list (param without conditions must be at the end of the list):
        for (Map.Entry<String, List<RefParameter>> entry : refParameterListsMap.entrySet()) {

            // Conditioned RefParameters keep their order and one with an empty condition list is
            // appended after them.
            List<RefParameter> refParameterList = entry.getValue();
            List<RefParameter> refParameterListOrdered = new ArrayList<>();
            RefParameter refParamWoCondition = null;
            for (RefParameter refParameter : refParameterList) {
                if (refParameter.getConditionList().isEmpty()) {
                    refParamWoCondition = refParameter;
                } else {
                    refParameterListOrdered.add(refParameter);
                }
            }
            if (refParamWoCondition != null) {
                refParameterListOrdered.add(refParamWoCondition);
            }
            // replace on an existing key is not a structural change to the HashMap, so it does not
            // break the entrySet iteration in progress.
            refParameterListsMap.replace(entry.getKey(), refParameterListOrdered);
        }

        return errors;
    }

    /**
     * Concatenates every mode's components, keeping only the first one seen for each (name, BSP IP
     * name, BSP mode name) triple.
     */
    public List<RefBspComponent> generateRefBspComponentList() {

        List<RefBspComponent> refBspComponentList = new ArrayList<>();

        for (MxMode mxMode : mxModesList) {
            for (RefBspComponent refBspComponentFromMode : mxMode.generateRefBspComponentList()) {

                boolean componentNotFound = true;
                for (RefBspComponent refBspComponent : refBspComponentList) {
                    if (refBspComponentFromMode.getName().equals(refBspComponent.getName())
                            && refBspComponentFromMode.getBspIpName().equals(refBspComponent.getBspIpName())
                            && refBspComponentFromMode.getBspModeName().equals(refBspComponent.getBspModeName())) {

                        componentNotFound = false;
                        break;
                    }
                }

                if (componentNotFound) {
                    refBspComponentList.add(refBspComponentFromMode);
                }
            }
        }

        return refBspComponentList;
    }

    /**
     * Matches on real name, not mode name, takes only the first matching mode, and returns an
     * empty list when none matches.
     */
    public List<RefConfigFile> generateRefConfigFilesList(String modeName) {

        List<RefConfigFile> refConfigFilesList = new ArrayList<>();

        for (MxMode mxMode : mxModesList) {
            if (mxMode.getMxModeRealName().equals(modeName)) {
                refConfigFilesList.addAll(mxMode.generateRefConfigFilesList());
                break;
            }
        }

        return refConfigFilesList;
    }

    /**
     * Moves parameters from one group to another tab and group in every mode.
     */
    void changeParameterTabGroup(MxGroup sourceMxGroup, MxTab destinationMxTab, MxGroup destinationMxGroup) {
        for (MxMode mxMode : mxModesList) {
            mxMode.changeParameterTabGroup(sourceMxGroup, destinationMxTab, destinationMxGroup);
        }
    }

    /**
     * Only the modes are cleared; refParameterListsMap keeps its last content until regenerated or
     * replaced.
     */
    public void closeProject() {
        mxModesList.clear();        
    }
    
    /**
     * Returns the live list, so callers that change it change this root directly.
     */
    public List<MxMode> getMxModesList() {
        return mxModesList;
    }

    /**
     * Gathers every applicable error rather than stopping at the first; for a new parameter it
     * also writes the instance number and mode conditions into uiParameter.
     */
    private ArrayList<String> checkParameter(UiParameter uiParameter, UiParameter oldUiParameter) {

        // These start at zero and are compared only when all three values of the chosen type
        // parsed.
        int minInt = 0;
        int maxInt = 0;
        int defaultInt = 0;
        long minHexa = 0;
        long maxHexa = 0;
        long defaultHexa = 0;

        ArrayList<String> errors = new ArrayList<>();
        // Starts at 1 and gains one per existing instance of the same name; e.g. with one existing
        // instance (numbered 0) the new one gets 2, and realignParameterInstances later renumbers
        // the pair to 1 and 2.
        int paramInstance = 1;
        boolean existingName;

        // reset:
        existingName = false;

        // Duplicate and condition checks run only when a name is given; the field checks below run
        // in every case.
        if (uiParameter.getName().isEmpty()) {
            errors.add(EMPTY_NAME_ERR);
        } else {
            if (oldUiParameter == null) {
                // Check if a param with the same name and same conditions exist:
                boolean newParamCondIsEmpty = uiParameter.getParameterConditionList().isEmpty();
                // Two instances clash when both have no parameter condition, or when both have one
                // and the first condition's expressions are equal; later conditions are not
                // compared.
                for (UiParameter uiParam : getAllUiParameters()) {
                    boolean paramCondIsEmpty = uiParam.getParameterConditionList().isEmpty();
                    if (uiParameter.getName().equals(uiParam.getName())) {
                        if (newParamCondIsEmpty && paramCondIsEmpty) {
                            errors.add(EXISTING_PARAMETER_ERR);
                            break;
                        } else if (!newParamCondIsEmpty && !paramCondIsEmpty) {
                            if (uiParam.getParameterConditionList().get(0).getExpression().equals(uiParameter.getParameterConditionList().get(0).getExpression())) {
                                errors.add(EXISTING_PARAMETER_ERR);
                                break;
                            }
                        }
                    }

                    // Compute the parameter instance:
                    if (uiParameter.getName().equals(uiParam.getName())) {
                        // The new instance copies the mode conditions of an existing same-name
                        // instance (the last one seen wins), so the mode-assignment check below
                        // uses those.
                        existingName = true;
                        paramInstance++;
                        uiParameter.setModeConditionList(uiParam.getModeConditionList());
                    }
                }
                if (existingName) {
                    uiParameter.setInstance(paramInstance);
                } else {
                    uiParameter.setInstance(0);
                }
            } else {
                // Modification of an existing parameter:
                boolean newParamCondIsEmpty = uiParameter.getParameterConditionList().isEmpty();
                // Keeping no condition on both old and new values skips the search below entirely.
                boolean oldParamCondIsEmpty = oldUiParameter.getParameterConditionList().isEmpty();
                boolean condIsModified = false;

                if (!(newParamCondIsEmpty && oldParamCondIsEmpty)) {

                    if (!newParamCondIsEmpty) {
                        if (!oldParamCondIsEmpty) {
                            // old and new conditions exist, check if the expression of conditions has been modified:
                            if (!oldUiParameter.getParameterConditionList().get(0).getExpression().equals(uiParameter.getParameterConditionList().get(0).getExpression())) {
                                // condIsModified stays false when a condition is removed; that
                                // case is still checked below through the empty-condition branch.
                                condIsModified = true;
                            }
                        } else {
                            // there is no more old condition and a new condition has been added to this param:
                            condIsModified = true;
                        }
                    }

                    // Check if a param with the same (old) name and same (new) conditions exist:
                    for (UiParameter uiParam : getAllUiParameters()) {
                        // The edited parameter's stored copy cannot trigger an error: if it had no
                        // condition the whole search was skipped, and if it had one, its old
                        // expression differs from a modified new one.
                        if (uiParameter.getName().equals(uiParam.getName())) {
                            boolean paramCondIsEmpty = uiParam.getParameterConditionList().isEmpty();
                            if (newParamCondIsEmpty && paramCondIsEmpty) {
                                errors.add(CONDITION_USED_ERR);
                                break;
                            } else if (!newParamCondIsEmpty && !paramCondIsEmpty) {
                                // only compare if condition has indeed been modified:
                                if (condIsModified) {
                                    if (uiParam.getParameterConditionList().get(0).getExpression().equals(uiParameter.getParameterConditionList().get(0).getExpression())) {
                                        errors.add(CONDITION_USED_ERR);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // These checks run even after a name error, so all missing fields are reported in one
        // pass.
        if (uiParameter.getDisplayedName().isEmpty()) {
            errors.add(EMPTY_DISPLAYED_NAME_ERR);
        }

        if (uiParameter.getType().isEmpty()) {
            errors.add(EMPTY_TYPE_ERR);
        }

        if (uiParameter.getTab().isEmpty()) {
            errors.add(EMPTY_TAB_ERR);
        }

        if (uiParameter.getGroup().isEmpty()) {
            errors.add(EMPTY_GROUP_ERR);
        }

        // A bare "0x" prefix counts as an empty default, in line with the hex min/max check.
        if (uiParameter.getDefaultValue().isEmpty() || uiParameter.getDefaultValue().equals("0x")) {
            errors.add(EMPTY_DEFAULT_VALUE_ERR);
        } else {
            // Only "list", "integer" and "hex" get value checks; any other type passes with just
            // the field checks above.
            switch (uiParameter.getType()) {
                case "list":
                    if (uiParameter.getPossibleValuesList().size() < 1) {
                        errors.add(EMPTY_POSSIBLE_VALUES_ERR);
                    } else {
                        // The default must match a possible value's text exactly.
                        boolean valueFound = false;
                        for (UiPossibleValue uiPossibleValue : uiParameter.getPossibleValuesList()) {
                            if (uiPossibleValue.getValue().equals(uiParameter.getDefaultValue())) {
                                valueFound = true;
                            }
                        }
                        if (!valueFound) {
                            errors.add(DEFAULT_VALUE_OUT_OF_POSSIBLE_ERR);
                        }
                    }
                    break;
                case "integer":
                    if (uiParameter.getMax().isEmpty() || uiParameter.getMin().isEmpty()) {
                        errors.add(EMPTY_MIN_MAX_ERR);
                    } else {
                        // Check integer validity:
                        boolean validNumber = true;
                        // Each of max, min and default is parsed on its own so each bad field gets
                        // its own message; e.g. min 0, max 255, default 300 parses but fails the
                        // bounds, while min 10, max 5 reports only min greater than max.
                        try {
                            maxInt = Integer.parseInt(uiParameter.getMax());
                        } catch (NumberFormatException e) {
                            errors.add(INTEGER_MAX_NOT_VALID_ERR);
                            validNumber = false;
                        }
                        try {
                            minInt = Integer.parseInt(uiParameter.getMin());
                        } catch (NumberFormatException e) {
                            errors.add(INTEGER_MIN_NOT_VALID_ERR);
                            validNumber = false;
                        }
                        try {
                            defaultInt = Integer.parseInt(uiParameter.getDefaultValue());
                        } catch (NumberFormatException e) {
                            errors.add(INTEGER_DEFAULT_NOT_VALID_ERR);
                            validNumber = false;
                        }
                        if (validNumber) {
                            if (minInt > maxInt) {
                                errors.add(MIN_GREATER_THAN_MAX_ERR);
                            } else {
                                if (defaultInt < minInt || defaultInt > maxInt) {
                                    errors.add(DEFAULT_VALUE_OUT_OF_MIN_MAX_ERR);
                                }
                            }
                        }
                    }
                    break;
                case "hex":
                    // Only "0x" alone counts as empty here; an empty string instead fails in the
                    // parse below as invalid.
                    if (uiParameter.getMax().equals("0x") || uiParameter.getMin().equals("0x")) {
                        errors.add(EMPTY_MIN_MAX_ERR);
                    } else {
                        // Check hexa validity:
                        boolean validNumber = true;
                        // The text after the first lowercase 'x' is parsed as base 16, e.g. "0x1F"
                        // gives 31; text with no 'x' leaves no second element, caught as
                        // ArrayIndexOutOfBoundsException; long allows values up to
                        // 0x7FFFFFFFFFFFFFFF.
                        try {
                            maxHexa = Long.parseLong(uiParameter.getMax().split("x")[1], 16);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            errors.add(HEXA_MAX_NOT_VALID_ERR);
                            validNumber = false;
                        }
                        try {
                            minHexa = Long.parseLong(uiParameter.getMin().split("x")[1], 16);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            errors.add(HEXA_MIN_NOT_VALID_ERR);
                            validNumber = false;
                        }
                        try {
                            defaultHexa = Long.parseLong(uiParameter.getDefaultValue().split("x")[1], 16);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            errors.add(HEXA_DEFAULT_NOT_VALID_ERR);
                            validNumber = false;
                        }
                        if (validNumber) {
                            if (minHexa > maxHexa) {
                                errors.add(MIN_GREATER_THAN_MAX_ERR);
                            } else {
                                if (defaultHexa < minHexa || defaultHexa > maxHexa) {
                                    errors.add(DEFAULT_VALUE_OUT_OF_MIN_MAX_ERR);
                                }
                            }
                        }
                    }
                    break;
            }
        }

        // Check associated modes:
        errors.add(NO_MODE_ASSIGNMENT_ERR); // set an err by default: removed below if at least one mode condition is not "Never".
        // An empty mode-condition map leaves the error in place; several non-"Never" modes call
        // remove again, which then finds nothing.
        for (Map.Entry<String, UiCondition> entry : uiParameter.getModeConditionList().entrySet()) {
            if (!entry.getValue().getName().equals("Never")) {
                // remove err:
                errors.remove(NO_MODE_ASSIGNMENT_ERR);
            }
        }

        return errors;
    }

    private void realignParameterInstances(String parameterName) {
        // Renumber the remaining instances of this parameter:
        List<UiParameter> uiParametersList = getUiParametersWithName(parameterName);

        // Two or more instances are numbered 1 upward in getUiParametersWithName order, one
        // instance goes back to 0 and none leaves nothing to do.
        int size = uiParametersList.size();
        if (size > 1) {
            int instance = 1;
            for (UiParameter uiParameter : uiParametersList) {
                updateParameterInstance(uiParameter, instance);
                instance++;
            }
        } else if (size == 1) {
            // There is only 1 instance of this parameter, it must be set to 0 (default value):
            updateParameterInstance(uiParametersList.get(0), 0);
        }
    }

    /**
     * Name uniqueness is checked across all modes only for new files; edits of an existing file
     * skip it.
     */
    private ArrayList<String> checkConfigFile(UiConfigFile uiConfigFile, boolean newConfigFile) {

        ArrayList<String> errors = new ArrayList<>();

        if (uiConfigFile.getName().isEmpty()) {
            errors.add(EMPTY_NAME_ERR);
        } else if (newConfigFile) {
            for (UiConfigFile uiConfigF : getAllUiConfigFiles()) {
                if (uiConfigFile.getName().equals(uiConfigF.getName())) {
                    errors.add(EXISTING_NAME_ERR);
                    break;
                }
            }
        }

        return errors;
    }

    /**
     * The else-if chain reports only the first failing check; the duplicate search is limited to
     * the define's own mode and skipped when an edit leaves the define the same as before.
     */
    private ArrayList<String> checkDefine(UiDefine uiDefine, UiDefine oldUiDefine) {
        ArrayList<String> errors = new ArrayList<>();
        MxMode mxMode = getMxMode(uiDefine.getModeName());

        if (uiDefine.getName().isEmpty()) {
            errors.add(EMPTY_NAME_ERR);
        }
        else if (uiDefine.getModeName().isEmpty()) {
            errors.add(EMPTY_MODE_NAME_ERR);
        }
        else if (mxMode == null) {
            errors.add(UNKNOWN_MODE_ERR);
        }
        else if (oldUiDefine == null || !(uiDefine.isSameDefine(oldUiDefine))) {
            if (mxMode.getUiDefine(uiDefine) != null) {
                errors.add(EXISTING_DEFINE_ERR);
            }
        }
        return errors;
    }

    /**
     * For a creation a clashing id reports EXISTING_ID_ERR, while an edit that changes the id to
     * one in use reports EXISTING_NAME_ERR.
     */
    private ArrayList<String> checkPlatformSetting(UiPlatformSetting uiPlatformSetting, UiPlatformSetting oldUiPlatformSetting) {

        ArrayList<String> errors = new ArrayList<>();

        if (uiPlatformSetting.getName().isEmpty() || uiPlatformSetting.getGroupName().isEmpty()) {
            errors.add(EMPTY_NAME_OR_GROUP_ERR);
        } else {
            if (oldUiPlatformSetting == null) {
                // check if id (name&group) already exist:
                for (UiPlatformSetting uiPlatform : getAllUiPlatformSettings()) {
                    if (uiPlatformSetting.getId().equals(uiPlatform.getId())) {
                        errors.add(EXISTING_ID_ERR);
                        break;
                    }
                }
            } else {
                // Only check if id has been modified:
                if (!uiPlatformSetting.getId().equals(oldUiPlatformSetting.getId())) {
                    for (UiPlatformSetting uiPlatform : getAllUiPlatformSettings()) {
                        if (uiPlatformSetting.getId().equals(uiPlatform.getId())) {
                            errors.add(EXISTING_NAME_ERR);
                            break;
                        }
                    }
                }
            }
        }

        if (uiPlatformSetting.getApi().isEmpty()) {
            errors.add(EMPTY_API_ERR);
        }

        if (uiPlatformSetting.getFilterList().isEmpty()) {
            errors.add(EMPTY_FILTER_ERR);
        } else {
            for (UiFilter filter : uiPlatformSetting.getFilterList()) {
                if (filter.getComment().isEmpty()) {
                    errors.add(EMPTY_COMMENT_ERR);
                    break;
                }
            }
            // Only for these two API values must each filter list at least one template file.
            if (uiPlatformSetting.getApi().equals("Unknown") || uiPlatformSetting.getApi().equals("HAL_EXTI_DRIVER")) {
                for (UiFilter filter : uiPlatformSetting.getFilterList()) {
                    if (filter.getUiFilesList().isEmpty()) {
                        errors.add(EMPTY_FILES_LIST_ERR);
                        break;
                    }
                }
            }
        }

        // Check associated modes:
        errors.add(NO_MODE_ASSIGNMENT_ERR); // set an err by default: removed below if at least one mode condition is not "Never".
        for (Map.Entry<String, UiCondition> entry : uiPlatformSetting.getModeConditionList().entrySet()) {
            if (!entry.getValue().getName().equals("Never")) {
                // remove err:
                errors.remove(NO_MODE_ASSIGNMENT_ERR);
            }
        }

        return errors;
    }
    
    /**
     * True only when no mode has a define, parameter, platform setting or config file and the
     * application's module name map is empty; defines are checked first with an early exit.
     */
    public boolean isEmpty() {
        boolean hasDefine = false;
        for(MxMode mxMode : mxModesList) {
            if(!mxMode.getMxDefinesList().isEmpty()) {
                hasDefine = true;
                break;
            }
        }
        return getAllUiParameters().isEmpty() &&
               getAllUiPlatformSettings().isEmpty() &&
               AppController.getPdscRoot().getModuleNames().getModulesNameMap().isEmpty() &&
               getAllUiConfigFiles().isEmpty() &&
               !hasDefine;
    }

    /**
     * The real name comes from the component; a mode with that real name already present means
     * nothing is added, otherwise the new empty mode is appended at the end.
     */
    public void addMxMode(Component component) {
        
        boolean mxModeFound = false;

        RefMode refMode = new RefMode(MxPackages.generateRefModeName(component));

        // Check if it already exists:
        for (MxMode mxMode : mxModesList) {
            if (mxMode.getMxModeRealName().equals(refMode.getName())) {
                mxModeFound = true;
                break;
            }
        }

        if (!mxModeFound) {
            // Creates the Mode:
            MxMode mxMode = new MxMode(refMode);

            // Adds the mode in the global mxModesList:
            mxModesList.add(mxMode);
        }
    }

    public void addMxMode(Bundle bundle) {
        
        boolean mxModeFound = false;
        
        // Wrapping the bundle in a Component with a fixed group lets the same name generator be
        // used; the removal, update and reorder methods build bundle names the same way so the
        // names match.
        Component dummyComponent = new Component(bundle, "GroupToBeDefined");
        RefMode refMode = new RefMode(MxPackages.generateRefModeName(dummyComponent));

        // Check if it already exists:
        for (MxMode mxMode : mxModesList) {
            if (mxMode.getMxModeRealName().equals(refMode.getName())) {
                mxModeFound = true;
                break;
            }
        }

        if (!mxModeFound) {
            // Creates the Mode:
            MxMode mxMode = new MxMode(refMode);

            // Adds the mode in the global mxModesList:
            mxModesList.add(mxMode);
        }
    }

    /**
     * Stopping right after the removal keeps the for-each loop from continuing over a list it just
     * changed, which would throw ConcurrentModificationException.
     */
    public void removeMxMode(Component component) {
        
        String modeName = MxPackages.generateRefModeName(component);
        
        for (MxMode mxMode : mxModesList) {
            if (mxMode.getMxModeRealName().equals(modeName)) {
                mxModesList.remove(mxMode);
                break;
            }
        }
    }

    /**
     * Removes the first mode whose real name matches the bundle's generated name.
     */
    public void removeMxMode(Bundle bundle) {
        
        String modeName = MxPackages.generateRefModeName(new Component(bundle, "GroupToBeDefined"));
        
        for (MxMode mxMode : mxModesList) {
            if (mxMode.getMxModeRealName().equals(modeName)) {
                mxModesList.remove(mxMode);
                break;
            }
        }
    }

    public void updateMxMode(Component oldComponent, Component newComponent) {
        
        MxMode newMxMode = null;
        MxMode oldMxMode = null;
                
        String oldModeName = MxPackages.generateRefModeName(oldComponent);
        String newModeName = MxPackages.generateRefModeName(newComponent);
        
        // If no mode has the new name yet: creates it when the old component is in a bundle,
        // otherwise renames the old mode:
        
        if (!oldModeName.equals(newModeName)) {
            // Both lookups run only when the generated name actually changed.
            for (MxMode mxMode : mxModesList) {
                if (mxMode.getMxModeRealName().equals(newModeName)) {
                    newMxMode = mxMode;
                    break;
                }
            } 
            for (MxMode mxMode : mxModesList) {
                if (mxMode.getMxModeRealName().equals(oldModeName)) {
                    oldMxMode = mxMode;
                    break;
                }
            }
            // When a mode already has the new name nothing is changed; in the non-bundle branch
            // the old mode is assumed to exist, and it keeps its content under the new real name.
            if (newMxMode == null) {
                if (oldComponent.isInBundle()) {
                    addMxMode(newComponent);
                }
                else {
                    oldMxMode.setMxModeRealName(newModeName);
                }
            }
        }
    }

    /**
     * Renames the first mode with the old generated name in place; if the new name is unchanged,
     * nothing happens.
     */
    public void updateMxMode(Bundle oldBundle, Bundle newBundle) {
        
        String oldModeName = MxPackages.generateRefModeName(new Component(oldBundle, "GroupToBeDefined"));
        String newModeName = MxPackages.generateRefModeName(new Component(newBundle, "GroupToBeDefined"));
        
        if (!oldModeName.equals(newModeName)) {
            for (MxMode mxMode : mxModesList) {
                if (mxMode.getMxModeRealName().equals(oldModeName)) {
                    mxMode.setMxModeRealName(newModeName);
                    break;
                }
            }
        }
    }

    /**
     * Expected order is components first, then bundles; the modes are replaced only when every
     * expected name maps to a mode, otherwise errors are returned and the order is unchanged.
     */
    public List<String> reorderMxModesList() {
        
        List<String> errors = new ArrayList<>();
        
        List<Bundle> bundlesList = AppController.getPdscRoot().getPdscComponents().getBundlesList(true);
        List<Component> componentsList = AppController.getPdscRoot().getPdscComponents().getComponentsList(true);
        
        List<String> reorderedModeNamesList = new ArrayList<>();
        List<String> reorderedModeNamesListWoDuplicates = new ArrayList<>();
        List<MxMode> reorderedMxModesList = new ArrayList<>();
        
        for (Component component : componentsList) {
            reorderedModeNamesList.add(MxPackages.generateRefModeName(component));
        }

        for (Bundle bundle : bundlesList){  
            reorderedModeNamesList.add(MxPackages.generateRefModeName(new Component(bundle, "GroupToBeDefined")));
        }

        // Mode names may be duplicated: filter the list of mode names to reorder, without duplicates:
        for(String modeName : reorderedModeNamesList) {
            // Keeps first occurrences; e.g. two components yielding m1 plus a bundle yielding m2
            // give m1, m2, so exactly two modes are required.
            if (!reorderedModeNamesListWoDuplicates.contains(modeName)) {
                reorderedModeNamesListWoDuplicates.add(modeName);
            }
        }
               
        if (reorderedModeNamesListWoDuplicates.size() != mxModesList.size()) {
            errors.add("- reordering: modes number not equal to components+bunbles number.");
            LOG.debug("- reordering: modes number not equal to components+bunbles number.");
        }
        else {
            for (String mxModeName : reorderedModeNamesListWoDuplicates) {
                boolean modeFound = false;
                for (MxMode mxMode : mxModesList) {
                    if (mxMode.getMxModeRealName().equals(mxModeName)) {
                        reorderedMxModesList.add(mxMode);
                        modeFound = true;
                        break;
                    }
                }
                if (!modeFound) {
                    errors.add("- reordering: mode not found: " +mxModeName);
                    LOG.debug("- reordering: mode not found: " + mxModeName);
                    break;
                }
            }
            // Clearing and refilling keeps the same list object that getMxModesList handed out.
            if (errors.isEmpty()) {
                mxModesList.clear();
                mxModesList.addAll(reorderedMxModesList);
            }
        }
        
        return errors;
    }

    /**
     * Returns the live map that generateAndCheckRefParametersLists fills.
     */
    public Map<String, List<RefParameter>> getRefParameterListsMap() {
        return refParameterListsMap;
    }

    /**
     * The map passed in becomes the one that the next generation clears and refills.
     */
    public void setRefParameterListsMap(Map<String, List<RefParameter>> refParameterListsMap) {
        this.refParameterListsMap = refParameterListsMap;
    }
}

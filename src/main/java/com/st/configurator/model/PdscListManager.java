/*
 * Keeps the pick lists offered for pack component attributes: class, vendor and variant lists,
 * plus maps from a class to its groups and to its sub-groups. The constructor and closeProject
 * seed them from the configurator constants and one default vendor. addCustomsUsedInPack then
 * merges in values found in the components, bundles and APIs of the current pack description. The
 * getters hand out the live collections, so callers that modify them change this manager's state.
 */
package com.st.configurator.model;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.view.mx.ConfiguratorViewConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PdscListManager {
    
    private Map<String, List<String>> pdscClassLinkToGroupMap = new HashMap<String, List<String>>();
    private Map<String, List<String>> pdscClassLinkToSubMap = new HashMap<String, List<String>>();
    private List<String> pdscClassList = new ArrayList<String>();
    private List<String> pdscVendorList = new ArrayList<String>();
    private List<String> pdscVariantList = new ArrayList<String>();
    
    public PdscListManager() {
        initListAndMap();
    }
    
    private void initListAndMap() {
        // putAll copies only references, so these maps start out sharing their list objects with
        // the constant maps; the add methods below therefore replace a list instead of modifying
        // it.
        pdscClassLinkToGroupMap.putAll(ConfiguratorViewConstants.PDSC_CLASSLINKTOGROUPLIST_MAP);
        pdscClassLinkToSubMap.putAll(ConfiguratorViewConstants.PDSC_CLASSLINKTOSUBLIST_MAP);
        pdscClassList.addAll(ConfiguratorConstants.PDSC_CCLASS);
        pdscVendorList.add("STMicroelectronics");
    }
    
    public void addSubToSubMap(String cclass, String newSub) {
        if (pdscClassLinkToSubMap.containsKey(cclass)) {
            // Adding to a copy and putting the copy back leaves the list shared with
            // ConfiguratorViewConstants untouched. A value already present causes no change, and
            // an unknown class gets a new one-element list.
            List<String> subList = new ArrayList<String>(pdscClassLinkToSubMap.get(cclass));
            if (!subList.contains(newSub)) {
                subList.add(newSub);
                pdscClassLinkToSubMap.replace(cclass, subList);
            }
        } else {
            List<String> subList = new ArrayList<String>();
            subList.add(newSub);
            pdscClassLinkToSubMap.put(cclass, subList);
        }
    }
    
    public void addGroupToGroupMap(String cclass, String newGroup) {
        if (pdscClassLinkToGroupMap.containsKey(cclass)) {
            List<String> groupList = new ArrayList<String>(pdscClassLinkToGroupMap.get(cclass));
            if (!groupList.contains(newGroup)) {
                groupList.add(newGroup);
                pdscClassLinkToGroupMap.replace(cclass, groupList);
            }
        } else {
            List<String> groupList = new ArrayList<String>();
            groupList.add(newGroup);
            pdscClassLinkToGroupMap.put(cclass, groupList);
        }
    }
    
    /**
     * Flattens the groups of all classes into one new list in map iteration order, so a group
     * listed under two classes appears twice.
     */
    public List<String> getAllGroups() {
        List<String> groupList = new ArrayList<String>();
        Set cles = pdscClassLinkToGroupMap.keySet();
        Iterator it = cles.iterator();
        while (it.hasNext()){
            Object cle = it.next();
            List<String> groups = pdscClassLinkToGroupMap.get(cle);
            groupList.addAll(groups);
        }
        return groupList;
    }
    
    public List<String> getAllSubGroups() {
        List<String> subGroupList = new ArrayList<String>();
        Set cles = pdscClassLinkToSubMap.keySet();
        Iterator it = cles.iterator();
        while (it.hasNext()){
            Object cle = it.next();
            List<String> subGroups = pdscClassLinkToSubMap.get(cle);
            subGroupList.addAll(subGroups);
        }
        return subGroupList;
    }
    
    /**
     * Clearing before reseeding drops everything merged from the closed project's pack, leaving
     * the same state as a new instance.
     */
    public void closeProject() {
        pdscClassLinkToGroupMap.clear();
        pdscClassLinkToSubMap.clear();
        pdscClassList.clear();
        pdscVendorList.clear();
        pdscVariantList.clear();
        initListAndMap();
    }

    public Map<String, List<String>> getPdscClassLinkToGroupMap() {
        return pdscClassLinkToGroupMap;
    }

    public Map<String, List<String>> getPdscClassLinkToSubMap() {
        return pdscClassLinkToSubMap;
    }

    public List<String> getPdscClassList() {
        return pdscClassList;
    }

    public List<String> getPdscVendorList() {
        return pdscVendorList;
    }

    public List<String> getPdscVariantList() {
        return pdscVariantList;
    }
    
    /**
     * The call order decides which class a shared group or sub-group lands under, because the
     * first class to bring a value keeps it.
     */
    public void addCustomsUsedInPack() {
        searchCustomInComponents(AppController.getPdscRoot().getPdscComponents().getComponentsList(false));
        searchCustomInBundles(AppController.getPdscRoot().getPdscComponents().getBundlesList(false));
        searchCustomInApis(AppController.getPdscRoot().getPdscApis().getApisList(false));
    }
    
    private void searchCustomInComponents(List<Component> components){
        for (Component component : components) {
            if (!pdscClassList.contains(component.getCClass())) {
                pdscClassList.add(component.getCClass());
            }
            if (!pdscVendorList.contains(component.getCVendor())) {
                pdscVendorList.add(component.getCVendor());
            }
            // The check covers the groups of every class, so a group already offered under some
            // class is not added again under another. For example, if class A already lists group
            // G, a component of class B with group G leaves B's list unchanged.
            if (!getAllGroups().contains(component.getCGroup())) {
                addGroupToGroupMap(component.getCClass(), component.getCGroup());
            }
            if (!getAllSubGroups().contains(component.getCSub())) {
                addSubToSubMap(component.getCClass(), component.getCSub());
            }
            if (!pdscVariantList.contains(component.getCVariant())) {
                pdscVariantList.add(component.getCVariant());
            }
        }
    }
    
    private void searchCustomInBundles(List<Bundle> bundles) {
        for (Bundle bundle : bundles) {
            // A bundle's own components are merged as plain components, and then the bundle's
            // vendor is added.
            searchCustomInComponents(bundle.getComponentList());
            if (!pdscVendorList.contains(bundle.getCVendor())) {
                pdscVendorList.add(bundle.getCVendor());
            }
        }
    }
    
    /**
     * Only the class and the group are read from each API.
     */
    private void searchCustomInApis(List<Api> apis) {
        for (Api api : apis) {
            if (!pdscClassList.contains(api.getCClass())) {
                pdscClassList.add(api.getCClass());
            }
            if (!getAllGroups().contains(api.getGroup())) {
                addGroupToGroupMap(api.getCClass(), api.getGroup());
            }
        }
    }
}

/*
 * Gathers the require, accept and deny tests of pack conditions and turns them into dependency
 * data for components. initLists loads the compliant conditions and resets the per-load
 * collections, and components are then registered with addComponentReference or
 * addOfferedComponent. genDependencies walks conditions recursively and appends device and
 * component filters to named buckets; each bucket holds three lists at index 0 accept, 1 require,
 * 2 deny. genConditionsDependencies and genDependenciesModel record per-condition entries and a
 * tree of FilterComponent nodes. buildExternalDependencies and computeDependencies then write into
 * each offered component either a comma list of required ids or a logical AND, OR, NOT expression
 * over ids.
 */
package com.st.ipmodeconfigmanager.engine;

import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.ipmodeconfigmanager.xml.FilterDevice;
import com.st.ipmodeconfigmanager.xml.MxPackages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ConditionMgr {


	final static Logger LOGGER = Logger.getLogger(ConditionMgr.class.getName());

	private final static String CAUSE = " cause : ";
	/**
	 * Suffix appended to each non-empty condition internal name in genConditionListFromCondId, so
	 * a name becomes a test of the form name=true.
	 */
	private final static String CONDITIONAL_EXPRESSION_TEST_TRUE = "=true";
	/**
	 * Prefix of the names built by generateConditionName.
	 */
	private final static String CONDITIONAL_EXPRESSION_PREFIX = "CMPCND_";
	/**
	 * Joins terms in require and deny expressions; accept terms are joined with OR instead.
	 */
	private final static String AND = " AND ";


	// Reset by initLists
	private HashMap<String, Condition> conditionMap;
	/**
	 * Components registered through addComponentReference, kept in call order; genDependencies()
	 * walks each one again under its own bucket name.
	 */
	private List<Component> componentList;

	/**
	 * Distinct condition ids of registered components; being a HashSet, its iteration order in
	 * genDependencies() does not follow insertion order.
	 */
	private HashSet<String> rootConditionList;

	// Generated consequently by addComponentEntry
	private HashMap<String, List<List<FilterDevice>>> filterDeviceListMap;
	/**
	 * Like filterDeviceListMap: the key is an internal component name, or "" for the root bucket
	 * filled while no component is current, and the value holds three lists at index 0 accept, 1
	 * require, 2 deny.
	 */
	private HashMap<String, List<List<FilterComponent>>> filterComponentListMap;

	/**
	 * Components the caller offers; an unknown condition is blanked on entry, and
	 * buildExternalDependencies and computeDependencies write dependency strings into them.
	 */
	private List<FilterComponent> offeredFilterComponentList;

	/**
	 * Root-bucket requirements that no offered component matches, rebuilt by
	 * buildRequiredExternalFilterComponentList; their ids are what buildExternalDependencies
	 * emits.
	 */
	private List<FilterComponent> requiredExternalFilterComponentList;
	/**
	 * Pool of distinct leaf filters met while building condition models; an equal filter found
	 * later reuses the pooled instance, so a single id stands for all of them.
	 */
	private List<FilterComponent> requiredFilterComponentList;


	/**
	 * Per condition id, three ConditionEntry objects at index 0 accept, 1 require, 2 deny, created
	 * by initLists and filled by genConditionsDependencies.
	 */
	private HashMap<String, List<ConditionEntry>> conditionEntriesListMap;
	/**
	 * Per condition id, the root FilterComponent tree built by genDependenciesModel and read by
	 * computeDependencies.
	 */
	private HashMap<String, FilterComponent> conditionEntriesModel;

	/**
	 * Selects the bucket that parseTest writes into; an empty string means the root bucket created
	 * by initLists.
	 */
	private String currComponentName;
	/**
	 * True once buildRequiredExternalFilterComponentList has run since the last initLists, so
	 * buildExternalDependencies builds that list only once.
	 */
	private boolean requiredListInitialized;

	/*
	 * Constructors
	 */
	public ConditionMgr() {

		// The constructor only allocates the collections; initLists must run before any method
		// that reads the "" bucket, because that entry is created there.
		currComponentName = "";
		requiredListInitialized = false;

		conditionMap = new HashMap<String, Condition>();
		componentList = new ArrayList<Component>();
		filterDeviceListMap = new HashMap<String, List<List<FilterDevice>>>();
		filterComponentListMap = new HashMap<String, List<List<FilterComponent>>>();

		rootConditionList = new HashSet<String>();
		offeredFilterComponentList = new ArrayList<FilterComponent>();

		requiredExternalFilterComponentList = new ArrayList<FilterComponent>();
		requiredFilterComponentList = new ArrayList<FilterComponent>();

		conditionEntriesListMap = new HashMap<String, List<ConditionEntry>>();
		conditionEntriesModel = new HashMap<String, FilterComponent>();
	}

	/*
	 * static entry generation
	 */
	public void initLists(List<Condition> conditionList) {

		// Clears the collections listed here so that a second load does not mix condition sets.
		conditionMap.clear();
		componentList.clear();
		filterDeviceListMap.clear();
		filterComponentListMap.clear();
		rootConditionList.clear();
		offeredFilterComponentList.clear();
		requiredExternalFilterComponentList.clear();
		requiredFilterComponentList.clear();
		conditionEntriesListMap.clear();
		requiredListInitialized = false;

		// Recreates the root bucket that genDependencies() fills and that getAcceptedDeviceList,
		// getRequiredDeviceList and buildRequiredExternalFilterComponentList read; without it
		// those calls would dereference a missing entry.
		addComponentMapEntry("");

		for (Condition cond : conditionList) {
			// Non-compliant conditions are dropped here, so later references to their ids fail
			// lookup and are logged or skipped instead of being parsed.
			if (cond.isCompliant()) {
				conditionMap.put(cond.getId(), cond);
				try {
					addConditionMapEntry(cond);
				} catch (Exception e) {
					LOGGER.error(e.getCause());
				}
			}
		}
	}

	/**
	 * Looks up a loaded condition; an unknown or dropped id raises NullPointerException, which the
	 * callers in this class catch and log.
	 */
	public Condition getConditionFromId(String conditionId) throws Exception {
		Condition condition = conditionMap.get(conditionId);
		if (condition == null) {
			throw new NullPointerException("Invalid entry for : " + conditionId);
		}
		return condition;
	}

	public boolean isConditionExist(String conditionId) {

		Condition condition = conditionMap.get(conditionId);
		return (condition != null);
	}

	/**
	 * Returns a new list holding the keys, so the caller can change it without touching
	 * conditionMap; its order follows HashMap iteration.
	 */
	public List<String> getConditionIdList() {
		List<String> conditionIdList = new ArrayList<String>();

		// Condition IDs from conditionMap
		Set<String> condKeys = conditionMap.keySet();
		conditionIdList.addAll(condKeys);
		return conditionIdList;
	}
	
	/**
	 * Wraps the component as a filter and appends it to the offered list; returns false only when
	 * building the filter throws, for example on a null component.
	 */
	public boolean addOfferedComponent(Component component) {
		boolean state = false;
		try {
			FilterComponent fcomp = createFilterComponent(component);
			String condition = component.getCondition();
			 // A condition id that is not loaded (unknown or non-compliant) is replaced by an
			 // empty string, so computeDependencies finds no model for it.
			 if(conditionMap.get(condition) == null) {
				 fcomp.setCondition("");
			 }
			 offeredFilterComponentList.add(fcomp);
			 state = true;
		} catch(Exception e) {
			LOGGER.error("Cannot add an Offered component");
			LOGGER.error(e);
		}
		
		return state;
	}
		
	public List<FilterComponent> getOfferedFilterComponentList() {
		return offeredFilterComponentList;
	}


	/**
	 * Registers the component, then walks its condition tree into the component's own bucket.
	 * Returns true only when the component has a non-empty condition; a component without one is
	 * still registered but yields false.
	 */
	public boolean addComponentReference(Component component) {
		boolean state = false;
		String condition = "";
		try {		
			addComponentEntry(component);
			// Must be set before genDependencies so that parseTest writes into this component's
			// bucket, and cleared afterwards so that later root walks use "".
			currComponentName = generateInternalComponentName(component);
			state = true;				
			
			condition = component.getCondition();
			if (!condition.isEmpty()) {
				genDependencies(condition);				
			}else{
				state = false;
			}	
            currComponentName = "";
		} catch (Exception e) {
			LOGGER.error(e.getCause());
			LOGGER.error(e);
		}		
                
		return state;
	}


	/**
	 * Runs in two passes: first each root condition id is walked with the empty name, so all tests
	 * gather in the root bucket; then each registered component's condition is walked again into
	 * its own bucket. Bucket lists only grow, so a repeated call appends duplicates; readers pass
	 * the lists through the getUnique helpers.
	 */
	public void genDependencies() {

		currComponentName = "";

		for (String condStr : rootConditionList) {
			try {
				genDependencies(condStr);
			} catch (Exception e) {
				LOGGER.error(e.getMessage());
				LOGGER.error(e);
			}
		}

		for (Component cmp : componentList) {

			// Switches the target bucket to this component before its condition is walked.
			currComponentName = generateInternalComponentName(cmp);			
			String conditionId = cmp.getCondition();

			if (!conditionId.isEmpty()) {
				try {
					genDependencies(conditionId);
				} catch (Exception e) {
					LOGGER.error(e.getMessage());
					LOGGER.error(e);
				}
			}
		}
		currComponentName = "";
	}
	
	/**
	 * For each offered component that has a bucket of its own, writes a comma-separated list with
	 * the ids of external required components equal to entries of its deduplicated require list.
	 * For example, matches with ids 4 and 7 give "4,7"; an offered component without a bucket
	 * keeps its earlier dependencies.
	 */
	public void buildExternalDependencies(){
		if(!requiredListInitialized){
			buildRequiredExternalFilterComponentList();
		}
		
		for(FilterComponent fcomp : offeredFilterComponentList){
			String sReqIds = "";
			String sCurrCompName = generateInternalComponentName(fcomp);
			
			if(filterComponentListMap.get(sCurrCompName) != null){
    			// Index 1 of the bucket is the require list.
    			List<FilterComponent> reqCompList = FilterComponent.getUniqueFilterComponentList( filterComponentListMap.get(sCurrCompName).get(1)  );
    			for(FilterComponent depReqComp : reqCompList){
    				for(FilterComponent reqComp : requiredExternalFilterComponentList){
    					// The break keeps one id per requirement even if several external entries
    					// are equal to it.
    					if(depReqComp.isEqual(reqComp)){
    						if (!sReqIds.isEmpty()) {
    	                        sReqIds += ",";
    	                    }
    	                    sReqIds += new Long(reqComp.getId()).toString();
    	                    break;
    					}
    				}
    			}
    			fcomp.setCmpDependencies(sReqIds);
			}
		}
	}
	
	
	
	/**
	 * For each offered component whose condition has a model root, replaces its dependencies with
	 * the logical expression computed from that root; components with no model keep theirs.
	 */
	public void computeDependencies() {
		List<String> conditions = new ArrayList<String>();

		for(FilterComponent fcomp : offeredFilterComponentList) {
			conditions.clear();
			String condId = fcomp.getCondition();
			FilterComponent dependency = conditionEntriesModel.get(condId);

			if(dependency != null) {
				// get the condition which leed to this result
				conditions.add(dependency.getCondition() + ";" + "require");

				// get all condition which can lead to this result
				getAllCondition(dependency, conditions);

				// Starts with an empty prefix; leaf filters appear in the result as their ids.
				String sReqIds = computeLogicalDependencies(dependency, "", "");				
				fcomp.setCmpDependencies(sReqIds);
			}
		}
	}
	
	public List<FilterComponent> getRequiredFilterComponentList() {
		return requiredFilterComponentList;
	}
	
	/**
	 * Fills the three ConditionEntry objects of every loaded condition from that condition's own
	 * tests; referenced conditions are recorded by id only, not expanded. Needs the entries
	 * created by initLists.
	 */
	public void genConditionsDependencies() {

		Set<String> condKeys = conditionMap.keySet();

		for (String currentKey : condKeys) {
			try {
				Condition currCondition = getConditionFromId(currentKey);
				
				parseConditionTestList(currCondition, currCondition.getRequireList(), 1);
				parseConditionTestList(currCondition, currCondition.getDenyList(), 2);
				parseConditionTestList(currCondition, currCondition.getAcceptList(), 0);

			} catch (Exception e) {
				LOGGER.warn("genConditionsDependencies Invalid condition id : " + currentKey + CAUSE + e.getCause());
			}
		}
	}
	
	/**
	 * Builds one FilterComponent tree per loaded condition into conditionEntriesModel, expanding
	 * referenced conditions inline; computeDependencies reads what this produces.
	 */
	public void genDependenciesModel() {

		Set<String> condKeys = conditionMap.keySet();
		for(String currentKey : condKeys) {
			try {
				Condition currentCondition = getConditionFromId(currentKey);
				createConditionModel(currentCondition);
			} catch (Exception e) {
				LOGGER.warn("genDepencenciesModel Invalid condition id : " + currentKey + CAUSE + e.getCause());
			}
		}

	}

	/**
	 * Returns three lists at index 0 accept, 1 require, 2 deny. In each, a referenced condition
	 * becomes a one-element list holding its internal name plus "=true", and each distinct filter
	 * becomes the list of internal condition names of the offered components it matches. Needs
	 * genConditionsDependencies first; an id without entries raises NullPointerException.
	 */
	public List<List<List<String>>> getConditionList(String conditionID) {

		List<List<List<String>>> resConditionList = new ArrayList<List<List<String>>>();
		List<List<String>> reqConditionList = new ArrayList<List<String>>();
		List<List<String>> accConditionList = new ArrayList<List<String>>();
		List<List<String>> denConditionList = new ArrayList<List<String>>();

		ConditionEntry conditionEntry = conditionEntriesListMap.get(conditionID).get(1);
		reqConditionList.addAll(genConditionListFromCondId(conditionEntry.getConditionList()));

		List<FilterComponent> filterComponentList = FilterComponent.getUniqueFilterComponentList(conditionEntry.getFilterComponentList());
		reqConditionList.addAll(genConditionListFromFilterComponent(filterComponentList, 1));

		conditionEntry = conditionEntriesListMap.get(conditionID).get(2);
		denConditionList.addAll(genConditionListFromCondId(conditionEntry.getConditionList()));

		filterComponentList = FilterComponent.getUniqueFilterComponentList(conditionEntry.getFilterComponentList());		
		denConditionList.addAll(genConditionListFromFilterComponent(filterComponentList, 2));

		conditionEntry = conditionEntriesListMap.get(conditionID).get(0);
		accConditionList.addAll(genConditionListFromCondId(conditionEntry.getConditionList()));

		filterComponentList = FilterComponent.getUniqueFilterComponentList(conditionEntry.getFilterComponentList());		
		accConditionList.addAll(genConditionListFromFilterComponent(filterComponentList, 0));

		// Adding at explicit indices in the order 0, 1, 2 keeps the same accept, require, deny
		// layout as the entry lists.
		resConditionList.add(0, accConditionList);
		resConditionList.add(1, reqConditionList);
		resConditionList.add(2, denConditionList);

		return resConditionList;
	}

	/**
	 * Returns an empty string for an unknown id instead of throwing.
	 */
	public String getConditionDescription(String conditionId) {

		String sCondDesc = "";

		try {
			Condition condition = getConditionFromId(conditionId);

			sCondDesc = condition.getDescription();
		} catch (Exception e) {
			// the condition can have been disabled by the compliance
			LOGGER.warn("getConditionDescription Invalid condition id : "	+ conditionId + CAUSE + e.getCause());
		}

		return sCondDesc;
	}


	/**
	 * Accepted devices gathered at index 0 of the root bucket, deduplicated; the list is only
	 * filled by genDependencies() walking with the empty component name.
	 */
	public List<FilterDevice> getAcceptedDeviceList() {

		return FilterDevice.getUniqueFilterDeviceList( filterDeviceListMap.get("").get(0) );
	}

	/**
	 * Same as above for index 1, the required devices.
	 */
	public List<FilterDevice> getRequiredDeviceList() {

		return FilterDevice.getUniqueFilterDeviceList( filterDeviceListMap.get("").get(1) );
	}

	/*
	 * private methods 
	 */


	/*
	 * entry generation methods
	 */

	private List<List<String>> genConditionListFromCondId(List<String> conditionList) {

		// Each condition id yields a one-element list; an empty generated name is kept as an empty
		// string, without the "=true" suffix.
		List<List<String>> resList = new ArrayList<List<String>>();

		for(String sCond : conditionList) {

			List<String> curList = new ArrayList<String>();			
			String sConditionStr = MxPackages.generateInternalNameForCondition(sCond);
			if(!sConditionStr.isEmpty()) {
				sConditionStr+= CONDITIONAL_EXPRESSION_TEST_TRUE;
			}
			curList.add(sConditionStr);
			resList.add(curList);
		}

		return resList;
	}

	/**
	 * For each filter, collects the distinct internal condition names of the offered components it
	 * matches under conditionType; a filter that matches nothing adds no list.
	 */
	private List<List<String>> genConditionListFromFilterComponent(List<FilterComponent> filterComponentList, int conditionType) {

		List<List<String>>  resList = new ArrayList<List<String>>();

		for (FilterComponent filterComponent : filterComponentList) {

			List<String> currCondList = new ArrayList<String>();

			for (FilterComponent currOfferedComponent : offeredFilterComponentList) {				
				if (filterComponent.isMatching(currOfferedComponent, conditionType)) {
					boolean found = false;
					try {

						String generatedCondName = generateInternalConditionName(currOfferedComponent);

						// The name depends only on class, group, sub and variant, so two offered
						// components can share it; this linear search keeps names distinct in
						// first-seen order.
						for(String curCond : currCondList) {
							if(curCond.equals(generatedCondName)) {
								found = true;
								break;
							}
						}
						if(!found) {
							currCondList.add(generatedCondName);
						}
					} catch (Exception e) {
						LOGGER.error(e.getMessage());
					}
				}
			}

			if(!currCondList.isEmpty()) {
				resList.add(currCondList);
			}
		}

		return resList;
	}	

	/**
	 * Creating the bucket replaces any existing one with the same internal name, so re-registering
	 * an equal component starts it with empty lists.
	 */
	private void addComponentEntry(Component component) throws Exception {

		if (component == null) {
			throw new IllegalArgumentException("component is null");
		}

		String generatedCompName = generateInternalComponentName(component);
		addComponentMapEntry(generatedCompName);

		componentList.add(component);

		// rootConditionList is a set, so components sharing a condition id add it only once.
		if (!component.getCondition().isEmpty()) {
			rootConditionList.add(component.getCondition());
		}
	}

	/**
	 * Mode is the entry index: 0 accept, 1 require, 2 deny.
	 */
	private void parseConditionTestList(Condition condition, List<Test> testList, int mode) {

		for(Test test : testList){
			parseConditionTest(condition, test, mode);
		}

	}

	// Parse the different tests (based on attributes) and arrange them in the updated ConditionEntry
	private void parseConditionTest(Condition condition, Test test, int mode) {

		/*
		 *  DEPENDENCE
		 */
		List<Object> parsedTestList = parseTest(test);

		// parseTest(Test) always returns three elements in this order, so these casts line up.
		FilterDevice filterDev = (FilterDevice) parsedTestList.get(0);
		FilterComponent filterComp = (FilterComponent) parsedTestList.get(1);
		String conditionId = (String) parsedTestList.get(2);

		String currConditionId = condition.getId();

		// A single test can give a filter, a device and a condition id at once; each goes to the
		// entry chosen by mode for the condition being parsed.
		if (filterComp != null) {
			conditionEntriesListMap.get(currConditionId).get(mode).addFilterComponent(filterComp);
		}
		if (filterDev != null) {
			conditionEntriesListMap.get(currConditionId).get(mode).addFilterDevice(filterDev);
		}
		if (!conditionId.isEmpty()) {
			conditionEntriesListMap.get(currConditionId).get(mode).addCondition(conditionId);
		}		
	}	

	/*
	 *  parse test list and populate the hashmaps approprietly.
	 * called from genDependencies.
	 */
	private void parseTestList(List<Test> testList, int mode) {

		for (Test test : testList) {
			parseTest(test, mode);
		}
	}

	/**
	 * Parses one test for genDependencies. A referenced condition is walked first, recursively and
	 * under the same current name, so its filters land in the caller's bucket; then this test's
	 * own filters are appended to the list at index mode.
	 */
	private void parseTest(Test test, int mode) {

		/*
		 *  DEPENDENCE
		 */
		List<Object> parsedTestList = parseTest(test);

		FilterDevice filterDev = (FilterDevice) parsedTestList.get(0);
		FilterComponent filterComp = (FilterComponent) parsedTestList.get(1);
		String conditionId = (String) parsedTestList.get(2);
		if (!conditionId.isEmpty()) {
			try {
				genDependencies(conditionId);
			} catch (Exception e) {
				LOGGER.error("parseTest Invalid condition id : " + conditionId + CAUSE+ e.getCause());
			}
		}
		if (filterComp != null) {
			// The bucket for currComponentName must already exist, created by initLists for "" or
			// by addComponentEntry for a component.
			filterComponentListMap.get(currComponentName).get(mode).add(filterComp);
		}
		if (filterDev != null) {
			filterDeviceListMap.get(currComponentName).get(mode).add(filterDev);
		}
	}

	/**
	 * Builds a root node tagged with the condition id that holds the condition's own blocks
	 * separately (mode -1).
	 */
	private void createConditionModel(Condition condition) {

		FilterComponent root = null;

		String condId = condition.getId();
		root = parseCondition(condition, -1, root);

		if(root != null) { // various requires, accepts, deny

			conditionEntriesModel.put(condId, root);
		}
	}

	/*
	 * Parses the attributes of a test into a list of three entries:
	 * the device filter (or null), the component filter (or null) and the referenced condition id (or "")
	 */	
	private List<Object> parseTest(Test test) {
		List<Object> parsedTestList = new ArrayList<Object>();

		FilterDevice filterDevice = null;
		FilterComponent filterComponent = null;

		String dCore = "";
		String dName = "";
		String dVendor = "";
		String dFamily = "";
		String dSubFamily = "";
		String dVariant = "";
		String dEndian = "";
		String dtz = "";
		String dFpu = "";
		String dDsp = "";
		String dSecure = "";				
		String dMve = "";
		// These flags decide whether a device filter or a component filter is built at all; a test
		// with only a condition attribute yields neither.
		boolean deviceInfoFound = false;

		String cVendor = "";
		String cBundle = "";
		String cClass = "";
		String cGroup = "";
		String cVersion = "";
		String cSub = "";
		String cVariantType = "";
		String cApiVersion = "";
		// No attribute sets this, so the component filter is always built with an empty condition;
		// computedDependency treats such filters as leaves.
		String condition = "";

		String tCompiler = "";
		String tOptions = "";
		boolean componentInfoFound = false;

		String conditionId = "";

		List<String> attrList = test.getAttributeList();

		// For example, attributes Cclass and Cgroup give [null, filter, ""], Dname alone gives
		// [device, null, ""], and condition alone gives [null, null, id].
		for (String attr : attrList) {			
			switch (attr) {
			// DEVICE PART
			case "Dcore":
				// Dcore sets both flags, so a core test yields a device filter and also a
				// component filter whose C fields stay empty.
				dCore = test.getValue(attr);
				deviceInfoFound = true;
				componentInfoFound = true;
				break;
			case "Dname":
				dName = test.getValue(attr);
				deviceInfoFound = true;
				break;
			case "Dvendor":
				dVendor = test.getValue(attr);
				deviceInfoFound = true;
				break;
			case "Dfamily":
				dFamily = test.getValue(attr);
				deviceInfoFound = true;
				break;
			case "DsubFamily":
				dSubFamily = test.getValue(attr);
				deviceInfoFound = true;
				break;
			case "Dvariant":
				dVariant = test.getValue(attr);
				deviceInfoFound = true;
				break;
			case "Dendian":
				dEndian = test.getValue(attr);
				deviceInfoFound = true;
				break;
			case "Dtz":
				dtz = test.getValue(attr);
				deviceInfoFound = true;
				break;
			case "Dfpu":
				dFpu = test.getValue(attr);
				deviceInfoFound = true;
				break;
			case "Ddsp":
				dDsp = test.getValue(attr);
				deviceInfoFound = true;
				break;
			case "Dsecure":
				dSecure = test.getValue(attr);
				deviceInfoFound = true;
				break;
			case "Dmve":
				dMve = test.getValue(attr);
				deviceInfoFound = true;
				break;

			// COMPONENT PART
			case "Cvendor":
				cVendor = test.getValue(attr);
				componentInfoFound = true;
				break;
			case "Cbundle":
				cBundle = test.getValue(attr);
				componentInfoFound = true;
				break;
			case "Cclass":
				cClass = test.getValue(attr);
				componentInfoFound = true;
				break;
			case "Cgroup":
				cGroup = test.getValue(attr);
				componentInfoFound = true;
				break;
			case "Cversion":
				cVersion = test.getValue(attr);
				componentInfoFound = true;
				break;
			case "Csub":
				cSub = test.getValue(attr);
				componentInfoFound = true;
				break;
			case "Cvariant":
				cVariantType = test.getValue(attr);
				componentInfoFound = true;
				break;
			case "Capiversion":
				cApiVersion = test.getValue(attr);
				componentInfoFound = true;
				break;
			case "Tcompiler":
				tCompiler = test.getValue(attr);
				componentInfoFound = true;
				break;
			case "Toptions":
				tOptions = test.getValue(attr);
				componentInfoFound = true;
				break;
			case "condition":
				conditionId = test.getValue(attr);
				break;

			// MISCELLANEOUS PART
			default:
				// An unknown attribute is logged and ignored, and the other attributes of the test
				// still count.
				LOGGER.error("Attr not supported : "+ attr);
				break;
			}
		}

		// FilterDevice takes core, family, sub-family, variant, vendor, name and endian in that
		// order; the remaining device fields go through setters.
		if (deviceInfoFound) {
			filterDevice = new FilterDevice(dCore, dFamily, dSubFamily,
					dVariant, dVendor, dName, dEndian);
			filterDevice.setDtz(dtz);
			filterDevice.setDfpu(dFpu);
			filterDevice.setDsp(dDsp);
			filterDevice.setDsecure(dSecure);
			filterDevice.setDmve(dMve);
		}

		if (componentInfoFound) {
			filterComponent = new FilterComponent(cVendor, cBundle, cClass,
					cGroup, cVersion, cSub, cVariantType, cApiVersion,
					condition);
			filterComponent.setCompiler(tCompiler);
			filterComponent.setOptions(tOptions);
		}

		// Every caller's casts depend on this order: device, component, condition id.
		parsedTestList.add(filterDevice);
		parsedTestList.add(filterComponent);
		parsedTestList.add(conditionId);

		return parsedTestList;
	}

	/*
	 * for each test in require, accept, deny we call parseConditionList 
	 * who prepare the treatment of  other tests of the same require, accept, deny block 
	 *  
	 */
	private FilterComponent parseCondition(Condition condition, int mode,
			FilterComponent node) {

		// Each non-empty block gets its own node, tagged with the condition id and filled by
		// parseConditionList; this first instance is replaced whenever a block exists.
		FilterComponent filterCmp = new FilterComponent();
		List< FilterComponent> filtresRequires = new ArrayList<FilterComponent>();
		List< FilterComponent> filtresAccepts  = new ArrayList<FilterComponent>();
		List< FilterComponent> filtresDenys    = new ArrayList<FilterComponent>();

		String id = condition.getId();

		// A null node means the root call from createConditionModel; nested calls pass the block
		// node of the referencing test, so a nested condition grows under that node.
		if ( node == null) {
			node = new FilterComponent();
			node.setCondition(id);
		}

		filterCmp.setCondition(id);
		List<Test> tests = condition.getRequireList();
		if( !tests.isEmpty()){			
			filterCmp = new FilterComponent();
			filterCmp.setCondition(id);
			parseConditionList(tests, 1, filterCmp);
			filtresRequires.add(filterCmp);
		}

		tests = condition.getAcceptList();
		if( !tests.isEmpty()){			
			filterCmp = new FilterComponent();
			filterCmp.setCondition(id);
			parseConditionList(tests, 0,filterCmp);			
			filtresAccepts.add(filterCmp);	
		}

		tests = condition.getDenyList();
		if( !tests.isEmpty()){			
			filterCmp = new FilterComponent();
			filterCmp.setCondition(id);
			parseConditionList(tests, 2,filterCmp);	
			filtresDenys.add(filterCmp);	
		}

		List<FilterComponent> merged = mergeFilterComponent(filtresRequires, filtresAccepts, filtresDenys);

		// Mode -1 keeps the require, accept and deny blocks apart under the root. Modes 0, 1 and 2
		// come from the type of a referencing test and attach one merged node as an accept,
		// require or deny child; any other mode attaches nothing.
		switch (mode) {
		case -1 :		
			node.addRequires(filtresRequires);
			node.addAccepts(filtresAccepts);
			node.addDenies(filtresDenys);
			break;
		case 0:
			node.addAccepts(merged);
			break;
		case 1:
			node.addRequires(merged);			
			break;
		case 2:
			node.addDenies(merged);	
			break;
		}

		return node;
	}

	// for micro condition.
	private List<FilterComponent> mergeFilterComponent(List<FilterComponent> require , List<FilterComponent> accept, List<FilterComponent> deny) {
		// Each input list holds at most one block node, so only index 0 is read. The result is
		// always a single node, even when all three lists are empty, and its condition comes from
		// the last non-empty block; all blocks carry the same id.
		List<FilterComponent> merged = new ArrayList<FilterComponent>();
		FilterComponent filter = new FilterComponent();

		if(!require.isEmpty()){
			filter.setCondition(require.get(0).getCondition());
			filter.addRequires(require.get(0).getRequire());			
		}
		if(!accept.isEmpty()){
			filter.setCondition(accept.get(0).getCondition());
			filter.addAccepts(accept.get(0).getAccept());
		}		
		if(!deny.isEmpty()){
			filter.setCondition(deny.get(0).getCondition());
			filter.addDenies(deny.get(0).getDeny());
		}

		merged.add(filter);
		return merged;
	}

	// adds the filters of each test to node, as accept, require or deny according to mode
	private void parseConditionList(List<Test> tests, int mode, FilterComponent node) {

		for (Test test : tests) {  // for each test in list

			// Parsing also expands a referenced condition into node before this test's own filters
			// are added.
			List<Object> parsedTestList = parseCondition(test, node);

			FilterDevice filterDev = (FilterDevice) parsedTestList.get(0);
			FilterComponent filterComp = (FilterComponent) parsedTestList.get(1);
			//devices
			if (filterDev != null) {
				// A device test becomes a component filter and replaces any component filter from
				// the same test, such as the one a Dcore attribute also creates.
				filterComp = new FilterComponent(filterDev);
			}
			//components
			if (filterComp != null) {
				//add each FilterComponent to the list
				FilterComponent filterComponent;
				// Pooling equal filters makes every occurrence share one instance, and so one id
				// in the generated expressions; a null from searchEqualComponent is skipped below.
				if (!filterComp.isInList(requiredFilterComponentList)) {
					requiredFilterComponentList.add(filterComp);
					filterComponent = filterComp; 
				}else{
					filterComponent = filterComp.searchEqualComponent(requiredFilterComponentList);
				}
				//then add each FilterComponent to the list of the right type
				switch (mode) {
				case 0:
					if(filterComponent != null ){
						node.addAccept(filterComponent);
					}
					break;
				case 1:
					if(filterComponent != null ){
						node.addRequire(filterComponent);
					}
					break;
				case 2:
					if(filterComponent != null ){
						node.addDeny(filterComponent);
					}
					break;				
				}
			}
		}
	}



	/*
	 * when the test has a condition, we build a sub conditions analyse and merge it with the filres if necessary
	 */
	private List<Object> parseCondition(Test test, FilterComponent node) {
		List<Object> parsedConditions = parseTest(test);
		String conditionId = (String) parsedConditions.get(2);
		if(! conditionId.isEmpty()){
			Condition nextCond = conditionMap.get(conditionId);
			// Any type other than accept or deny counts as require: "accept" gives 0, "deny" gives
			// 2, and "require" gives 1.
			int mode = 1;
			String type = test.getType();
			if(type.contentEquals("accept")){
				mode = 0;
			}else if(type.contentEquals("deny")){
				mode = 2;
			}
			// An id missing from conditionMap, such as a non-compliant one, is skipped without any
			// log entry.
			if(nextCond != null){
				parseCondition(nextCond, mode, node);	
			}
		}

		return parsedConditions;
	}


	/*
	 * recursive: browse the conditions
	 */
	private void genDependencies(String condId) throws Exception {

		// An empty id is the only failure that propagates; lookup or parsing errors for a
		// non-empty id are logged and swallowed.
		if (condId.isEmpty()) {
			throw new IllegalArgumentException("condId is empty");
		}
		try {
			Condition cond = getConditionFromId(condId);
			// The mode passed with each list is the bucket index its filters go to: accept 0, deny
			// 2, require 1.
			parseTestList(cond.getAcceptList(), 0);
			parseTestList(cond.getDenyList(), 2);
			parseTestList(cond.getRequireList(), 1);
		} catch (Exception e) {
			LOGGER.warn("genDependencies : Invalid condition id : " + condId + CAUSE+ e.getCause());
		}		
	}

	/**
	 * collect all conditions which can have an effect on the given dependency
	 * @param dependency
	 * @param condition
	 */
	private void getAllCondition(FilterComponent dependency, List<String> condition) {
		// Entries are strings such as "C1;require", recording which condition reached the result
		// through which kind of block.
		List<FilterComponent> list = dependency.getRequire();
		if (!list.isEmpty()) {
			getAllCondition(list, condition, "require");
		}
		list = dependency.getAccept();
		if (!list.isEmpty()) {
			getAllCondition(list, condition, "accept");
		}
		list = dependency.getDeny();
		if (!list.isEmpty()) {
			getAllCondition(list, condition, "deny");
		}
	}

	/**
	 * collect all conditions which can have an effect on the given dependencies
	 * @param dependencies
	 * @param condition
	 * @param cond
	 */
	private void getAllCondition(List<FilterComponent> dependencies, List<String> condition, String cond) {
		for(int i = 0; i < dependencies.size(); i++) {
			FilterComponent fcomp = dependencies.get(i);
			getCondition(fcomp, condition, cond);
		}
		return;
	}

	/**
	 * recursive function which compute all condition
	 * @param dependency
	 * @param condition
	 * @param keilCond
	 */
	private void getCondition(FilterComponent dependency, List<String> condition, String keilCond) {
		// The contains check keeps each pair of id and block kind once; a filter with an empty
		// condition is a leaf and adds only what its children add.
		if(!dependency.getCondition().isEmpty() && !condition.contains(dependency.getCondition()+";"+keilCond)) {
			condition.add(dependency.getCondition()+";"+keilCond);
		}
		if(!dependency.getRequire().isEmpty()) {
			getAllCondition(dependency.getRequire(), condition, "require");
		}
		if(!dependency.getAccept().isEmpty()) {
			getAllCondition(dependency.getAccept(), condition, "accept");
		}
		if(!dependency.getDeny().isEmpty()) {
			getAllCondition(dependency.getDeny(), condition, "deny");
		}
		return;
	}
	
	/**
	 * build a string which contains the logical dependencies between filter components and condition
	 * @param dependency
	 * @return the logical expression
	 */
	private String computeLogicalDependencies(FilterComponent dependency, String logical, String id) {
		// Example: a require part "(A)" followed by an accept part "(B)" gives "(A) AND (B)", and
		// because two parts were added the whole is wrapped again as "((A) AND (B))"; id is placed
		// in front of everything.
		String result = id;
		boolean bRequire = false;
		boolean bAccept = false;
		int nbCdt = 0;

		List<FilterComponent> list = dependency.getRequire();
		if(!list.isEmpty()) {
			bRequire = true;
			nbCdt++;
			result+="(";
			result += computedRequireDependencies(list);
			result+=")";
		}
		// Accumulated text with no digit left, for example "((()))" built from block nodes with
		// empty lists, fails the check and is dropped together with its flag, so the next part
		// starts without AND.
		if(!isAValidExpression(result)) {
			result = "";
            bRequire = false;
		}
		
		list = dependency.getAccept();
		if(!list.isEmpty()) {
			nbCdt++;
			bAccept = true;
			if(bRequire) {
				result+=" AND (";
			}
			else {
				result+="(";
			}
			result += computedAcceptDependencies(list);
			result+=")";
		}
		if(!isAValidExpression(result)) {
			result = "";
			bAccept  = false;
		}
		
		list = dependency.getDeny();
		if(!list.isEmpty()) {
			nbCdt++;
			if(bRequire || bAccept) {
				result+=" AND (";
			}
			else {
				result+="(";
			}
			result += computedDenyDependencies(list);
			result+=")";
		}
		if(nbCdt > 1) {
            result = "(" + result + ")";
		}
		return result;
	}
	
	/**
	 * test the string resulting of next operation
	 * @param s condition expression
	 * @return true if the expression is empty or its digits form a number
	 */
	private boolean isAValidExpression(String s) {
		// StringUtils.isNumeric returns false for an empty string, so text with no digits such as
		// "(())" is rejected, while "((3 AND 5))" reduces to "35" and passes.
		boolean result = false;
		String digits = s;
		if(!digits.isEmpty()) {
			digits = digits.replaceAll("[^0-9 ]", "");
			digits = digits.replaceAll(" ", "");
			result = StringUtils.isNumeric(digits);
		}
		else {
			result = true;
		}
		return result;
	}

	
	/**
	 * Joins the parts with AND inside one pair of parentheses: leaf ids 3 and 5 give "(3 AND 5)".
	 */
	private String computedRequireDependencies(List<FilterComponent> dependencies) {
		String result = "";
		result += "(";
		for(int i = 0; i < dependencies.size(); i++) {
			FilterComponent require = dependencies.get(i);				
			result += computedDependency(require);				
			if(i < dependencies.size() - 1) {
				result += AND ;
			}
		}
		result += ")";
		return result;
	}
	
	/**
	 * Same as the require form but joined with OR: leaf ids 3 and 5 give "(3 OR 5)".
	 */
	private String computedAcceptDependencies(List<FilterComponent> dependencies) {
		String result = "";
		result += "(";
		for(int i = 0; i < dependencies.size(); i++) {
			FilterComponent accept = dependencies.get(i);
			result += computedDependency(accept);
			if(i < dependencies.size() - 1) {
				result += " OR ";
			}
		}
		result += ")";
		return result;
	}
	
	/**
	 * Joins the parts with AND and puts NOT before each leaf (a filter with an empty condition):
	 * ids 3 and 5 give "(NOT 3 AND NOT 5)". A nested condition node gets no NOT; its own deny
	 * children carry it.
	 */
	private String computedDenyDependencies (List<FilterComponent> dependencies) {
		String result = "";
		result += "(";
		for(int i = 0; i < dependencies.size(); i++) {
			FilterComponent deny = dependencies.get(i);
			if(deny.getCondition().isEmpty()) {
				result += "NOT ";
			}
			result += computedDependency(deny);
			if(i < dependencies.size() - 1) {
				result += AND ;
			}
		}
		result += ")";
		return result;
	}
	
	/**
	 * A filter with an empty condition is a leaf and prints its id. Otherwise it is a condition
	 * node, printed as its require, accept and deny groups joined by AND inside one pair of
	 * parentheses, so the recursion follows the tree built by parseCondition.
	 */
	private String computedDependency(FilterComponent dependency) {
		
		String result = "";
		boolean bRequire = false;
		boolean bAccept = false;
		
		if(dependency.getCondition().isEmpty()) {
			result += new Long(dependency.getId()).toString();
			return result;
		}
		
		result+="(";
		if(!dependency.getRequire().isEmpty()) {
			bRequire = true;
			result+= computedRequireDependencies(dependency.getRequire());
		}
		if(!dependency.getAccept().isEmpty()) {
			bAccept = true;
			if(bRequire) {
				result +=" AND ";
			}
			result+= computedAcceptDependencies(dependency.getAccept());	
		}
		if(!dependency.getDeny().isEmpty()) {			
			if(bRequire || bAccept) {
				result+=" AND ";
			}
			result+= computedDenyDependencies (dependency.getDeny());
		}
		result += ")";
		return result;
	}

	/*
	 * required filters minus offered filters
	 * semantic : each requirements is solved
	 */
	private void buildRequiredExternalFilterComponentList() {

		List<FilterComponent> unmatchedFilterComponentList = new ArrayList<FilterComponent>();
		// Index 1 of the root bucket holds the requirements met while walking root conditions; it
		// stays empty unless genDependencies() has run.
		List<FilterComponent> fCompList = FilterComponent.getUniqueFilterComponentList( filterComponentListMap.get("").get(1)  );
		requiredExternalFilterComponentList.clear();
		// The flag stays false while the list is being rebuilt.
		requiredListInitialized = false;

		// keep the requirements not matched by an offered component
		for (FilterComponent fComp : fCompList) {
			// A requirement that some offered component satisfies under mode 1 matching is covered
			// internally and left out.
			if(!fComp.isMatching(offeredFilterComponentList, 1)) {
				unmatchedFilterComponentList.add(fComp);
			}			
		}

		//semantic : each requirements is solved once
		for(FilterComponent fComp : unmatchedFilterComponentList) {
			// A requirement is also left out when isMatchingNotEqual reports a match with another
			// unmatched entry, so among overlapping requirements only those reporting no such
			// match are kept.
			if(!fComp.isMatchingNotEqual(unmatchedFilterComponentList, 1)) {
				requiredExternalFilterComponentList.add(fComp);
			}
		}

		requiredListInitialized = true;
	}

	/*
	 * private methods : generation
	 */



	private static FilterComponent createFilterComponent(Component component) throws Exception {

		// A null component throws here, and addOfferedComponent catches that and returns false.
		if (component == null) {
			throw new NullPointerException("Invalid Component");
		}

        FilterComponent filterComponent = new FilterComponent(
                component.getCVendor(), 
                component.getParentBundleName(), 
                component.getCClass(),
                component.getCGroup(), 
                component.getCVersion(), 
                component.getCSub(),
                component.getCVariant(), 
                component.getCApiVersion(), 
                component.getCondition());
        
        // A bundle description is put in front of the component's own description, separated by a
        // comma; otherwise the component's description is used alone.
        if( !component.getBundleDescription().isEmpty() ) {
     
            filterComponent.setDescription(component.getBundleDescription() + "," + component.getDescription());          
        }
        else {
            filterComponent.setDescription(component.getDescription());
        }
        
        filterComponent.setDoc(component.getBundleDoc());
        
        List<LibraryFile> cFileList = component.getFilesList();
        for(LibraryFile file : cFileList) {
        	// Only files in the "doc" category are listed as component documentation, by name.
        	if (file.getCategory().contentEquals("doc")) {
        		filterComponent.addComponentDoc(file.getName());
        	}
        }
        
        filterComponent.setIsDefaultVariant(component.getDefaultVariant());             
		filterComponent.setMaxInstances(component.getMaxInstances());
		
		if( !component.getRteComponents().isEmpty() ) {
		
			// Lines that are blank after trimming are dropped and the rest are kept untrimmed:
			// "a\n \nb" gives ["a", "b"].
			String[] lines = component.getRteComponents().split("\n");
			List<String> rteComponents = new ArrayList<String>();
			
			for(int i = 0; i < lines.length; i++) {
				if( ! lines[i].trim().isEmpty() ) {
					rteComponents.add(lines[i]);
				}
			}
			
			filterComponent.setRteComponent(rteComponents);
		}
		
		return filterComponent;
	}

	/**
	 * Builds "SEM" + class + "Jj" + group, then optional sub and variant parts, normalized by
	 * MxPackages; vendor, bundle and version play no part. Class C, group G and no sub or variant
	 * give "SEMCJjG" before normalization.
	 */
	private static String generateInternalConditionName(FilterComponent filterComponent) throws Exception {
		if (filterComponent == null) {
			throw new IllegalArgumentException("filterComponent is null");
		}
		String condition = "SEM"+ filterComponent.getCclass() + "Jj" + filterComponent.getCgroup();
		if (!filterComponent.getCsub().isEmpty()) {
			condition += "Jj" + filterComponent.getCsub();
		}
		if (! filterComponent.getCvariantType().isEmpty()) {
			condition += "Jj" + filterComponent.getCvariantType();
		}

		condition = MxPackages.normalizePdscString(condition);

		return condition;
	}

	/**
	 * Like generateInternalConditionName, but with the CMPCND_ prefix and without the variant
	 * part.
	 */
	private static String generateConditionName(FilterComponent filterComponent) throws Exception {

		if (filterComponent == null) {
			throw new IllegalArgumentException("FilterComponent is null");
		}
		String condition = CONDITIONAL_EXPRESSION_PREFIX + filterComponent.getCclass() + "Jj" + filterComponent.getCgroup();
		if (!filterComponent.getCsub().isEmpty()) {
			condition += "Jj" + filterComponent.getCsub();
		}

		condition = MxPackages.normalizePdscString(condition);
		return condition;
	}

	/**
	 * Replaces any bucket already stored under this name with three empty lists in each map.
	 */
	private void addComponentMapEntry(String componentName) {		

		List<List<FilterDevice>> deviceList = new ArrayList<List<FilterDevice>>();

		List<List<FilterComponent>> compList = new ArrayList<List<FilterComponent>>();

		// add the 3 list of filter components
		//   List index (accept, require, deny)
		//   0 accept, 1 require, 2 deny
		deviceList.add(0, new ArrayList<FilterDevice>());
		deviceList.add(1, new ArrayList<FilterDevice>());
		deviceList.add(2, new ArrayList<FilterDevice>());
		filterDeviceListMap.put(componentName, deviceList);

		compList.add(0, new ArrayList<FilterComponent>());
		compList.add(1, new ArrayList<FilterComponent>());
		compList.add(2, new ArrayList<FilterComponent>());
		filterComponentListMap.put(componentName, compList);	
	}

	/**
	 * Registers three empty entries for the condition id, which parseConditionTest fills later; a
	 * second condition with the same id replaces them.
	 */
	private void addConditionMapEntry(Condition condition) throws Exception {

		if (condition == null) {
			throw new IllegalArgumentException("Condition is null");
		}

		List<ConditionEntry> condEntryList = new ArrayList<ConditionEntry>();

		// add the 3 condition entries
		//   List index (accept, require, deny)
		//   0 accept, 1 require, 2 deny
		condEntryList.add(0, new ConditionEntry());
		condEntryList.add(1, new ConditionEntry());
		condEntryList.add(2, new ConditionEntry());
		conditionEntriesListMap.put(condition.getId(), condEntryList);
	}

	/*
	 * Generic methods
	 */

	private static String generateInternalComponentName(String cBundle,	String cVendor, String cClass, String cGroup, String cSub, String cVariant, String cVersion) {

		// Bundle takes precedence over vendor as the first part, and empty sub, variant or version
		// parts are left out. Bundle "", vendor V, class C, group G and version 1.0 give
		// "VJjCJjGJj1.0" before normalization.
		String internalCompName;

		if (!cBundle.isEmpty()) {
			internalCompName = cBundle;
		} else {
			internalCompName = cVendor;
		}

		internalCompName += "Jj" + cClass + "Jj" + cGroup;
		if (!cSub.isEmpty()) {
			internalCompName += "Jj" + cSub;
		}
		if (!cVariant.isEmpty()) {
			internalCompName += "Jj" + cVariant;
		}
		if (!cVersion.isEmpty()) {
			internalCompName += "Jj" + cVersion;
		}
		internalCompName = MxPackages.normalizePdscString(internalCompName);

		return internalCompName;
	}

	/**
	 * Key used for an offered component in buildExternalDependencies; it must equal the key the
	 * Component overload below makes, or the component's bucket is not found.
	 */
	private static String generateInternalComponentName(
			FilterComponent filterComponent) {

		String cBundle = filterComponent.getCbundle();
		String cVendor = filterComponent.getCvendor();
		String cClass = filterComponent.getCclass();
		String cGroup = filterComponent.getCgroup();
		String cSub = filterComponent.getCsub();
		String cVariant = filterComponent.getCvariantType();
		String cVersion = filterComponent.getCversion();

		return generateInternalComponentName(cBundle, cVendor, cClass, cGroup, cSub, cVariant, cVersion);
	}

	/**
	 * Key of a registered component's bucket in filterComponentListMap and filterDeviceListMap.
	 */
	private static String generateInternalComponentName(Component component) {

		String cBundle = component.getParentBundleName();
		String cVendor = component.getCVendor();
		String cClass = component.getCClass();
		String cGroup = component.getCGroup();
		String cSub = component.getCSub();
		String cVariant = component.getCVariant();
		String cVersion = component.getCVersion();

		return generateInternalComponentName(cBundle, cVendor, cClass, cGroup, cSub, cVariant, cVersion);
	}


	/*
	 * private class
	 */
	public class ConditionEntry {

		/**
		 * Filters, devices and referenced condition ids gathered from one block of one condition;
		 * the private constructor and accessors mean that only ConditionMgr creates and reads
		 * these entries.
		 */
		private List<FilterComponent> filterComponentList;
		private List<FilterDevice> filterDeviceList;
		private List<String> conditionIdList;

		private ConditionEntry() {
			filterComponentList = new ArrayList<FilterComponent>();
			filterDeviceList = new ArrayList<FilterDevice>();
			conditionIdList = new ArrayList<String>();
		}

		private void addFilterComponent(FilterComponent clFilterComponent) {
			filterComponentList.add(clFilterComponent);
		}

		private void addFilterDevice(FilterDevice  clFilterDevice) {
			filterDeviceList.add(clFilterDevice);
		}

		private void addCondition(String sConditionId) {
			conditionIdList.add(sConditionId);
		}

		private List<FilterComponent> getFilterComponentList() {
			return filterComponentList;
		}

		private List<FilterDevice> getFilterDeviceList() {
			return filterDeviceList;
		}

		private List<String> getConditionList() {
			return conditionIdList;
		}
	}	
}

package com.st.ipmodeconfigmanager.xml;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A component filter of a pdsc condition test (the C... attributes), or a pack component offered
 * to such filters. A node whose condition is set stands for a condition: its require, accept and
 * deny lists hold the filters of that condition. Absent attributes are "".
 */
public class FilterComponent {

	/**
	 * Shared by all instances and only increasing, so ids are unique within a run. The id is not
	 * part of the key, so equal filters have different ids.
	 */
	private static long nextId = 1;

	private final long id = nextId++;
	private final String cVendor;
	private final String cBundle;
	private final String cClass;
	private final String cGroup;
	private final String cVersion;
	private final String cSub;
	private final String cVariantType;
	private final String cApiVersion;
	private final FilterDevice filterDevice;
	private String condition;
	private String compiler = "";
	private String options = "";
	private String description = "";
	private String doc = "";
	private final List<String> componentDocList = new ArrayList<>();
	private boolean isDefaultVariant;
	private int maxInstances = 1;
	private List<String> rteComponent = new ArrayList<>();
	private String cmpDependencies = "";
	/**
	 * The add methods append without removing duplicates.
	 */
	private final List<FilterComponent> requireList = new ArrayList<>();
	private final List<FilterComponent> acceptList = new ArrayList<>();
	private final List<FilterComponent> denyList = new ArrayList<>();

	public FilterComponent() {
		// All attributes and the condition are "". Such a filter names no class and so matches no
		// component.
		this("", "", "", "", "", "", "", "", "");
	}

	public FilterComponent(String cVendor, String cBundle, String cClass, String cGroup, String cVersion, String cSub,
			String cVariant, String cApiVersion, String condition) {
		this(cVendor, cBundle, cClass, cGroup, cVersion, cSub, cVariant, cApiVersion, condition, null);
	}

	/**
	 * A leaf standing for a device test: it matches no component.
	 */
	public FilterComponent(FilterDevice filterDevice) {
		this("", "", "", "", "", "", "", "", "", filterDevice);
	}

	private FilterComponent(String cVendor, String cBundle, String cClass, String cGroup, String cVersion,
			String cSub, String cVariant, String cApiVersion, String condition, FilterDevice filterDevice) {
		this.cVendor = cVendor;
		this.cBundle = cBundle;
		this.cClass = cClass;
		this.cGroup = cGroup;
		this.cVersion = cVersion;
		this.cSub = cSub;
		this.cVariantType = cVariant;
		this.cApiVersion = cApiVersion;
		this.condition = condition;
		this.filterDevice = filterDevice;
	}

	/**
	 * @return a number unique to this filter
	 */
	public long getId() {
		return id;
	}

	/**
	 * The key covers the matched attributes, the version, the condition, compiler, options and
	 * device. Description, doc, instances, RTE and dependencies are not part of it. Setting the
	 * condition, compiler or options changes the key.
	 */
	private String getKey() {
		return String.join("|", cVendor, cBundle, cClass, cGroup, cVersion, cSub, cVariantType, cApiVersion, condition,
				compiler, options, filterDevice == null ? "" : filterDevice.getKey());
	}

	/**
	 * @return true when both filters have the same attributes
	 */
	public boolean isEqual(FilterComponent other) {
		return getKey().equals(other.getKey());
	}

	public boolean isInList(List<FilterComponent> filterComponentList) {
		return searchEqualComponent(filterComponentList) != null;
	}

	/**
	 * @return the first filter of the list equal to this one, or null
	 */
	public FilterComponent searchEqualComponent(List<FilterComponent> filterComponentList) {
		for (FilterComponent filterComponent : filterComponentList) {
			if (isEqual(filterComponent)) {
				return filterComponent;
			}
		}
		return null;
	}

	/**
	 * @return the filters of the list without repeats, the first of equal filters kept
	 */
	public static List<FilterComponent> getUniqueFilterComponentList(List<FilterComponent> filterComponentList) {
		List<FilterComponent> uniqueList = new ArrayList<>();
		Set<String> keys = new HashSet<>();
		// The first filter of each key wins and the list order is kept; an empty list gives an
		// empty list.
		for (FilterComponent filterComponent : filterComponentList) {
			if (keys.add(filterComponent.getKey())) {
				uniqueList.add(filterComponent);
			}
		}
		return uniqueList;
	}

	/**
	 * Tells whether a component satisfies this filter: the filter names a class and each of its
	 * vendor, bundle, class, group, sub, variant and API version attributes is empty or equal to
	 * the component's. The version is not compared. Device filters match no component.
	 *
	 * @param mode 0 accept, 1 require, 2 deny: the matching is the same for the three
	 */
	public boolean isMatching(FilterComponent offered, int mode) {
		// Matching goes one way. An empty attribute of this filter accepts anything, but an empty
		// attribute of the offered component meets only an empty one. A filter with group
		// "Startup" does not match a component with no group, while a filter with no group matches
		// every group of its class.
		return filterDevice == null && !cClass.isEmpty() && matches(cVendor, offered.cVendor)
				&& matches(cBundle, offered.cBundle) && matches(cClass, offered.cClass)
				&& matches(cGroup, offered.cGroup) && matches(cSub, offered.cSub)
				&& matches(cVariantType, offered.cVariantType) && matches(cApiVersion, offered.cApiVersion);
	}

	private static boolean matches(String wanted, String offered) {
		return wanted.isEmpty() || wanted.equals(offered);
	}

	/**
	 * @return true when a component of the list satisfies this filter
	 */
	public boolean isMatching(List<FilterComponent> offeredList, int mode) {
		for (FilterComponent offered : offeredList) {
			if (isMatching(offered, mode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true when a filter of the list, other than one equal to this one, satisfies this
	 *         filter: this filter is then implied by it
	 */
	public boolean isMatchingNotEqual(List<FilterComponent> filterList, int mode) {
		for (FilterComponent other : filterList) {
			// Filters equal to this one are skipped, so a filter does not count as implied by its
			// own duplicates.
			if (!isEqual(other) && isMatching(other, mode)) {
				return true;
			}
		}
		return false;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * @param cmpDependencies the ids of the external components required, comma-separated, or a
	 *            logical expression of ids
	 */
	public void setCmpDependencies(String cmpDependencies) {
		this.cmpDependencies = cmpDependencies;
	}

	public List<FilterComponent> getRequire() {
		return requireList;
	}

	public List<FilterComponent> getAccept() {
		return acceptList;
	}

	public List<FilterComponent> getDeny() {
		return denyList;
	}

	public void addRequire(FilterComponent filterComponent) {
		requireList.add(filterComponent);
	}

	public void addAccept(FilterComponent filterComponent) {
		acceptList.add(filterComponent);
	}

	public void addDeny(FilterComponent filterComponent) {
		denyList.add(filterComponent);
	}

	public void addRequires(List<FilterComponent> filterComponentList) {
		requireList.addAll(filterComponentList);
	}

	public void addAccepts(List<FilterComponent> filterComponentList) {
		acceptList.addAll(filterComponentList);
	}

	public void addDenies(List<FilterComponent> filterComponentList) {
		denyList.addAll(filterComponentList);
	}

	public String getCvendor() {
		return cVendor;
	}

	public String getCbundle() {
		return cBundle;
	}

	public String getCclass() {
		return cClass;
	}

	public String getCgroup() {
		return cGroup;
	}

	public String getCversion() {
		return cVersion;
	}

	public String getCsub() {
		return cSub;
	}

	public String getCvariantType() {
		return cVariantType;
	}

	public void setCompiler(String compiler) {
		this.compiler = compiler;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDoc(String doc) {
		this.doc = doc;
	}

	public void addComponentDoc(String componentDoc) {
		componentDocList.add(componentDoc);
	}

	public void setIsDefaultVariant(boolean isDefaultVariant) {
		this.isDefaultVariant = isDefaultVariant;
	}

	public void setMaxInstances(int maxInstances) {
		this.maxInstances = maxInstances;
	}

	public void setRteComponent(List<String> rteComponent) {
		// The given list itself is kept, not copied.
		this.rteComponent = rteComponent;
	}
}

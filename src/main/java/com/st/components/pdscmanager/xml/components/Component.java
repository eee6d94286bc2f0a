package com.st.components.pdscmanager.xml.components;

import java.util.ArrayList;
import java.util.List;

import com.st.components.pdscmanager.xml.common.LibraryFile;

/**
 * A pdsc "component", standalone or inside a bundle. Inside a bundle, Cclass, Cvendor and
 * Cversion are the bundle's.
 */
public class Component {

	/**
	 * null means standalone. When set, this bundle supplies Cclass, Cvendor and Cversion.
	 */
	private Bundle parentBundle;
	private String cClass = "";
	private String cGroup = "";
	private String cSub = "";
	private String cVariant = "";
	private String cVendor = "";
	private String cVersion = "";
	private String cApiVersion = "";
	private String condition = "";
	private boolean defaultVariant;
	/**
	 * 1 is also the value writeFile leaves out.
	 */
	private int maxInstances = 1;
	private String description = "";
	private String rteComponents = "";
	private List<LibraryFile> filesList = new ArrayList<>();

	public Component() {
	}

	/** A snapshot of the component; its parent bundle is a copy, so later edits of the bundle do not reach it. */
	public Component(Component component) {
		// The copied bundle has no components, so the snapshot does not see later bundle changes.
		parentBundle = component.isInBundle() ? new Bundle(component.parentBundle) : null;
		cClass = component.cClass;
		cGroup = component.cGroup;
		cSub = component.cSub;
		cVariant = component.cVariant;
		cVendor = component.cVendor;
		cVersion = component.cVersion;
		cApiVersion = component.cApiVersion;
		condition = component.condition;
		defaultVariant = component.defaultVariant;
		maxInstances = component.maxInstances;
		description = component.description;
		rteComponents = component.rteComponents;
		// The list is new, but the LibraryFile objects are shared, so editing a file reaches both
		// components.
		filesList.addAll(component.filesList);
	}

	/** A placeholder component standing for the bundle (it is not added to the bundle). */
	public Component(Bundle bundle, String cGroup) {
		this.parentBundle = bundle;
		this.cGroup = cGroup;
	}

	public boolean isInBundle() {
		return parentBundle != null;
	}

	public Bundle getParentBundle() {
		return parentBundle;
	}

	public void setParentBundle(Bundle parentBundle) {
		this.parentBundle = parentBundle;
	}

	/** The Cbundle of the parent bundle, or "". */
	public String getParentBundleName() {
		return isInBundle() ? parentBundle.getCBundle() : "";
	}

	/** The description of the parent bundle, or "". */
	public String getBundleDescription() {
		return isInBundle() ? parentBundle.getDescription() : "";
	}

	/** The doc of the parent bundle, or "". */
	public String getBundleDoc() {
		return isInBundle() ? parentBundle.getDoc() : "";
	}

	public String getCClass() {
		// The component's own cClass is kept but hidden while it has a parent, so setCClass then
		// has no visible effect. The same holds for Cvendor and Cversion.
		return isInBundle() ? parentBundle.getCClass() : cClass;
	}

	public void setCClass(String cClass) {
		this.cClass = cClass;
	}

	public String getCGroup() {
		return cGroup;
	}

	public void setCGroup(String cGroup) {
		this.cGroup = cGroup;
	}

	public String getCSub() {
		return cSub;
	}

	public void setCSub(String cSub) {
		this.cSub = cSub;
	}

	public String getCVariant() {
		return cVariant;
	}

	public void setCVariant(String cVariant) {
		this.cVariant = cVariant;
	}

	public String getCVendor() {
		return isInBundle() ? parentBundle.getCVendor() : cVendor;
	}

	public void setCVendor(String cVendor) {
		this.cVendor = cVendor;
	}

	public String getCVersion() {
		return isInBundle() ? parentBundle.getCVersion() : cVersion;
	}

	public void setCVersion(String cVersion) {
		this.cVersion = cVersion;
	}

	public String getCApiVersion() {
		return cApiVersion;
	}

	public void setCApiVersion(String cApiVersion) {
		this.cApiVersion = cApiVersion;
	}

	/** The condition id, or "". */
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/** The isDefaultVariant attribute. */
	public boolean getDefaultVariant() {
		return defaultVariant;
	}

	public void setDefaultVariant(boolean defaultVariant) {
		this.defaultVariant = defaultVariant;
	}

	public int getMaxInstances() {
		return maxInstances;
	}

	public void setMaxInstances(int maxInstances) {
		this.maxInstances = maxInstances;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The RTE_Components_h text, one entry per line, or "". */
	public String getRteComponents() {
		return rteComponents;
	}

	public void setRteComponents(String rteComponents) {
		this.rteComponents = rteComponents;
	}

	public List<LibraryFile> getFilesList() {
		return filesList;
	}
}

package com.st.components.pdscmanager.xml.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A pdsc "bundle": Cbundle, Cclass, Cvendor, Cversion, description, doc and its components.
 */
public class Bundle {

	/**
	 * The strings start as "", which setAttr leaves out on write.
	 */
	private String cBundle = "";
	private String cClass = "";
	private String cVendor = "";
	private String cVersion = "";
	private String description = "";
	private String doc = "";
	private List<Component> componentList = new ArrayList<>();

	public Bundle() {
	}

	/** A copy of the bundle's fields, without its components. */
	public Bundle(Bundle bundle) {
		cBundle = bundle.cBundle;
		cClass = bundle.cClass;
		cVendor = bundle.cVendor;
		cVersion = bundle.cVersion;
		description = bundle.description;
		doc = bundle.doc;
	}

	public String getCBundle() {
		return cBundle;
	}

	public void setCBundle(String cBundle) {
		this.cBundle = cBundle;
	}

	public String getCClass() {
		return cClass;
	}

	public void setCClass(String cClass) {
		this.cClass = cClass;
	}

	public String getCVendor() {
		return cVendor;
	}

	public void setCVendor(String cVendor) {
		this.cVendor = cVendor;
	}

	public String getCVersion() {
		return cVersion;
	}

	public void setCVersion(String cVersion) {
		this.cVersion = cVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDoc() {
		return doc;
	}

	public void setDoc(String doc) {
		this.doc = doc;
	}

	/** The bundle's components (the live list). */
	public List<Component> getComponentList() {
		// Edits to this list change what writeFile emits for the bundle.
		return componentList;
	}

	/** Adds the component and makes this bundle its parent. */
	public void addComponent(Component component) {
		// The component then takes Cclass, Cvendor and Cversion from this bundle. It is not
		// removed from any other bundle's list.
		component.setParentBundle(this);
		componentList.add(component);
	}
}

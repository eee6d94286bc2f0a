package com.st.components.pdscmanager.xml.examples;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A pdsc "example": name, doc, folder, version, description, boards, the environments of its
 * project and its attributes, kept as read.
 */
public class Example {

	/** A "board" element of an example. */
	public static class Board {
		private String vendor;
		private String name;

		public Board(String vendor, String name) {
			this.vendor = vendor;
			this.name = name;
		}

		public String getVendor() {
			return vendor;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Empty rather than null until set, so the getters return "" for a missing field.
	 */
	private String name = "";
	private String doc = "";
	private String folder = "";
	private String version = "";
	private String description = "";
	/**
	 * getBoardList returns this list itself, so boards are added through it.
	 */
	private List<Board> boardList = new ArrayList<>();
	/** The project's environments: the load file of each environment name, in document order. */
	private Map<String, String> environmentMap = new LinkedHashMap<>();
	/**
	 * Null until setAttributes is called; there is no empty default.
	 */
	private Element attributes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDoc() {
		return doc;
	}

	public void setDoc(String doc) {
		this.doc = doc;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Board> getBoardList() {
		return boardList;
	}

	public Map<String, String> getEnvironmentMap() {
		// The map itself: callers fill it. Putting an environment name again replaces its load
		// file but keeps its place.
		return environmentMap;
	}

	/** The "attributes" element as read, or null. */
	public Element getAttributes() {
		return attributes;
	}

	public void setAttributes(Element attributes) {
		this.attributes = attributes;
	}
}

/*
 * Holds a pdsc pack description in memory, as header strings and typed lists, filled by readFile
 * and turned back into XML by writeFile. readFile parses with XmlDom's builder and strips
 * whitespace-only text. The read* helpers map each edited section to model objects, and any other
 * root child is kept as a DOM element. writeFile builds a new document from the model through the
 * write* helpers, appends the kept elements after the edited sections, and serializes it with a
 * two-space indent in UTF-8. The getters return the live lists, so callers change the model by
 * editing them between the two calls.
 */
package com.st.components.pdscmanager.xml;

import static com.st.components.pdscmanager.xml.XmlDom.children;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.Description;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.common.Release;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.components.pdscmanager.xml.examples.Example;
import com.st.components.pdscmanager.xml.requirements.Compiler;
import com.st.components.pdscmanager.xml.requirements.Language;
import com.st.components.pdscmanager.xml.requirements.Package;

/**
 * The content of a pdsc file: pack header, requirements, conditions, components and bundles,
 * APIs, examples and taxonomy. Reads it from and writes it to a file through the JDK's DOM; the
 * other sections of the package (devices, boards, generators, ...) are written back as read.
 */
public class PdscPackages {

	private static final Logger LOGGER = Logger.getLogger(PdscPackages.class);

	/**
	 * Namespace bound to the "xs" prefix in writeFile, so that noNamespaceSchemaLocation is
	 * written as xs:noNamespaceSchemaLocation.
	 */
	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String DESCRIPTION = "description";
	/**
	 * Root children with these tags are rebuilt from the model; every other root child goes to
	 * keptSectionList and is copied back as read. A section newly modelled here must be listed, or
	 * it would be written twice: once from the model and once as a kept element.
	 */
	private static final List<String> EDITED_SECTIONS = Arrays.asList("vendor", "name", DESCRIPTION, "url",
			"license", "releases", "keywords", "requirements", "conditions", "components", "apis", "examples",
			"taxonomy");

	/**
	 * Used when a model is written without being read; readFile replaces it with the root
	 * attribute, which is "" when absent.
	 */
	private String schemaVersion = "1.7.7";
	/**
	 * Each header text is "" when its element is missing from the read file, because childText
	 * maps a missing element to "".
	 */
	private String packVendor = "";
	private String packName = "";
	private String packDescription = "";
	private String packUrl = "";
	private String packLicense = "";
	private List<String> keywordList = new ArrayList<>();
	/**
	 * Kept in file order; getLatestReleaseVersion takes index 0 as the latest.
	 */
	private List<Release> releaseList = new ArrayList<>();
	private List<Package> packageList = new ArrayList<>();
	private List<Compiler> compilerList = new ArrayList<>();
	private List<Language> languageList = new ArrayList<>();
	private List<Condition> conditionList = new ArrayList<>();
	private List<Component> componentList = new ArrayList<>();
	private List<Bundle> bundleList = new ArrayList<>();
	private List<Api> apiList = new ArrayList<>();
	private List<Example> exampleList = new ArrayList<>();
	private List<Description> taxonomyDescriptionList = new ArrayList<>();
	/**
	 * Elements still owned by the parsed document; writeFile deep-imports them into the new one,
	 * in the order they were read.
	 */
	private List<Element> keptSectionList = new ArrayList<>();

	/**
	 * Reads the pdsc file into this model, which must be empty. The mode is not used (callers pass 0).
	 * Returns false, and logs, when the file cannot be read.
	 */
	public boolean readFile(String path, int mode) {
		// Any exception ends the read, including a NumberFormatException from a non-numeric
		// maxInstances; lists filled before it keep their entries.
		try {
			Document document = XmlDom.newDocumentBuilder().parse(new File(path));
			// The indenting writer adds to the blank text between elements: drop it, so that kept elements stay as read
			NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//text()[normalize-space()='']",
					document, XPathConstants.NODESET);
			for (int i = 0; i < blanks.getLength(); i++) {
				blanks.item(i).getParentNode().removeChild(blanks.item(i));
			}
			Element root = document.getDocumentElement();
			// getAttribute gives "" rather than null for a missing attribute, here and in every
			// read below.
			schemaVersion = root.getAttribute("schemaVersion");
			packVendor = childText(root, "vendor");
			packName = childText(root, "name");
			packDescription = childText(root, DESCRIPTION);
			packUrl = childText(root, "url");
			packLicense = childText(root, "license");
			// children(null, ...) yields no elements, so a missing section simply adds nothing;
			// the same holds for each optional section below.
			for (Element e : children(child(root, "releases"), "release")) {
				// The release text is trimmed; date is "" when the attribute is absent.
				releaseList.add(new Release(e.getAttribute("version"), e.getAttribute("date"), text(e)));
			}
			for (Element e : children(child(root, "keywords"), "keyword")) {
				keywordList.add(text(e));
			}
			// May be null; child and children both accept a null parent, so the three lookups
			// below just find nothing.
			Element requirements = child(root, "requirements");
			for (Element e : children(child(requirements, "packages"), "package")) {
				// The version attribute is kept as the package's version range, which
				// writeRequirements writes back.
				packageList.add(new Package(e.getAttribute("vendor"), e.getAttribute("name"), e.getAttribute("version")));
			}
			for (Element e : children(child(requirements, "compilers"), "compiler")) {
				compilerList.add(new Compiler(e.getAttribute("name"), e.getAttribute("version")));
			}
			for (Element e : children(child(requirements, "languages"), "language")) {
				languageList.add(new Language(e.getAttribute("name"), e.getAttribute("version")));
			}
			for (Element e : children(child(root, "conditions"), "condition")) {
				conditionList.add(readCondition(e));
			}
			// Only direct children are taken, so components nested in a bundle are not added here;
			// readBundle reads those.
			Element components = child(root, "components");
			for (Element e : children(components, "component")) {
				componentList.add(readComponent(e));
			}
			for (Element e : children(components, "bundle")) {
				bundleList.add(readBundle(e));
			}
			for (Element e : children(child(root, "apis"), "api")) {
				apiList.add(readApi(e));
			}
			for (Element e : children(child(root, "examples"), "example")) {
				exampleList.add(readExample(e));
			}
			// Taxonomy entries are "description" elements, hence the shared DESCRIPTION tag.
			for (Element e : children(child(root, "taxonomy"), DESCRIPTION)) {
				taxonomyDescriptionList.add(new Description(e.getAttribute("Cclass"), e.getAttribute("Cgroup"),
						e.getAttribute("doc"), text(e)));
			}
			// A null tag takes every child element; kept sections are written after all edited
			// sections, whatever their place in the read file.
			for (Element e : children(root, null)) {
				if (!EDITED_SECTIONS.contains(e.getTagName())) {
					keptSectionList.add(e);
				}
			}
			return true;
		} catch (Exception e) {
			// Only the exception message is logged, not the stack trace.
			LOGGER.error("Cannot read pdsc file " + path + " : " + e.getMessage());
			return false;
		}
	}

	/**
	 * Writes this model as a pdsc file. Returns false, and logs, when the file cannot be written.
	 */
	public boolean writeFile(String path) {
		try {
			// A fresh document: nothing of the read document is reused except the kept and example
			// attribute elements, which are imported.
			Document doc = XmlDom.newDocumentBuilder().newDocument();
			Element root = doc.createElement("package");
			doc.appendChild(root);
			root.setAttribute("schemaVersion", schemaVersion);
			// The xmlns:xs declaration must come first, so that the next attribute is written with
			// the xs prefix bound to the XSI namespace.
			root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xs", XSI_NS);
			root.setAttributeNS(XSI_NS, "xs:noNamespaceSchemaLocation", "PACK.xsd");
			// vendor, name and description are always written, even when empty; url and license
			// are written only when non-empty.
			addText(root, "vendor", packVendor);
			addText(root, "name", packName);
			addText(root, DESCRIPTION, packDescription);
			addOptionalText(root, "url", packUrl);
			addOptionalText(root, "license", packLicense);
			// addList returns null for an empty list; the loop then does not run, so a null parent
			// is never used.
			Element list = addList(root, "releases", releaseList);
			for (Release release : releaseList) {
				// setAttr skips empty values, so a release read without a date gets no date
				// attribute.
				Element e = addText(list, "release", release.getText());
				setAttr(e, "version", release.getVersion());
				setAttr(e, "date", release.getDate());
			}
			list = addList(root, "keywords", keywordList);
			for (String keyword : keywordList) {
				addText(list, "keyword", keyword);
			}
			// Sections are written in this order: header, releases, keywords, requirements,
			// taxonomy, apis, conditions, examples, components, then the kept sections.
			writeRequirements(root);
			list = addList(root, "taxonomy", taxonomyDescriptionList);
			for (Description description : taxonomyDescriptionList) {
				Element e = addText(list, DESCRIPTION, description.getText());
				setAttr(e, "Cclass", description.getCClass());
				setAttr(e, "Cgroup", description.getCGroup());
				setAttr(e, "doc", description.getDoc());
			}
			list = addList(root, "apis", apiList);
			for (Api api : apiList) {
				writeApi(list, api);
			}
			list = addList(root, "conditions", conditionList);
			for (Condition condition : conditionList) {
				writeCondition(list, condition);
			}
			list = addList(root, "examples", exampleList);
			for (Example example : exampleList) {
				writeExample(list, example);
			}
			// The components container exists when either list is non-empty; bundles go first,
			// then standalone components. When both lists are empty, list stays null and neither
			// loop runs.
			list = componentList.isEmpty() && bundleList.isEmpty() ? null : addText(root, "components", null);
			for (Bundle bundle : bundleList) {
				writeBundle(list, bundle);
			}
			for (Component component : componentList) {
				writeComponent(list, component);
			}
			for (Element e : keptSectionList) {
				// A node from the read document must be imported before it can be appended;
				// appending it directly would fail with a DOM wrong-document error.
				root.appendChild(doc.importNode(e, true));
			}

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// The indent amount is a property of the JDK's built-in transformer; without it,
			// INDENT alone may add no spaces.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			// Writes to the file at path, replacing what was there.
			transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
			return true;
		} catch (Exception e) {
			LOGGER.error("Cannot write pdsc file " + path + " : " + e.getMessage());
			return false;
		}
	}

	private Condition readCondition(Element e) {
		// A missing id gives an empty id, which setAttr then leaves out on write.
		Condition condition = new Condition(e.getAttribute("id"));
		condition.setDescription(childText(e, DESCRIPTION));
		// Only accept, require and deny children are taken by addTest.
		for (Element t : children(e, null)) {
			// The test type is the element's tag name, and each attribute is copied by name, so
			// attributes unknown to this code come back on write.
			Test test = new Test(t.getTagName());
			NamedNodeMap attributes = t.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				test.setValue(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			}
			condition.addTest(test);
		}
		return condition;
	}

	private Component readComponent(Element e) {
		Component component = new Component();
		component.setCClass(e.getAttribute("Cclass"));
		component.setCGroup(e.getAttribute("Cgroup"));
		component.setCSub(e.getAttribute("Csub"));
		component.setCVariant(e.getAttribute("Cvariant"));
		component.setCVendor(e.getAttribute("Cvendor"));
		component.setCVersion(e.getAttribute("Cversion"));
		component.setCApiVersion(e.getAttribute("Capiversion"));
		component.setCondition(e.getAttribute("condition"));
		// isTrue accepts "true" or "1"; an absent attribute gives false.
		component.setDefaultVariant(isTrue(e.getAttribute("isDefaultVariant")));
		// When absent, the Component default applies. The value is trimmed before parsing, so " 3
		// " gives 3.
		if (e.hasAttribute("maxInstances")) {
			component.setMaxInstances(Integer.parseInt(e.getAttribute("maxInstances").trim()));
		}
		component.setDescription(childText(e, DESCRIPTION));
		// Normalizes RTE_Components_h: each line is trimmed and blank lines are dropped, then the
		// rest is joined with "\n". For example, "  #define A\n\n  #define B " becomes "#define
		// A\n#define B".
		StringBuilder rte = new StringBuilder();
		for (String line : childText(e, "RTE_Components_h").split("\n")) {
			if (!line.trim().isEmpty()) {
				rte.append(rte.length() > 0 ? "\n" : "").append(line.trim());
			}
		}
		component.setRteComponents(rte.toString());
		// Files are appended to the component's own live list.
		readFiles(e, component.getFilesList());
		return component;
	}

	private Bundle readBundle(Element e) {
		Bundle bundle = new Bundle();
		bundle.setCBundle(e.getAttribute("Cbundle"));
		bundle.setCClass(e.getAttribute("Cclass"));
		bundle.setCVendor(e.getAttribute("Cvendor"));
		bundle.setCVersion(e.getAttribute("Cversion"));
		bundle.setDescription(childText(e, DESCRIPTION));
		bundle.setDoc(childText(e, "doc"));
		for (Element c : children(e, "component")) {
			// addComponent makes the bundle the parent, so the component's Cclass, Cvendor and
			// Cversion getters then return the bundle's values. These components are not in
			// componentList; getComponentList(true) adds them.
			bundle.addComponent(readComponent(c));
		}
		return bundle;
	}

	private Api readApi(Element e) {
		Api api = new Api();
		api.setCClass(e.getAttribute("Cclass"));
		api.setGroup(e.getAttribute("Cgroup"));
		api.setCApiVersion(e.getAttribute("Capiversion"));
		api.setCondition(e.getAttribute("condition"));
		// exclusive is true when the attribute is absent, and otherwise true only for "true" or
		// "1". For example, exclusive="0" gives false.
		api.setExclusive(!e.hasAttribute("exclusive") || isTrue(e.getAttribute("exclusive")));
		api.setDescription(childText(e, DESCRIPTION));
		readFiles(e, api.getFilesList());
		return api;
	}

	private Example readExample(Element e) {
		Example example = new Example();
		example.setName(e.getAttribute("name"));
		example.setDoc(e.getAttribute("doc"));
		example.setFolder(e.getAttribute("folder"));
		example.setVersion(e.getAttribute("version"));
		example.setDescription(childText(e, DESCRIPTION));
		for (Element b : children(e, "board")) {
			example.getBoardList().add(new Example.Board(b.getAttribute("vendor"), b.getAttribute("name")));
		}
		// Environments sit under the example's project element; a repeated name replaces the
		// earlier load value in the map.
		for (Element v : children(child(e, "project"), "environment")) {
			example.getEnvironmentMap().put(v.getAttribute("name"), v.getAttribute("load"));
		}
		// Kept as the read DOM element, or null when absent; writeExample imports it as is.
		example.setAttributes(child(e, "attributes"));
		return example;
	}

	private void readFiles(Element parent, List<LibraryFile> filesList) {
		for (Element f : children(child(parent, "files"), "file")) {
			// attr and condition become "" when absent, so setAttr leaves them out again on write.
			LibraryFile file = new LibraryFile(f.getAttribute("name"), f.getAttribute("category"));
			file.setAttr(f.getAttribute("attr"));
			file.setCondition(f.getAttribute("condition"));
			filesList.add(file);
		}
	}

	private void writeRequirements(Element root) {
		// No requirements element at all when the three lists are empty; each sub-list is written
		// only when it is non-empty.
		if (packageList.isEmpty() && compilerList.isEmpty() && languageList.isEmpty()) {
			return;
		}
		Element requirements = addText(root, "requirements", null);
		Element list = addList(requirements, "packages", packageList);
		for (Package pack : packageList) {
			Element e = addText(list, "package", null);
			setAttr(e, "vendor", pack.getVendor());
			setAttr(e, "name", pack.getName());
			setAttr(e, "version", pack.getVersionRange());
		}
		list = addList(requirements, "compilers", compilerList);
		for (Compiler compiler : compilerList) {
			Element e = addText(list, "compiler", null);
			setAttr(e, "name", compiler.getName());
			setAttr(e, "version", compiler.getVersion());
		}
		list = addList(requirements, "languages", languageList);
		for (Language language : languageList) {
			Element e = addText(list, "language", null);
			setAttr(e, "name", language.getName());
			setAttr(e, "version", language.getVersion());
		}
	}

	private void writeCondition(Element parent, Condition condition) {
		Element e = addText(parent, "condition", null);
		setAttr(e, "id", condition.getId());
		addOptionalText(e, DESCRIPTION, condition.getDescription());
		for (Test test : condition.getTestList()) {
			// The element is named after the test type. Attributes are set directly, so empty
			// values are written too, unlike with setAttr.
			Element t = addText(e, test.getType(), null);
			for (String attribute : test.getAttributeList()) {
				t.setAttribute(attribute, test.getValue(attribute));
			}
		}
	}

	private void writeBundle(Element parent, Bundle bundle) {
		Element e = addText(parent, "bundle", null);
		setAttr(e, "Cbundle", bundle.getCBundle());
		setAttr(e, "Cclass", bundle.getCClass());
		setAttr(e, "Cvendor", bundle.getCVendor());
		setAttr(e, "Cversion", bundle.getCVersion());
		// description and doc are always written as child elements, even when empty.
		addText(e, DESCRIPTION, bundle.getDescription());
		addText(e, "doc", bundle.getDoc());
		for (Component component : bundle.getComponentList()) {
			writeComponent(e, component);
		}
	}

	private void writeComponent(Element parent, Component component) {
		Element e = addText(parent, "component", null);
		// Cclass, Cvendor and Cversion are left out for a bundled component, since its getters
		// would return the enclosing bundle's values.
		if (!component.isInBundle()) {
			setAttr(e, "Cclass", component.getCClass());
			setAttr(e, "Cvendor", component.getCVendor());
			setAttr(e, "Cversion", component.getCVersion());
		}
		setAttr(e, "Cgroup", component.getCGroup());
		setAttr(e, "Csub", component.getCSub());
		setAttr(e, "Cvariant", component.getCVariant());
		setAttr(e, "Capiversion", component.getCApiVersion());
		setAttr(e, "condition", component.getCondition());
		// isDefaultVariant is written only when true.
		if (component.getDefaultVariant()) {
			e.setAttribute("isDefaultVariant", "true");
		}
		// maxInstances is written only when it differs from the Component default of 1. For
		// example, 1 is omitted and 3 gives maxInstances="3".
		if (component.getMaxInstances() != 1) {
			e.setAttribute("maxInstances", String.valueOf(component.getMaxInstances()));
		}
		addText(e, DESCRIPTION, component.getDescription());
		addOptionalText(e, "RTE_Components_h", component.getRteComponents());
		writeFiles(e, component.getFilesList());
	}

	private void writeApi(Element parent, Api api) {
		Element e = addText(parent, "api", null);
		setAttr(e, "Cclass", api.getCClass());
		setAttr(e, "Cgroup", api.getGroup());
		setAttr(e, "Capiversion", api.getCApiVersion());
		setAttr(e, "condition", api.getCondition());
		// exclusive is always written as "1" or "0", so an api read without the attribute comes
		// back with exclusive="1".
		e.setAttribute("exclusive", api.isExclusive() ? "1" : "0");
		addText(e, DESCRIPTION, api.getDescription());
		writeFiles(e, api.getFilesList());
	}

	private void writeExample(Element parent, Example example) {
		Element e = addText(parent, "example", null);
		setAttr(e, "name", example.getName());
		setAttr(e, "doc", example.getDoc());
		setAttr(e, "folder", example.getFolder());
		setAttr(e, "version", example.getVersion());
		addText(e, DESCRIPTION, example.getDescription());
		for (Example.Board board : example.getBoardList()) {
			Element b = addText(e, "board", null);
			setAttr(b, "vendor", board.getVendor());
			setAttr(b, "name", board.getName());
		}
		// The project element is written only when the environment map has entries.
		Element project = addList(e, "project", example.getEnvironmentMap().keySet());
		for (Map.Entry<String, String> environment : example.getEnvironmentMap().entrySet()) {
			Element v = addText(project, "environment", null);
			setAttr(v, "name", environment.getKey());
			setAttr(v, "load", environment.getValue());
		}
		if (example.getAttributes() != null) {
			// Imported because the element belongs to the read document, not to the one being
			// built.
			e.appendChild(e.getOwnerDocument().importNode(example.getAttributes(), true));
		}
	}

	private void writeFiles(Element parent, List<LibraryFile> filesList) {
		// No files element is written for an empty list.
		Element files = addList(parent, "files", filesList);
		for (LibraryFile file : filesList) {
			Element e = addText(files, "file", null);
			setAttr(e, "category", file.getCategory());
			setAttr(e, "name", file.getName());
			setAttr(e, "attr", file.getAttr());
			setAttr(e, "condition", file.getCondition());
		}
	}

	/** An xs:boolean attribute value. */
	private static boolean isTrue(String value) {
		// Other spellings give false; for example, "TRUE" or " 1".
		return "true".equals(value) || "1".equals(value);
	}

	/**
	 * Returns the first direct child with that tag, or null; a null parent also gives null.
	 */
	private static Element child(Element parent, String tag) {
		List<Element> list = children(parent, tag);
		return list.isEmpty() ? null : list.get(0);
	}

	private static String childText(Element parent, String tag) {
		return text(child(parent, tag));
	}

	private static String text(Element e) {
		// Returns the text of all descendants, trimmed; a null element reads as "".
		return e == null ? "" : e.getTextContent().trim();
	}

	/** Appends a child element, with the text when it is not null. */
	private static Element addText(Element parent, String tag, String text) {
		// The element is created from the parent's own document, so appending it is always legal.
		Element e = parent.getOwnerDocument().createElement(tag);
		if (text != null) {
			e.setTextContent(text);
		}
		parent.appendChild(e);
		return e;
	}

	private static void addOptionalText(Element parent, String tag, String text) {
		// An empty text writes no element. For example, a condition without a description gets no
		// description child.
		if (!text.isEmpty()) {
			addText(parent, tag, text);
		}
	}

	/** Appends the list element when the list is not empty; returns it, or null. */
	private static Element addList(Element parent, String tag, Collection<?> list) {
		return list.isEmpty() ? null : addText(parent, tag, null);
	}

	private static void setAttr(Element e, String name, String value) {
		// Null and empty values are skipped, so fields left at "" produce no attr="".
		if (value != null && !value.isEmpty()) {
			e.setAttribute(name, value);
		}
	}

	/**
	 * With false, returns the live standalone list. With true, returns a new list holding the
	 * standalone components, then each bundle's components in bundle order; adding to that list
	 * leaves the model unchanged, but the component objects are shared.
	 */
	public List<Component> getComponentList(boolean withBundles) {
		if (!withBundles) {
			return componentList;
		}
		List<Component> all = new ArrayList<>(componentList);
		for (Bundle bundle : bundleList) {
			all.addAll(bundle.getComponentList());
		}
		return all;
	}

	/** The version of the first (latest) release, or "". */
	public String getLatestReleaseVersion() {
		return releaseList.isEmpty() ? "" : releaseList.get(0).getVersion();
	}

	public String getPackVendor() {
		return packVendor;
	}

	public void setPackVendor(String packVendor) {
		this.packVendor = packVendor;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getPackDescription() {
		return packDescription;
	}

	public void setPackDescription(String packDescription) {
		this.packDescription = packDescription;
	}

	public String getPackUrl() {
		return packUrl;
	}

	public void setPackUrl(String packUrl) {
		this.packUrl = packUrl;
	}

	public String getPackLicense() {
		return packLicense;
	}

	public void setPackLicense(String packLicense) {
		this.packLicense = packLicense;
	}

	/**
	 * The list getters below return the live lists; changes to them are written by the next
	 * writeFile.
	 */
	public List<String> getKeywordList() {
		return keywordList;
	}

	public List<Release> getReleaseList() {
		return releaseList;
	}

	public List<Package> getPackageList() {
		return packageList;
	}

	public List<Compiler> getCompilerList() {
		return compilerList;
	}

	public List<Language> getLanguageList() {
		return languageList;
	}

	public List<Condition> getConditionList() {
		return conditionList;
	}

	public List<Bundle> getBundleList() {
		return bundleList;
	}

	public List<Api> getApiList() {
		return apiList;
	}

	public List<Example> getExampleList() {
		return exampleList;
	}

	public List<Description> getTaxonomyDescriptionList() {
		return taxonomyDescriptionList;
	}
}

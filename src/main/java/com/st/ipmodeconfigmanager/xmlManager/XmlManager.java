/*
 * Holds the content of a Modes file and a Configs file in memory, lets callers edit it, and writes
 * it back when save is called; it also loads a pdsc pack to look up mode descriptions. setPath
 * parses a path and hands the document to readModes or readConfigs, which fill refParameterList,
 * refModeList and ipConfigFileManage. The edit methods change those same objects, and save
 * rebuilds each file from them through writeModes and writeConfigs, so only what the readers model
 * is written back. rootName is shared: whichever file was read last sets it, and save writes it as
 * the root Name of both files. addParameter and addRefParameter need the Configs file loaded
 * first, because the new argument is placed in one of its config files.
 */
package com.st.ipmodeconfigmanager.xmlManager;

import static com.st.components.pdscmanager.xml.XmlDom.children;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.XmlDom;
import com.st.components.pdscmanager.xml.components.Component;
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
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IpModeCondition;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.PossibleValue;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and writes the Modes file (reference parameters and modes) and the Configs file (configs,
 * config files, BSP components, code templates), and reads the pdsc of the pack.
 * <p>
 * Both files have an {@code <IP Name="...">} root. Modes: {@code <RefParameter>} (attributes Name
 * Comment Type DefaultValue Min Max ArraySize Separator ArrayTypeElement Group TabName Visible;
 * children Description, PossibleValue, Condition, ValueCondition) and {@code <RefMode Name
 * Comment>} (children Parameter Name Added Condition, BspDependency with an optional Condition,
 * ConfigForMode). Configs: {@code <RefConfig Name>} (children ConfigFile, Defines),
 * {@code <RefConfigFile Name Description Template DestinationFolder>} (children File, Argument),
 * {@code <RefBspComponent Name BspIpName BspModeName>} (children File) and {@code <CodeTemplate>}.
 */
public class XmlManager {

	static final Logger LOG = Logger.getLogger(XmlManager.class.getName());

	private static final String ROOT = "IP";
	private static final String NAME = "Name";
	private static final String COMMENT = "Comment";
	private static final String CONDITION = "Condition";
	private static final String FILE = "File";

	/**
	 * Paths remembered for save; a null path means that kind of file is not written.
	 */
	private String ipModePath;
	private String ipConfigPath;
	/**
	 * Set by both readers, so the last file read wins; while it stays "", the root is written with
	 * no Name attribute because add skips empty values.
	 */
	private String rootName = "";
	/**
	 * Cleared rather than replaced on reload, so lists returned by the getters stay valid after
	 * setPath.
	 */
	private final List<RefParameter> refParameterList = new ArrayList<>();
	private final List<RefMode> refModeList = new ArrayList<>();
	/**
	 * Replaced by a new holder on reload, so a list taken from getListOfRefConfigFile before a
	 * reload still points to the old content.
	 */
	private IPConfigFileManage ipConfigFileManage = new IPConfigFileManage();
	private PdscPackages pdscPackages = new PdscPackages();

	/**
	 * Loads a file, replacing what was loaded from the previous file of the same kind.
	 *
	 * @param path the file, or null to empty the content of that kind
	 * @param kind "ipmode", "ipconfig" or "pdsc"
	 */
	public void setPath(String path, String kind) {
		// A null kind throws NullPointerException from the String switch; an unknown kind only
		// logs and leaves all content unchanged.
		switch (kind) {
		case "ipmode":
			ipModePath = path;
			// Cleared first so a reload does not append to the old content.
			refParameterList.clear();
			refModeList.clear();
			if (path != null) {
				// If parse fails it returns null and readModes does nothing, so the lists stay
				// empty while ipModePath keeps the path.
				readModes(parse(path));
			}
			break;
		case "ipconfig":
			ipConfigPath = path;
			ipConfigFileManage = new IPConfigFileManage();
			if (path != null) {
				readConfigs(parse(path));
			}
			break;
		case "pdsc":
			pdscPackages = new PdscPackages();
			if (path != null) {
				pdscPackages.readFile(path, 0);
			}
			break;
		default:
			LOG.error("Unknown file kind: " + kind);
		}
	}

	public List<RefMode> getListOfRefMode() {
		return refModeList;
	}

	public List<RefParameter> getListOfRefParameter() {
		return refParameterList;
	}

	public List<RefConfigFile> getListOfRefConfigFile() {
		return ipConfigFileManage.getRefConfigFileList();
	}

	public IPConfigFileManage getIpconfigmanager() {
		return ipConfigFileManage;
	}

	public PdscPackages getPdscPackages() {
		return pdscPackages;
	}

	/**
	 * @return the pdsc description of the first component of this mode, or null
	 */
	public String getPdscDescription(String refModeName) {
		// The first component whose generated mode name matches wins.
		for (Component component : pdscPackages.getComponentList(true)) {
			if (MxPackages.generateRefModeName(component).equals(refModeName)) {
				return component.getDescription();
			}
		}
		return null;
	}

	/**
	 * Adds a parameter to a mode and makes it an argument of the config file.
	 */
	public void addParameter(String modeName, Parameter parameter, String refConfigFileName) {
		// The loop does not stop at the first match, so every mode of that name receives the same
		// Parameter object.
		for (RefMode refMode : refModeList) {
			if (refMode.getName().equals(modeName)) {
				refMode.addParameter(parameter);
			}
		}
		// Takes the comment of the first attached reference parameter, or "" when none is
		// attached, which is then left out as an attribute on write. The argument is added even
		// when no mode matched.
		String comment = parameter.getRefParameterList().isEmpty() ? ""
				: parameter.getRefParameterList().get(0).getComment();
		addArgument(refConfigFileName, parameter.getName(), comment);
	}

	public void removeParameter(String modeName, String parameterName) {
		for (RefMode refMode : refModeList) {
			if (refMode.getName().equals(modeName)) {
				// Only the modes are changed; the argument added by addParameter stays in the
				// config file.
				refMode.getParameters().removeIf(parameter -> parameter.getName().equals(parameterName));
			}
		}
	}

	/**
	 * Adds a reference parameter, unless this very object is already there, and makes its name an
	 * argument of the config file.
	 */
	public void addRefParameter(RefParameter refParameter, String refConfigFileName) {
		// contains relies on RefParameter.equals. The argument is added whether or not the
		// reference parameter was already listed.
		if (!refParameterList.contains(refParameter)) {
			refParameterList.add(refParameter);
		}
		addArgument(refConfigFileName, refParameter.getName(), refParameter.getComment());
	}

	/**
	 * Looks up the config file in the current Configs content; when it is not found, only an error
	 * is logged.
	 */
	private void addArgument(String refConfigFileName, String name, String comment) {
		RefConfigFile refConfigFile = getFile(refConfigFileName);
		if (refConfigFile == null) {
			LOG.error("No config file " + refConfigFileName + " for argument " + name);
		} else if (refConfigFile.getArguments().stream().noneMatch(argument -> argument.getName().equals(name))) {
			refConfigFile.getArguments().add(new Argument(name, comment));
		}
	}

	/**
	 * Removes the reference parameters of this name and the arguments bearing it.
	 */
	public void removeRefParameter(String name) {
		// Removes every reference parameter of that name, then the matching arguments from every
		// config file, not only one.
		refParameterList.removeIf(refParameter -> refParameter.getName().equals(name));
		for (RefConfigFile refConfigFile : getListOfRefConfigFile()) {
			refConfigFile.getArguments().removeIf(argument -> argument.getName().equals(name));
		}
	}

	/**
	 * Removes the reference parameters with this comment.
	 */
	public void removeRefParameterWithComment(String comment) {
		// comment must not be null. Reference parameters whose comment is null are kept, and
		// arguments are left as they are.
		refParameterList.removeIf(refParameter -> comment.equals(refParameter.getComment()));
	}

	/**
	 * @return the config file of this name, or null
	 */
	public RefConfigFile getFile(String name) {
		// Returns the first match, so a later config file with the same name cannot be reached
		// here.
		for (RefConfigFile refConfigFile : getListOfRefConfigFile()) {
			if (refConfigFile.getName().equals(name)) {
				return refConfigFile;
			}
		}
		return null;
	}

	/**
	 * Replaces the config file of this name.
	 */
	public void modifyTemplate(String name, RefConfigFile refConfigFile) {
		// Every entry of that name is replaced by the same object; when none matches, nothing is
		// added.
		getListOfRefConfigFile().replaceAll(old -> old.getName().equals(name) ? refConfigFile : old);
	}

	/**
	 * Writes the loaded Modes and Configs files back, with the changes made since.
	 */
	public void save() {
		// Writes only the kinds loaded with a non-null path, both with the same rootName.
		if (ipModePath != null) {
			writeModes(ipModePath, rootName, refParameterList, refModeList);
		}
		if (ipConfigPath != null) {
			writeConfigs(ipConfigPath, rootName, ipConfigFileManage);
		}
	}

	/**
	 * Any exception, from I/O or from parsing, is logged and turned into null, which both readers
	 * treat as an empty document.
	 */
	private static Document parse(String path) {
		try {
			return XmlDom.newDocumentBuilder().parse(new File(path));
		} catch (Exception e) {
			LOG.error("Cannot read " + path + ": " + e.getMessage());
			return null;
		}
	}

	private static IpModeCondition readCondition(Element element) {
		// getAttribute returns "" for a missing attribute, so neither field is ever null here.
		return new IpModeCondition(element.getAttribute("Expression"), element.getAttribute("Diagnostic"));
	}

	private static Files readFile(Element element) {
		return new Files(element.getAttribute(NAME), element.getAttribute("Category"), element.getAttribute("Version"),
				element.getAttribute(CONDITION));
	}

	private void readModes(Document document) {
		if (document == null) {
			return;
		}
		Element root = document.getDocumentElement();
		rootName = root.getAttribute(NAME);
		for (Element element : children(root, "RefParameter")) {
			RefParameter refParameter = new RefParameter(element.getAttribute(NAME), element.getAttribute(COMMENT),
					element.getAttribute("Type"), null);
			refParameter.setDefaultValue(element.getAttribute("DefaultValue"));
			refParameter.setMinValue(element.getAttribute("Min"));
			refParameter.setMaxValue(element.getAttribute("Max"));
			refParameter.setM_sArraySize(element.getAttribute("ArraySize"));
			refParameter.setSeparator(element.getAttribute("Separator"));
			refParameter.setArrayTypeElement(element.getAttribute("ArrayTypeElement"));
			refParameter.setGroup(element.getAttribute("Group"));
			refParameter.setTabName(element.getAttribute("TabName"));
			// Any value other than exactly "false", including a missing attribute, means visible;
			// the writer emits "false" only for hidden parameters, so the value survives a round
			// trip.
			refParameter.setVisible(!"false".equals(element.getAttribute("Visible")));
			// Each Description overwrites the previous one, so with several the last one wins.
			for (Element description : children(element, "Description")) {
				refParameter.setParameterDescription(description.getTextContent());
			}
			for (Element value : children(element, "PossibleValue")) {
				refParameter.getPossibleValues().add(new PossibleValue(value.getAttribute(COMMENT), value.getAttribute("Value")));
			}
			for (Element condition : children(element, CONDITION)) {
				refParameter.getConditionList().add(readCondition(condition));
			}
			for (Element condition : children(element, "ValueCondition")) {
				refParameter.getValueConditionList().add(readCondition(condition));
			}
			refParameterList.add(refParameter);
		}
		for (Element element : children(root, "RefMode")) {
			RefMode refMode = new RefMode(element.getAttribute(NAME));
			refMode.setComment(element.getAttribute(COMMENT));
			for (Element parameterElement : children(element, "Parameter")) {
				// Added is true only for the exact text "true"; a missing attribute reads as
				// false.
				Parameter parameter = new Parameter(parameterElement.getAttribute(NAME), "true".equals(parameterElement.getAttribute("Added")));
				// hasAttribute keeps an absent condition as null instead of the "" that
				// getAttribute would give.
				if (parameterElement.hasAttribute(CONDITION)) {
					parameter.setCondition(parameterElement.getAttribute(CONDITION));
				}
				refMode.addParameter(parameter);
			}
			for (Element bsp : children(element, "BspDependency")) {
				// Only the first Condition child is kept; with none the dependency gets a null
				// condition, matching the writer, which adds the child only for a non-null
				// condition.
				List<Element> conditions = children(bsp, CONDITION);
				refMode.addBspDependency(new BspDependency(bsp.getAttribute(NAME), bsp.getAttribute(COMMENT),
						bsp.getAttribute("BspIpName"), bsp.getAttribute("BspModeName"), bsp.getAttribute("Api"),
						bsp.getAttribute("GroupName"), conditions.isEmpty() ? null : readCondition(conditions.get(0))));
			}
			for (Element config : children(element, "ConfigForMode")) {
				refMode.addConfigForMode(config.getTextContent());
			}
			refModeList.add(refMode);
		}
	}

	private void readConfigs(Document document) {
		if (document == null) {
			return;
		}
		Element root = document.getDocumentElement();
		// Overwrites the root name read from the Modes file when Configs is loaded later.
		rootName = root.getAttribute(NAME);
		for (Element element : children(root, "RefConfig")) {
			RefConfig refConfig = new RefConfig(element.getAttribute(NAME));
			for (Element configFile : children(element, "ConfigFile")) {
				refConfig.getListOfConfigFile().add(new ConfigFile(configFile.getAttribute(NAME)));
			}
			for (Element define : children(element, "Defines")) {
				refConfig.getDefinesList().add(new Defines(define.getAttribute(NAME), define.getAttribute("Type"),
						define.getAttribute("Value"), define.getAttribute(CONDITION)));
			}
			ipConfigFileManage.getRefConfigList().add(refConfig);
		}
		for (Element element : children(root, "RefConfigFile")) {
			// Only the first File child is used. Without one, a Files of four empty strings is
			// created, which addFile writes back as a bare File element because every empty value
			// is skipped.
			List<Element> files = children(element, FILE);
			RefConfigFile refConfigFile = new RefConfigFile(element.getAttribute(NAME), element.getAttribute("Description"),
					element.getAttribute("Template"), element.getAttribute("DestinationFolder"),
					files.isEmpty() ? new Files("", "", "", "") : readFile(files.get(0)));
			for (Element argument : children(element, "Argument")) {
				refConfigFile.getArguments().add(new Argument(argument.getAttribute(NAME), argument.getAttribute(COMMENT)));
			}
			ipConfigFileManage.getRefConfigFileList().add(refConfigFile);
		}
		for (Element element : children(root, "RefBspComponent")) {
			RefBspComponent refBspComponent = new RefBspComponent(element.getAttribute(NAME),
					element.getAttribute("BspIpName"), element.getAttribute("BspModeName"));
			for (Element file : children(element, FILE)) {
				refBspComponent.getFilesList().add(readFile(file));
			}
			ipConfigFileManage.getRefBspComponentList().add(refBspComponent);
		}
		for (Element element : children(root, "CodeTemplate")) {
			ipConfigFileManage.getCodeTemplateList().add(element.getTextContent());
		}
	}

	/**
	 * Adds an element with the given attributes (name, value, name, value...) to a parent. Empty
	 * values are left out: they read back as "".
	 */
	private static Element add(Node parent, String tag, String... attributes) {
		// Accepts the document itself, which newRoot needs to add the root element, or any node
		// already in a document.
		Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		Element element = document.createElement(tag);
		// Attributes come in name, value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException. For example, add(e, "X", "A", "1", "B", "") appends an X
		// element with only A="1".
		for (int i = 0; i < attributes.length; i += 2) {
			// Null and empty values are both left out, so either reads back as "" through
			// getAttribute, or as null for a Parameter condition.
			if (attributes[i + 1] != null && !attributes[i + 1].isEmpty()) {
				element.setAttribute(attributes[i], attributes[i + 1]);
			}
		}
		// Appending in call order fixes the order of children in the output.
		parent.appendChild(element);
		return element;
	}

	private static void addCondition(Element parent, String tag, IpModeCondition condition) {
		add(parent, tag, "Expression", condition.getExpression(), "Diagnostic", condition.getDiagnostic());
	}

	private static void addFile(Element parent, Files file) {
		add(parent, FILE, NAME, file.getName(), "Category", file.getCategory(), "Version", file.getVersion(),
				CONDITION, file.getCondition());
	}

	private static Element newRoot(String rootName) throws Exception {
		return add(XmlDom.newDocumentBuilder().newDocument(), ROOT, NAME, rootName);
	}

	private static void write(Element root, String path) throws Exception {
		// getAbsoluteFile gives a bare file name a parent directory; getParentFile alone would
		// return null for it.
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// An empty string allows no protocol for external DTD or stylesheet access during the
		// transform.
		transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// Output property of the Apache and JDK transformers that sets indentation to four spaces.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		transformer.transform(new DOMSource(root.getOwnerDocument()), new StreamResult(new File(path)));
	}

	/**
	 * Writes a Modes file.
	 */
	public static void writeModes(String path, String rootName, List<RefParameter> refParameters, List<RefMode> refModes) {
		// Every error, including failures to build or write the document, is logged and not
		// rethrown.
		try {
			Element root = newRoot(rootName);
			for (RefParameter refParameter : refParameters) {
				Element element = add(root, "RefParameter", NAME, refParameter.getName(), COMMENT,
						refParameter.getComment(), "Type", refParameter.getType(), "DefaultValue",
						refParameter.getDefaultValue(), "Min", refParameter.getMinValue(), "Max",
						refParameter.getMaxValue(), "ArraySize", refParameter.getM_sArraySize(), "Separator",
						refParameter.getSeparator(), "ArrayTypeElement", refParameter.getArrayTypeElement(), "Group",
						refParameter.getGroup(), "TabName", refParameter.getTabName(), "Visible",
						refParameter.isVisible() ? "" : "false");
				// A Description child is written only when the text is non-empty.
				if (refParameter.getParameterDescription() != null && !refParameter.getParameterDescription().isEmpty()) {
					add(element, "Description").setTextContent(refParameter.getParameterDescription());
				}
				for (PossibleValue value : refParameter.getPossibleValues()) {
					add(element, "PossibleValue", COMMENT, value.getComment(), "Value", value.getValue());
				}
				for (IpModeCondition condition : refParameter.getConditionList()) {
					addCondition(element, CONDITION, condition);
				}
				for (IpModeCondition condition : refParameter.getValueConditionList()) {
					addCondition(element, "ValueCondition", condition);
				}
			}
			for (RefMode refMode : refModes) {
				Element element = add(root, "RefMode", NAME, refMode.getName(), COMMENT, refMode.getComment());
				for (Parameter parameter : refMode.getParameters()) {
					// False is written as "", which is omitted, and reads back as false.
					add(element, "Parameter", NAME, parameter.getName(), "Added", parameter.isAdded() ? "true" : "",
							CONDITION, parameter.getCondition());
				}
				for (BspDependency bsp : refMode.getBspDependencyList()) {
					Element bspElement = add(element, "BspDependency", NAME, bsp.getName(), COMMENT, bsp.getComment(),
							"BspIpName", bsp.getBspIpName(), "BspModeName", bsp.getBspModeName(), "Api", bsp.getApi(),
							"GroupName", bsp.getGroupName());
					if (bsp.getCondition() != null) {
						addCondition(bspElement, CONDITION, bsp.getCondition());
					}
				}
				for (RefMode.ConfigForMode config : refMode.getConfigForModeList()) {
					add(element, "ConfigForMode").setTextContent(config.getName());
				}
			}
			write(root, path);
		} catch (Exception e) {
			LOG.error("Cannot write " + path + ": " + e.getMessage());
		}
	}

	/**
	 * Writes a Configs file.
	 */
	public static void writeConfigs(String path, String rootName, IPConfigFileManage ipConfigFileManage) {
		// Writes RefConfig, RefConfigFile, RefBspComponent and CodeTemplate elements in that
		// order, each kind in list order; errors are logged and not rethrown.
		try {
			Element root = newRoot(rootName);
			for (RefConfig refConfig : ipConfigFileManage.getRefConfigList()) {
				Element element = add(root, "RefConfig", NAME, refConfig.getName());
				for (ConfigFile configFile : refConfig.getListOfConfigFile()) {
					add(element, "ConfigFile", NAME, configFile.getName());
				}
				for (Defines define : refConfig.getDefinesList()) {
					add(element, "Defines", NAME, define.getName(), "Type", define.getType(), "Value", define.getValue(),
							CONDITION, define.getCondition());
				}
			}
			for (RefConfigFile refConfigFile : ipConfigFileManage.getRefConfigFileList()) {
				Element element = add(root, "RefConfigFile", NAME, refConfigFile.getName(), "Description",
						refConfigFile.getDescription(), "Template", refConfigFile.getTemplate(), "DestinationFolder",
						refConfigFile.getDestinationFolder());
				// Each config file gets exactly one File child, which is the one readConfigs takes
				// back.
				addFile(element, refConfigFile.getFile());
				for (Argument argument : refConfigFile.getArguments()) {
					add(element, "Argument", NAME, argument.getName(), COMMENT, argument.getComment());
				}
			}
			for (RefBspComponent refBspComponent : ipConfigFileManage.getRefBspComponentList()) {
				Element element = add(root, "RefBspComponent", NAME, refBspComponent.getName(), "BspIpName",
						refBspComponent.getBspIpName(), "BspModeName", refBspComponent.getBspModeName());
				for (Files file : refBspComponent.getFilesList()) {
					addFile(element, file);
				}
			}
			for (String codeTemplate : ipConfigFileManage.getCodeTemplateList()) {
				// Each code template becomes the text content of its own element, as readConfigs
				// reads it.
				add(root, "CodeTemplate").setTextContent(codeTemplate);
			}
			write(root, path);
		} catch (Exception e) {
			LOG.error("Cannot write " + path + ": " + e.getMessage());
		}
	}
}

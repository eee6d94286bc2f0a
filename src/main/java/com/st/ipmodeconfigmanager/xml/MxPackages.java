package com.st.ipmodeconfigmanager.xml;

import com.st.components.pdscmanager.xml.components.Component;
import com.st.ipmodeconfigmanager.engine.ConditionMgr;
import com.st.ipmodeconfigmanager.engine.ConfigFile;
import com.st.ipmodeconfigmanager.engine.TaxonomyMgr;
import com.st.ipmodeconfigmanager.xmlManager.XmlManager;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Files;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfig;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IpModeCondition;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generates the Modes and Configs files of a pack from its components.
 * <p>
 * Each component gets a mode (the components of a bundle share the bundle's mode) with a config
 * of the same name whose config file "&lt;mode&gt;_conf" (template default_conf.ftl) receives the
 * mode's parameters as arguments. A mode refers, as parameters not added by the user, to the
 * semaphores of its components and to the reference condition of their pdsc condition. A
 * semaphore is a boolean reference parameter; a reference condition is a boolean reference
 * parameter whose condition expression tells when the pdsc condition holds.
 */
public class MxPackages {

	/**
	 * Separator between the parts of a mode or semaphore name. It is made of letters, so
	 * normalizePdscString leaves it as is.
	 */
	private static final String JJ = "Jj";
	private static final String BOOLEAN = "boolean";
	/**
	 * Exactly the four uppercase hex digits that normalizePdscString writes with %04X.
	 */
	private static final Pattern ESCAPED = Pattern.compile("Zz([0-9A-F]{4})");

	private final String rootName;
	private final ConditionMgr conditionMgr;
	private final TaxonomyMgr taxonomyMgr;
	private String ipConfigsFileName;
	private String ipModesFileName;
	private final IPConfigFileManage ipConfigFileManage = new IPConfigFileManage();
	/** The modes of the added components, in component order, with their components. */
	private final Map<String, List<Component>> modes = new LinkedHashMap<>();
	/**
	 * Filled by generateReferenceCondition and written by generateIpModes, so it must be filled
	 * first for the conditions to appear. Each call appends again.
	 */
	private final List<RefParameter> refConditionList = new ArrayList<>();

	/**
	 * The vendor, pack name and version are not used: the output file names are given by
	 * setIpConfigsFileName and setIpModesFileName.
	 */
	public MxPackages(String vendor, String packName, String version, ConditionMgr conditionMgr,
			TaxonomyMgr taxonomyMgr, String rootName) {
		this.conditionMgr = conditionMgr;
		this.taxonomyMgr = taxonomyMgr;
		this.rootName = rootName;
	}

	/**
	 * Makes an identifier of a pdsc string: a space becomes "Cc", any other character but letters,
	 * digits and "_" becomes "Zz" and its four hex digits.
	 */
	public static String normalizePdscString(String pdscString) {
		StringBuilder normalized = new StringBuilder();
		for (char c : pdscString.toCharArray()) {
			if (c == ' ') {
				normalized.append("Cc");
			} else if (Character.isLetterOrDigit(c) && c < 128 || c == '_') {
				normalized.append(c);
			} else {
				// A char is 16 bits, so four hex digits always suffice. A character outside the
				// basic plane becomes two escapes, one per surrogate, and is rejoined on
				// unnormalizing.
				normalized.append(String.format("Zz%04X", (int) c));
			}
		}
		return normalized.toString();
	}

	/**
	 * Undoes normalizePdscString, except for the "Cc" (space) and "Jj" (separator) tokens, which
	 * the display code replaces as it needs.
	 */
	public static String unnormalizePdscString(String normalized) {
		Matcher matcher = ESCAPED.matcher(normalized);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement keeps a decoded "$" or "\" from being read as a group reference or
			// an escape.
			matcher.appendReplacement(result,
					Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * @return the mode name of a component: Cbundle Jj Cclass for a component of a bundle, else
	 *         Cclass Jj Cgroup [Jj Csub] [Jj Cvariant]; normalized
	 */
	public static String generateRefModeName(Component component) {
		if (component.isInBundle()) {
			// All components of one bundle and class get this name, so addComponent puts them in
			// one mode.
			return normalizePdscString(component.getParentBundleName() + JJ + component.getCClass());
		}
		// For example, class "Device", group "Startup" and no sub or variant give
		// "DeviceJjStartup"; a sub "Core" gives "DeviceJjStartupJjCore".
		return normalizePdscString(component.getCClass() + JJ + componentPath(component));
	}

	/**
	 * @return the semaphore name of a component: SEM Cclass Jj Cgroup [Jj Csub] [Jj Cvariant],
	 *         normalized (the name ConditionMgr gives to a matching component)
	 */
	public static String generateSemaphoreName(Component component) {
		return normalizePdscString("SEM" + component.getCClass() + JJ + componentPath(component));
	}

	private static String componentPath(Component component) {
		String path = component.getCGroup();
		if (!component.getCSub().isEmpty()) {
			path += JJ + component.getCSub();
		}
		if (!component.getCVariant().isEmpty()) {
			path += JJ + component.getCVariant();
		}
		return path;
	}

	/**
	 * @return the name of the reference condition of a pdsc condition, or "" for no condition
	 */
	public static String generateInternalNameForCondition(String conditionId) {
		// For example, "ARMCC" gives "CMPCND_ARMCC"; the "_" stays as it is.
		return conditionId.isEmpty() ? "" : normalizePdscString("CMPCND_" + conditionId);
	}

	public void setIpConfigsFileName(String ipConfigsFileName) {
		this.ipConfigsFileName = ipConfigsFileName;
	}

	public void setIpModesFileName(String ipModesFileName) {
		this.ipModesFileName = ipModesFileName;
	}

	public IPConfigFileManage getIPConfigFileManage() {
		return ipConfigFileManage;
	}

	public void addComponent(Component component) {
		// The list is created with the first component of a mode, so no mode's list is ever empty.
		modes.computeIfAbsent(generateRefModeName(component), name -> new ArrayList<>()).add(component);
		conditionMgr.addOfferedComponent(component);
	}

	/**
	 * Builds the reference condition of each pdsc condition the modes can use: the pack's
	 * components that satisfy each of its tests, as "SEM..." names, or "CMPCND_...=true" for a test
	 * naming another condition. Requires are joined by "&amp;", the accepts form one "|" group and
	 * each deny is negated; a test met by several components becomes a "|" group.
	 */
	public void generateReferenceCondition() {
		// Runs once, before any condition list is read.
		conditionMgr.genConditionsDependencies();
		// Sorted ids give the reference conditions a stable, alphabetical order in the output.
		for (String conditionId : new TreeSet<>(conditionMgr.getConditionIdList())) {
			// Index 0 holds the accept tests, 1 the requires and 2 the denies, as in the mode
			// numbering of FilterComponent.isMatching. Each test is the list of names meeting it.
			List<List<List<String>>> conditionList = conditionMgr.getConditionList(conditionId);
			List<String> terms = new ArrayList<>();
			for (List<String> alternatives : conditionList.get(1)) {
				terms.add(or(alternatives));
			}
			List<String> accepted = new ArrayList<>();
			// Accepts are flattened into one group, so meeting any one accept test is enough.
			// Requires [A] and [B, C], accepts [D] and [E] and deny [F] give "A & (B | C) & (D |
			// E) & !(F)".
			conditionList.get(0).forEach(accepted::addAll);
			if (!accepted.isEmpty()) {
				terms.add(or(accepted));
			}
			for (List<String> alternatives : conditionList.get(2)) {
				terms.add("!(" + String.join(" | ", alternatives) + ")");
			}
			String description = conditionMgr.getConditionDescription(conditionId);
			RefParameter refCondition = new RefParameter(generateInternalNameForCondition(conditionId), description,
					BOOLEAN, null);
			// A condition with no tests gets an empty expression.
			refCondition.getConditionList().add(new IpModeCondition(String.join(" & ", terms), description));
			refConditionList.add(refCondition);
		}
	}

	private static String or(List<String> alternatives) {
		// A single alternative is not bracketed.
		return alternatives.size() == 1 ? alternatives.get(0) : "(" + String.join(" | ", alternatives) + ")";
	}

	/**
	 * Writes the Configs file: one config and one default config file per mode.
	 */
	public void generateIpConfigs() {
		// Each call appends to ipConfigFileManage, so calling it twice writes every config twice.
		for (String modeName : modes.keySet()) {
			String configFileName = modeName + "_conf";
			RefConfig refConfig = new RefConfig(modeName);
			refConfig.getListOfConfigFile().add(new ConfigFile(configFileName));
			ipConfigFileManage.getRefConfigList().add(refConfig);
			// For mode "DeviceJjStartup", the config file "DeviceJjStartup_conf" generates the
			// header "DeviceJjStartup_conf.h" under condition "all".
			ipConfigFileManage.getRefConfigFileList().add(new RefConfigFile(configFileName, "", "default_conf.ftl", "",
					new Files(configFileName + ".h", "header", "", "all")));
		}
		XmlManager.writeConfigs(ipConfigsFileName, rootName, ipConfigFileManage);
	}

	/**
	 * Writes the Modes file: the semaphores, the reference conditions and the modes.
	 */
	public void generateIpModes() {
		List<RefParameter> refParameters = new ArrayList<>();
		List<RefMode> refModes = new ArrayList<>();
		for (Map.Entry<String, List<Component>> mode : modes.entrySet()) {
			RefMode refMode = new RefMode(mode.getKey());
			// Taken from the class of the mode's first component; it is "" when the taxonomy has
			// no entry for that class.
			refMode.setComment(taxonomyMgr.getDescription(mode.getValue().get(0).getCClass()));
			for (Component component : mode.getValue()) {
				RefParameter semaphore = new RefParameter(generateSemaphoreName(component), component.getDescription(),
						BOOLEAN, null);
				semaphore.setDefaultValue("true");
				refParameters.add(semaphore);
				refMode.addParameter(new Parameter(semaphore.getName(), false));
				// The reference-condition parameter is added only when the manager knows the
				// component's condition.
				if (conditionMgr.isConditionExist(component.getCondition())) {
					refMode.addParameter(new Parameter(generateInternalNameForCondition(component.getCondition()), false));
				}
			}
			refMode.addConfigForMode(mode.getKey());
			refModes.add(refMode);
		}
		// Semaphores come first, then the reference conditions. Without a prior
		// generateReferenceCondition call, none are written.
		refParameters.addAll(refConditionList);
		XmlManager.writeModes(ipModesFileName, rootName, refParameters, refModes);
	}
}

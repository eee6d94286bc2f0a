package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.Description;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.common.Release;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.examples.Example;
import com.st.configurator.exchange.UiGeneralAttributes;
import com.st.configurator.util.ConfiguratorConstants;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * The pdsc being edited, as the project file holds it: every file it names is written
 * "source::target", the source on disk and the target in the pack; so are the bundle docs, the
 * example folders, the taxonomy docs and the licence. The pdsc put in the pack keeps the targets.
 */
public class PdscRoot {

	private static final String DOC_CATEGORY = "doc";
	private static final String EXAMPLE_FOLDER_CATEGORY = "exampleFolder";
	private static final String FIRST_RELEASE_TEXT = "Initial release.";

	/**
	 * Not final, because read and closeProject replace it. Wrappers handed out earlier by the
	 * getPdsc methods keep the old object.
	 */
	private PdscPackages pdscPackages = new PdscPackages();
	private final PdscUntrackedFiles pdscUntrackedFiles = new PdscUntrackedFiles();
	private final ModuleNames moduleNames = new ModuleNames();

	/**
	 * Starts a new pdsc with its header, one release and, for a pack that follows the STM32Cube
	 * rules, the keyword telling so.
	 */
	public void create(String vendor, String packName, String description, String version, boolean cubeRules) {
		// Clearing first removes the previous pdsc, its untracked files and its recorded module
		// names.
		closeProject();
		pdscPackages.setPackVendor(vendor);
		pdscPackages.setPackName(packName);
		pdscPackages.setPackDescription(description);
		// The release date is today's date in yyyy-MM-dd form, from LocalDate.toString.
		pdscPackages.getReleaseList().add(new Release(version, LocalDate.now().toString(), FIRST_RELEASE_TEXT));
		if (cubeRules) {
			pdscPackages.getKeywordList().add(ConfiguratorConstants.CUBERULES_KEYWORD);
		}
	}

	/**
	 * Reads a project file. False when it cannot be read.
	 */
	public boolean read(String projectFile) {
		pdscPackages = new PdscPackages();
		boolean read = pdscPackages.readFile(projectFile, 0);
		// Module names are recorded even when the read fails. They keep each module as read, so a
		// later rename can still find the old folder.
		moduleNames.update(pdscPackages.getComponentList(true));
		return read;
	}

	/**
	 * Writes the project file. False when it cannot be written.
	 */
	public boolean write(String projectFile) {
		// Module names are recorded before writing, whether or not the write succeeds.
		moduleNames.update(pdscPackages.getComponentList(true));
		return pdscPackages.writeFile(projectFile);
	}

	/**
	 * Reads the pdsc of a pack unzipped in sourceDir: each name it holds becomes
	 * "sourceDir/name::name" (web links stay as they are). False when it cannot be read.
	 */
	public boolean importPackPdsc(String pdscFile, String sourceDir) {
		boolean read = read(pdscFile);
		// Backslashes become slashes and one slash is added. For example, sourceDir "C:\p\x" with
		// "Drivers/a.c" gives "C:/p/x/Drivers/a.c::Drivers/a.c".
		String source = sourceDir.replace('\\', '/') + "/";
		// Web links, and names that already hold the separator, are kept, so importing twice does
		// not nest the sources.
		renameTrackedFiles(pdscPackages, (name, category) -> name.startsWith("http")
				|| name.contains(ConfiguratorConstants.FILE_NAME_SEPARATOR)
				? name : source + name + ConfiguratorConstants.FILE_NAME_SEPARATOR + name);
		return read;
	}

	/**
	 * Writes the pdsc that goes in the pack: the project file with the targets only. False when it
	 * cannot be written.
	 */
	public boolean writePackPdsc(String pdscFile) {
		PdscPackages packPdsc = new PdscPackages();
		// The project pdsc is written and then read back into a separate object. Stripping the
		// sources there leaves the edited pdsc untouched. When the first write fails, the read is
		// skipped.
		boolean written = pdscPackages.writeFile(pdscFile) && packPdsc.readFile(pdscFile, 0);
		renameTrackedFiles(packPdsc, (name, category) -> target(name));
		// The pack version overwrites the file just written. The result is false if any of the
		// three steps failed.
		return written && packPdsc.writeFile(pdscFile);
	}

	public void closeProject() {
		pdscPackages = new PdscPackages();
		pdscUntrackedFiles.closeProject();
		// An empty list empties the module map.
		moduleNames.update(new ArrayList<>());
	}

	/**
	 * Every file the pdsc names, "source::target", with its category: the files of the
	 * components and APIs, the bundle docs ("doc"), the example folders ("exampleFolder"), the
	 * taxonomy docs and the licence ("doc").
	 */
	public List<LibraryFile> getTrackedFilesList() {
		List<LibraryFile> trackedFiles = new ArrayList<>();
		// The rename hands each name back unchanged, so this only collects the names and leaves
		// the pdsc as it is.
		renameTrackedFiles(pdscPackages, (name, category) -> {
			trackedFiles.add(new LibraryFile(name, category));
			return name;
		});
		return trackedFiles;
	}

	/**
	 * Hands every non-empty name of a file in the pdsc, with its category, to rename and puts
	 * back the name it returns.
	 */
	private static void renameTrackedFiles(PdscPackages pdsc, BiFunction<String, String, String> rename) {
		for (Component component : pdsc.getComponentList(true)) {
			renameFiles(component.getFilesList(), rename);
		}
		for (Api api : pdsc.getApiList()) {
			renameFiles(api.getFilesList(), rename);
		}
		for (Bundle bundle : pdsc.getBundleList()) {
			bundle.setDoc(renameNotEmpty(bundle.getDoc(), DOC_CATEGORY, rename));
		}
		for (Example example : pdsc.getExampleList()) {
			example.setFolder(renameNotEmpty(example.getFolder(), EXAMPLE_FOLDER_CATEGORY, rename));
		}
		for (Description description : pdsc.getTaxonomyDescriptionList()) {
			description.setDoc(renameNotEmpty(description.getDoc(), DOC_CATEGORY, rename));
		}
		pdsc.setPackLicense(renameNotEmpty(pdsc.getPackLicense(), DOC_CATEGORY, rename));
	}

	private static void renameFiles(List<LibraryFile> files, BiFunction<String, String, String> rename) {
		for (LibraryFile file : files) {
			file.setName(renameNotEmpty(file.getName(), file.getCategory(), rename));
		}
	}

	private static String renameNotEmpty(String name, String category, BiFunction<String, String, String> rename) {
		// Empty names are skipped, so an unset doc or licence stays empty instead of gaining a
		// source prefix on import.
		return name.isEmpty() ? name : rename.apply(name, category);
	}

	public String getPackVendor() {
		return pdscPackages.getPackVendor();
	}

	public String getLatestReleaseVersion() {
		return pdscPackages.getLatestReleaseVersion();
	}

	public CompositePackName getCompositePackName() {
		// A new object on each call, holding the pack name of that moment.
		return new CompositePackName(pdscPackages.getPackName());
	}

	public UiGeneralAttributes getUiGeneralAttributes() {
		return new UiGeneralAttributes(pdscPackages.getPackVendor(), pdscPackages.getPackName(),
				pdscPackages.getPackDescription(), pdscPackages.getLatestReleaseVersion());
	}

	public boolean isCubeRulesCompliant() {
		return pdscPackages.getKeywordList().contains(ConfiguratorConstants.CUBERULES_KEYWORD);
	}

	/**
	 * Sets the licence file: its source on disk and its target in the pack.
	 */
	public void setLicense(String sourcePath, String targetInPack) {
		// getLicense gives back only the part after the separator.
		pdscPackages.setPackLicense(sourcePath + ConfiguratorConstants.FILE_NAME_SEPARATOR + targetInPack);
	}

	/**
	 * The target in the pack of the licence file, or "".
	 */
	public String getLicense() {
		return target(pdscPackages.getPackLicense());
	}

	/**
	 * The part of "source::target" after the separator; a name without it is a target already.
	 */
	public static String target(String name) {
		int separator = name.indexOf(ConfiguratorConstants.FILE_NAME_SEPARATOR);
		// The name is split at the first separator. For example, "C:/src/lic.txt::License.txt"
		// gives "License.txt", and "Docs/a.pdf" stays "Docs/a.pdf".
		return separator < 0 ? name : name.substring(separator + ConfiguratorConstants.FILE_NAME_SEPARATOR.length());
	}

	public PdscUntrackedFiles getPdscUntrackedFiles() {
		return pdscUntrackedFiles;
	}

	public ModuleNames getModuleNames() {
		return moduleNames;
	}

	public PdscComponents getPdscComponents() {
		return new PdscComponents(pdscPackages);
	}

	public PdscApis getPdscApis() {
		return new PdscApis(pdscPackages);
	}

	public PdscConditions getPdscConditions() {
		return new PdscConditions(pdscPackages);
	}

	public PdscExamples getPdscExamples() {
		return new PdscExamples(pdscPackages);
	}

	public PdscRequirements getPdscRequirements() {
		return new PdscRequirements(pdscPackages);
	}

	public PdscTaxonomy getPdscTaxonomy() {
		return new PdscTaxonomy(pdscPackages);
	}
}

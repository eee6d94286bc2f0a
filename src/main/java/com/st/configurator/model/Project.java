package com.st.configurator.model;

import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiPackFile;
import com.st.configurator.model.mx.MxDefine;
import com.st.configurator.model.mx.MxRoot;
import com.st.configurator.model.pack.PdscRoot;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.Tools;
import com.st.configurator.view.RootController;
import com.st.ipmodeconfigmanager.engine.ConfigFile;
import com.st.ipmodeconfigmanager.engine.Engine;
import com.st.ipmodeconfigmanager.xmlManager.XmlManager;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfig;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * The project being edited: its folder, its pdsc (the project file) and its untracked files.
 */
public class Project {

	private static final Logger LOGGER = Logger.getLogger(Project.class);

	private static final String FOLDER_EXISTS_ERR = "- folder already exists: ";
	private static final String PROJECT_FILE_READ_ERR = "- project file can not be read.";
	private static final String PROJECT_FILE_WRITE_ERR = "- project file can not be written.";
	private static final String COPY_ERR = "- copy failed: ";
	private static final String MX_FILES_ERR = "- STM32CubeMX files: ";
	private static final String PACK_PDSC_ERR = "- the pack must hold exactly one .pdsc file.";

	private final ProjectsListManager projectsListManager = new ProjectsListManager();
	private final PdscListManager pdscListManager = new PdscListManager();
	private final MxSemaphores mxSemaphores = new MxSemaphores();
	/**
	 * Null while no project is open. closeProject sets it back to null, so calls that use it need
	 * an open project.
	 */
	private FilesManager filesManager;
	private String projectDirectory = "";
	/**
	 * Holds for one save only: saveProject clears it whatever the outcome.
	 */
	private boolean saveOnly;

	/**
	 * Makes a new project in a new folder: the folders, a project file holding the pack header and
	 * its first release, an empty untracked files list. The project is then open and in the
	 * recent list. An empty list means success; otherwise it holds the errors.
	 */
	public List<String> createProjectFromScratch(String projectDir, String vendor, String packName,
			String description, String version, boolean cubeRules) {
		// An existing folder is refused before anything is closed or written.
		List<String> errors = startNewProject(projectDir);
		if (!errors.isEmpty()) {
			return errors;
		}
		try {
			// A failure here is recorded, but the pdsc is still created and saved, so errors from
			// both steps are gathered.
			filesManager.createMxProjectStructure();
		} catch (IOException e) {
			LOGGER.fatal("Exception caught", e);
			errors.add(COPY_ERR + e.getMessage());
		}
		// Filled into the shared PdscRoot, which startNewProject emptied through closeProject.
		AppController.getPdscRoot().create(vendor, packName, description, version, cubeRules);
		// Makes the save schema-check the new project file, so a file that could not be opened
		// again is reported now.
		saveOnly = true;
		errors.addAll(saveProject());
		// Only a project saved without error joins the recent list.
		if (errors.isEmpty()) {
			projectsListManager.addProject(projectDir);
		}
		return errors;
	}

	/**
	 * Starts a project in a new folder: refused when the folder exists; otherwise the project open
	 * before is closed and the project folders are made.
	 */
	private List<String> startNewProject(String projectDir) {
		List<String> errors = new ArrayList<>();
		// Even an empty existing folder is refused, so no file already in it is overwritten.
		if (new File(projectDir).exists()) {
			errors.add(FOLDER_EXISTS_ERR + projectDir);
		} else {
			// Closed before the folders are made, so the models the new project fills start empty.
			closeProject();
			filesManager = new FilesManager(projectDir);
			projectDirectory = projectDir;
			filesManager.createProjectStructure();
		}
		return errors;
	}

	/**
	 * Opens the project of a folder: the folder checks, the project file (schema-checked), the
	 * untracked files, the choice lists; the project then heads the recent list. On an error the
	 * project open before stays as it was. An empty list means success; otherwise it holds the
	 * errors.
	 */
	public List<String> openProject(String rootDir) throws IOException {
		// Held apart from filesManager: the open project keeps its own until every check has
		// passed.
		FilesManager newFilesManager = new FilesManager(rootDir);
		List<String> errors = newFilesManager.checkProjectFolder();
		// Each check runs only when the ones before it passed, so only the first failing kind is
		// reported.
		if (errors.isEmpty()) {
			errors.addAll(newFilesManager.checkCubeMxSubFolder());
		}
		if (errors.isEmpty()) {
			errors.addAll(newFilesManager.checkPdsc(newFilesManager.getProjectFile()));
		}
		if (!errors.isEmpty()) {
			return errors;
		}
		// Reached only when all checks passed. A refused folder therefore leaves the open project
		// as it was.
		closeProject();
		PdscRoot pdscRoot = AppController.getPdscRoot();
		// Past this point the previous project is closed. A failed read empties PdscRoot again and
		// returns.
		if (!pdscRoot.read(newFilesManager.getProjectFile())) {
			errors.add(PROJECT_FILE_READ_ERR);
			pdscRoot.closeProject();
			return errors;
		}
		// The fields are set only once the project file has been read.
		filesManager = newFilesManager;
		projectDirectory = rootDir;
		pdscRoot.getPdscUntrackedFiles().populate(filesManager.getUntrackedFilesListFile());
		pdscListManager.addCustomsUsedInPack();
		// Errors from the CubeMX files do not stop the open. The project stays set and still joins
		// the recent list.
		errors.addAll(openMx());
		projectsListManager.addProject(rootDir);
		return errors;
	}

	/**
	 * Writes the project file and the untracked files list. A save asked for by itself (see
	 * setSaveOnly) also checks the project file against the schema, since the project would not
	 * open again otherwise. An empty list means success; otherwise it holds the errors.
	 */
	public List<String> saveProject() {
		List<String> errors = new ArrayList<>();
		// When the write fails, the schema check is skipped, but the untracked list and the CubeMX
		// files are still written.
		if (!AppController.getPdscRoot().write(filesManager.getProjectFile())) {
			errors.add(PROJECT_FILE_WRITE_ERR);
		} else if (saveOnly) {
			errors.addAll(filesManager.checkPdsc(filesManager.getProjectFile()));
		}
		filesManager.generateUntrackedFilesListFile(true);
		errors.addAll(saveMx());
		// Cleared whatever the result, so the next save skips the schema check unless asked again.
		saveOnly = false;
		return errors;
	}

	/**
	 * True for a save asked for by itself, not as a step of the pack generation; it holds for the
	 * next save only.
	 */
	public void setSaveOnly(boolean saveOnly) {
		this.saveOnly = saveOnly;
	}

	/**
	 * Loads the STM32CubeMX files of the project (made from its pdsc when missing) into the
	 * CubeMX model, and the semaphores of its components.
	 */
	private List<String> openMx() {
		List<String> errors = new ArrayList<>();
		try {
			// createMxEngine copies the project file next to the CubeMX files. The delete after
			// the try removes that copy, also after an IOException.
			Engine engine = createMxEngine();
			// Files are made from the pdsc only when missing; existing ones are kept and loaded.
			if (!filesManager.mxFilesAvailable()) {
				generateMxFiles(engine);
			}
			// A false result is only logged; loading goes on with what the engine read.
			if (!engine.openProject(filesManager.getDotProjectDir())) {
				LOGGER.error("STM32CubeMX files: a parameter has no reference parameter");
			}
			AppController.getMxRoot().populate(engine.getRefModesList(), engine.getXmlManager().getIpconfigmanager());
			mxSemaphores.generateSemaphores(filesManager.getDotProjectDir());
		} catch (IOException e) {
			LOGGER.fatal("Exception caught", e);
			errors.add(MX_FILES_ERR + e.getMessage());
		}
		filesManager.deletePdscFiles(filesManager.getDotProjectDir());
		return errors;
	}

	/**
	 * Makes the STM32CubeMX files again from the pdsc, then writes into them the parameters,
	 * platform settings, custom templates and defines of the CubeMX model.
	 */
	private List<String> saveMx() {
		List<String> errors = new ArrayList<>();
		try {
			Engine engine = createMxEngine();
			// The CubeMX files are rebuilt from the pdsc on every save, then the model's content
			// is written into them. What is not in the model is not kept.
			generateMxFiles(engine);
			XmlManager xmlManager = engine.getXmlManager();
			IPConfigFileManage ipConfigFileManage = xmlManager.getIpconfigmanager();
			MxRoot mxRoot = AppController.getMxRoot();
			// Check errors are returned but do not stop the save.
			errors.addAll(mxRoot.generateAndCheckRefParametersLists());
			for (RefMode generatedRefMode : mxRoot.generateRefModesList()) {
				String modeName = generatedRefMode.getName();
				RefConfig refConfig = ipConfigFileManage.getRefConfig(modeName);
				// A model mode missing from the pdsc is only logged. Its parameters, templates and
				// defines are not saved, and no error is returned.
				if (refConfig == null) {
					LOGGER.error("Mode " + modeName + " is not in the pdsc: not saved");
					continue;
				}
				// For example, mode "M" writes its parameters to "M_conf".
				String confFileName = modeName + "_conf";
				for (Parameter parameter : generatedRefMode.getParameters()) {
					xmlManager.addParameter(modeName, parameter, confFileName);
					for (RefParameter refParameter : parameter.getRefParameterList()) {
						xmlManager.addRefParameter(refParameter, confFileName);
					}
				}
				// The BSP dependencies go to every ref mode of that name.
				for (RefMode refMode : xmlManager.getListOfRefMode()) {
					if (refMode.getName().equals(modeName)) {
						generatedRefMode.getBspDependencyList().forEach(refMode::addBspDependency);
					}
				}
				for (RefConfigFile refConfigFile : mxRoot.generateRefConfigFilesList(modeName)) {
					ipConfigFileManage.getRefConfigFileList().add(refConfigFile);
					// Each custom template is both listed in the file manager and named in the
					// mode's config.
					refConfig.getListOfConfigFile().add(new ConfigFile(refConfigFile.getName()));
				}
				for (MxDefine mxDefine : mxRoot.getMxModeRealName(modeName).getMxDefinesList()) {
					refConfig.getDefinesList().add(mxDefine.generateDefines());
				}
			}
			// Added once, after all modes.
			ipConfigFileManage.getRefBspComponentList().addAll(mxRoot.generateRefBspComponentList());
			// Nothing reaches disk before this call. An IOException before it leaves the files as
			// generateMxFiles made them.
			engine.save();
		} catch (IOException e) {
			LOGGER.fatal("Exception caught", e);
			errors.add(MX_FILES_ERR + e.getMessage());
		}
		filesManager.deletePdscFiles(filesManager.getDotProjectDir());
		return errors;
	}

	/**
	 * An engine for the project's STM32CubeMX files. The engine reads the pdsc from a ".pdsc"
	 * file next to them, so the project file is copied to one; the caller deletes it.
	 */
	private Engine createMxEngine() throws IOException {
		// A pdsc left over is removed first, since Files.copy without REPLACE_EXISTING fails on an
		// existing target.
		filesManager.deletePdscFiles(filesManager.getDotProjectDir());
		Files.copy(Paths.get(filesManager.getProjectFile()), Paths.get(filesManager.getPdscFileInProject()));
		// A new engine and XmlManager each time, so nothing carries over between an open and a
		// save.
		return new Engine(new XmlManager());
	}

	/**
	 * Replaces the STM32CubeMX files by the ones made from the pdsc alone, and loads them.
	 */
	private void generateMxFiles(Engine engine) {
		filesManager.deleteMxFiles(filesManager.getProjectCubeMxDir());
		// The code templates are set after the pack is read and before the mode config files are
		// generated from it.
		engine.openPack(filesManager.getDotProjectDir());
		engine.getXmlManager().getIpconfigmanager().setCodeTemplateList(filesManager.getCodeTemplateList());
		engine.generateModeConfigFiles(filesManager.getDotProjectDir());
	}

	/**
	 * Copies the open project, as saved, into a new folder, whose folder name is then the
	 * project's name. Files it names under the project folder are named under the clone's. The
	 * clone is not opened. An empty list means success; otherwise it holds the errors.
	 */
	public List<String> cloneProject(String cloneDirectory) {
		List<String> errors = new ArrayList<>();
		if (new File(cloneDirectory).exists()) {
			errors.add(FOLDER_EXISTS_ERR + cloneDirectory);
			return errors;
		}
		try {
			// Copies the folder as it is on disk, so changes not yet saved are not in the clone.
			Tools.copyFullRecursive(new File(projectDirectory), new File(cloneDirectory));
			FilesManager cloneFilesManager = new FilesManager(cloneDirectory);
			// Only these two files are rewritten; other copied files keep their old paths.
			renameSources(cloneFilesManager.getProjectFile(), cloneDirectory);
			renameSources(cloneFilesManager.getUntrackedFilesListFile(), cloneDirectory);
		} catch (IOException e) {
			LOGGER.fatal("Exception caught", e);
			errors.add(COPY_ERR + e.getMessage());
		}
		return errors;
	}

	/**
	 * Replaces, in a text file, the paths under the project folder by the same paths under
	 * another folder, whether written with "/" or with the system's separator.
	 */
	private void renameSources(String file, String newDirectory) throws IOException {
		Path path = Paths.get(file);
		// Each path is matched with a separator after it. With project C:\work\p and clone
		// C:\work\q, "C:\work\p\a.c" and "C:/work/p/a.c" become "C:\work\q\a.c" and
		// "C:/work/q/a.c", while "C:\work\p2\b.c" is unchanged.
		String content = new String(Files.readAllBytes(path), StandardCharsets.UTF_8)
				.replace(projectDirectory + File.separator, newDirectory + File.separator)
				.replace(projectDirectory.replace('\\', '/') + "/", newDirectory.replace('\\', '/') + "/");
		Files.write(path, content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Makes a new project in a new folder from a pack: the pack is unzipped into
	 * .project/OriginalPack, its pdsc is checked and becomes the project file, the files the pdsc
	 * does not name become untracked files, and the pack's STM32CubeMX files are kept. The project
	 * is then open and in the recent list. An empty list means success; otherwise it holds the
	 * errors, and no project is open.
	 */
	public List<String> createProjectFromPack(String packFile, String projectDir) {
		List<String> errors = startNewProject(projectDir);
		if (!errors.isEmpty()) {
			return errors;
		}
		// Unzipped into the new project's OriginalPack folder.
		errors.addAll(new PackUnzipper(packFile, filesManager.getOriginalPackDir()).unzip());
		// Looked for only when the unzip succeeded. An empty name means no single pdsc was found.
		String pdscFile = errors.isEmpty() ? filesManager.checkAvailablePdsc(filesManager.getOriginalPackDir()) : "";
		if (errors.isEmpty() && pdscFile.isEmpty()) {
			errors.add(PACK_PDSC_ERR);
		}
		if (errors.isEmpty()) {
			errors.addAll(filesManager.checkPdsc(pdscFile));
		}
		// Each step runs only when none before it failed.
		if (errors.isEmpty()) {
			errors.addAll(importPack(pdscFile));
		}
		if (errors.isEmpty()) {
			projectsListManager.addProject(projectDir);
		} else {
			// On any error the models are emptied so no half-made project stays open. The folder
			// stays on disk.
			closeProject();
		}
		return errors;
	}

	/**
	 * The steps of createProjectFromPack once the pack's pdsc is known to be valid.
	 */
	private List<String> importPack(String pdscFile) {
		List<String> errors = new ArrayList<>();
		PdscRoot pdscRoot = AppController.getPdscRoot();
		try {
			filesManager.createMxProjectStructure();
			File packCubeMx = new File(filesManager.getOriginalPackDir(), ConfiguratorConstants.CUBEMX_DIR);
			// The pack's CubeMX files are copied in before openMx, which makes files from the pdsc
			// only when none are available.
			if (packCubeMx.isDirectory()) {
				Tools.copyFullRecursive(packCubeMx, new File(filesManager.getProjectCubeMxDir()));
			}
		} catch (IOException e) {
			LOGGER.fatal("Exception caught", e);
			errors.add(COPY_ERR + e.getMessage());
			return errors;
		}
		if (!pdscRoot.importPackPdsc(pdscFile, filesManager.getOriginalPackDir())) {
			errors.add(PROJECT_FILE_READ_ERR);
			return errors;
		}
		// File errors stop openMx and the save, but the untracked list and the project file are
		// still written.
		errors.addAll(filesManager.checkFiles());
		filesManager.generateUntrackedFilesListFile(false);
		pdscRoot.getPdscUntrackedFiles().populate(filesManager.getUntrackedFilesListFile());
		pdscListManager.addCustomsUsedInPack();
		if (!pdscRoot.write(filesManager.getProjectFile())) {
			errors.add(PROJECT_FILE_WRITE_ERR);
		}
		if (errors.isEmpty()) {
			// openMx errors do not prevent the save; both sets of errors are returned.
			errors.addAll(openMx());
			// Makes the save schema-check the project file written from the pack.
			saveOnly = true;
			errors.addAll(saveProject());
		}
		return errors;
	}

	/**
	 * Saves the project, then builds the pack in Files: every tracked and untracked file fetched
	 * to its target, the pdsc (targets only, schema-checked) and the STM32CubeMX files; and zips
	 * Files into Vendor.Pack.version.pack in packFolder (the project folder when empty). Progress
	 * goes to the main window's progress popup. An empty list means success; otherwise it holds
	 * the errors, a failed copy among them (the caller takes a thrown exception for one error).
	 */
	public List<String> generatePack(String packFolder) throws IOException {
		try {
			return buildPack(packFolder);
		} catch (IOException e) {
			LOGGER.fatal("Exception caught", e);
			List<String> errors = new ArrayList<>();
			errors.add(COPY_ERR + e.getMessage());
			return errors;
		}
	}

	private List<String> buildPack(String packFolder) throws IOException {
		RootController root = AppController.getRootControllerHandler();
		PdscRoot pdscRoot = AppController.getPdscRoot();
		root.showHboxBarAll();
		root.updateProgressAll(0);
		root.updateLblBarAll("Saving project...");
		// Saved first, so the pack is built from the saved project. A failed save stops before
		// Files is touched.
		List<String> errors = saveProject();
		if (!errors.isEmpty()) {
			return errors;
		}
		root.updateProgressAll(0.25);
		root.updateLblBarAll("Fetching files...");
		File filesDir = new File(filesManager.getFilesDir());
		// Emptied first, so nothing from an earlier pack is zipped. A missing folder is not an
		// error.
		FileUtils.deleteDirectory(filesDir);
		filesDir.mkdirs();
		List<String> sourcesAndTargets = new ArrayList<>();
		for (LibraryFile libraryFile : pdscRoot.getTrackedFilesList()) {
			// A tracked file name already holds source and target joined by FILE_NAME_SEPARATOR.
			// Untracked entries are built the same way below.
			sourcesAndTargets.add(libraryFile.getName());
		}
		for (UiPackFile untrackedFile : pdscRoot.getPdscUntrackedFiles().getUiUntrackedFilesList()) {
			sourcesAndTargets.add(untrackedFile.getSourceName() + ConfiguratorConstants.FILE_NAME_SEPARATOR + untrackedFile.getDestinationName());
		}
		int fileNumber = 0;
		for (String sourceAndTarget : sourcesAndTargets) {
			// For example, 4 files report 0.25, 0.5, 0.75 and 1. The loop runs only when the list
			// is not empty, so there is no division by zero.
			root.updateProgressDetails(++fileNumber / (double) sourcesAndTargets.size());
			// split takes a regular expression. An entry that does not give exactly two parts is
			// skipped without an error.
			String[] parts = sourceAndTarget.split(ConfiguratorConstants.FILE_NAME_SEPARATOR);
			if (parts.length == 2) {
				root.updateLog("Fetching " + parts[1]);
				String error = filesManager.fetchFile(parts[0], parts[1]);
				if (!error.isEmpty()) {
					errors.add(error);
				}
			}
		}
		// Every fetch is tried before stopping, so all failing files are reported together.
		if (!errors.isEmpty()) {
			return errors;
		}
		root.updateProgressAll(0.5);
		root.updateLblBarAll("Writing pdsc and STM32CubeMX files...");
		if (!pdscRoot.writePackPdsc(filesManager.getPdscFileInPack())) {
			errors.add(PROJECT_FILE_WRITE_ERR);
			return errors;
		}
		// Schema errors do not stop the CubeMX copy, but they do stop before zipping.
		errors.addAll(filesManager.checkPdsc(filesManager.getPdscFileInPack()));
		Tools.copyFullRecursive(new File(filesManager.getProjectCubeMxDir()), new File(filesManager.getPackCubeMxDir()));
		if (!errors.isEmpty()) {
			return errors;
		}
		root.updateProgressAll(0.75);
		root.updateLblBarAll("Zipping pack...");
		// For example, vendor "V", pack "P" and version "1.0.0" give "V.P.1.0.0.pack".
		String packName = pdscRoot.getPackVendor() + "." + pdscRoot.getCompositePackName().getPackName() + "."
				+ pdscRoot.getLatestReleaseVersion() + ".pack";
		String folder = packFolder.isEmpty() ? projectDirectory : packFolder;
		new PackZipper().createPackFile(filesDir, folder + File.separator + packName, false);
		root.updateLog("Pack generated: " + packName);
		root.updateProgressAll(1);
		return errors;
	}

	/**
	 * Empties the models; no project is open after it, and none is left unsaved.
	 */
	public void closeProject() {
		// The shared models are emptied in place, not replaced.
		AppController.getPdscRoot().closeProject();
		pdscListManager.closeProject();
		AppController.getMxRoot().closeProject();
		AppController.getMxConditions().closeProject();
		AppController.getMxTabsParameter().closeProject();
		AppController.getMxTabsPlatformSetting().closeProject();
		mxSemaphores.closeProject();
		filesManager = null;
		projectDirectory = "";
		// Unsaved changes are dropped without any prompt here.
		AppController.setProjectNotSaved(false);
	}

	/**
	 * The recent projects, most recent last; folders that are no longer projects are dropped.
	 */
	public List<String> getProjectsList() {
		return projectsListManager.readProjectsList();
	}

	public void clearProjectList() {
		projectsListManager.clearProjectsList();
	}

	public String getProjectDirectory() {
		return projectDirectory;
	}

	public FilesManager getFilesManager() {
		return filesManager;
	}

	public PdscListManager getPdscListManager() {
		return pdscListManager;
	}

	public MxSemaphores getMxSemaphores() {
		return mxSemaphores;
	}

	/**
	 * The semaphores of the project's components, by name.
	 */
	public Map<String, Semaphore> getSemaphores() {
		return mxSemaphores.getSemaphores();
	}

	public boolean isCubeRulesCompliant() {
		return AppController.getPdscRoot().isCubeRulesCompliant();
	}
}

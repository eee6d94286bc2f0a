/*
 * Runs project jobs through the Project and PdscRoot handed out by AppController: creating a
 * project from scratch, saving, closing, reopening and cloning it, keeping the recent-projects
 * list, and importing and rewriting a pack's pdsc. Most calls return a list of error strings,
 * where an empty list means success. Each test ends with closeProject, and the first test shows
 * that closing empties the model, so what a reopen shows comes from the saved files. Project
 * folders live in a JUnit temporary folder.
 */
package com.st.configurator.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiPackFile;
import com.st.configurator.model.pack.PdscRoot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project's jobs through Project, as the main window calls them; the recent list lives in the
 * test's user.home.
 */
class ProjectTest {

	@TempDir
	Path tmp;

	private final Project project = AppController.getProject();
	private final PdscRoot pdscRoot = AppController.getPdscRoot();

	@AfterEach
	void close() {
		project.closeProject();
	}

	/**
	 * Creates a project with fixed vendor, name, description and version, fails the test on any
	 * error, and returns the folder.
	 */
	private String newProject(String name) {
		String dir = tmp.resolve(name).toString();
		assertEquals(List.of(), project.createProjectFromScratch(dir, "Acme", "Demo", "A demo pack.", "1.0.0", true));
		return dir;
	}

	@org.junit.jupiter.api.Test
	void projectFromScratchIsSavedClosedAndOpenedAgain() throws IOException {
		String dir = newProject("demo");
		Condition condition = new Condition("Board");
		condition.setDescription("On the board");
		Test test = new Test("require");
		test.setValue("Dname", "STM32F4*");
		condition.addTest(test);
		// The condition and the untracked file are added straight into the model, so the save has
		// to write them for the reopen to find them.
		pdscRoot.getPdscConditions().getConditionsList().add(condition);
		pdscRoot.getPdscUntrackedFiles().addUntrackedFile(new UiPackFile(dir + "/notes.txt", "Docs/notes.txt"));
		project.setSaveOnly(true);
		assertEquals(List.of(), project.saveProject());
		project.closeProject();
		// The empty list shows that closing clears the conditions, so the values checked after
		// reopening come from disk.
		assertTrue(pdscRoot.getPdscConditions().getConditionsList().isEmpty());

		assertEquals(List.of(), project.openProject(dir));
		assertEquals("Demo", pdscRoot.getCompositePackName().getPackName());
		assertEquals("1.0.0", pdscRoot.getLatestReleaseVersion());
		assertTrue(project.isCubeRulesCompliant());
		assertEquals("STM32F4*", pdscRoot.getPdscConditions().getConditionsList().get(0).getRequireList().get(0).getValue("Dname"));
		assertEquals("Docs/notes.txt", pdscRoot.getPdscUntrackedFiles().getUiUntrackedFilesList().get(0).getDestinationName());
		List<String> recent = project.getProjectsList();
		// The project just opened is the last entry of the recent list.
		assertEquals(dir, recent.get(recent.size() - 1));
	}

	@org.junit.jupiter.api.Test
	void folderWithoutProjectFileIsRefusedAndNotRemembered() throws IOException {
		// The folder has the .project directory and an untracked-files list but no project file.
		Path dir = Files.createDirectories(tmp.resolve("notAProject/.project"));
		Files.createFile(dir.resolve("untrackedFilesList.txt"));
		// The list is copied before the call so the check compares against its earlier contents.
		List<String> recent = new ArrayList<>(project.getProjectsList());
		assertEquals(List.of("- project file not found."), project.openProject(dir.getParent().toString()));
		assertEquals(recent, project.getProjectsList());
	}

	@org.junit.jupiter.api.Test
	void cloneOpensWithTheSamePdscUnderItsNewNameAndOwnFiles() throws IOException {
		String dir = newProject("original");
		pdscRoot.getPdscUntrackedFiles().addUntrackedFile(new UiPackFile(dir + "/extra/a.txt", "a.txt"));
		assertEquals(List.of(), project.saveProject());
		String cloneDir = tmp.resolve("copy").toString();

		assertEquals(List.of(), project.cloneProject(cloneDir));
		assertEquals(List.of(), project.openProject(cloneDir));
		assertEquals(cloneDir, project.getProjectDirectory());
		assertEquals("Demo", pdscRoot.getUiGeneralAttributes().getPackName());
		// After cloning, the untracked file's source path points under the clone's folder instead
		// of the original's, while the pack name stays the same.
		assertEquals(cloneDir + "/extra/a.txt", pdscRoot.getPdscUntrackedFiles().getUiUntrackedFilesList().get(0).getSourceName());
	}

	@org.junit.jupiter.api.Test
	void clearingTheRecentListEmptiesIt() {
		newProject("recent");
		project.clearProjectList();
		assertEquals(List.of(), project.getProjectsList());
	}

	@org.junit.jupiter.api.Test
	void packPdscNamesBecomeSourceTargetPairsAndBackInThePack() throws IOException {
		PdscPackages pack = new PdscPackages();
		pack.setPackVendor("Acme");
		pack.setPackName("Demo");
		pack.setPackLicense("License.txt");
		Component component = new Component();
		component.getFilesList().add(new LibraryFile("Src/a.c", "source"));
		component.getFilesList().add(new LibraryFile("http://acme.com/doc", "doc"));
		pack.getComponentList(false).add(component);
		String pdsc = tmp.resolve("Acme.Demo.pdsc").toString();
		pack.writeFile(pdsc);

		// Relative names become "root/name::name" pairs under the given root, the URL entry is
		// kept as it is, and the license is added last as a doc file.
		pdscRoot.importPackPdsc(pdsc, "/unzipped");
		List<String> tracked = new ArrayList<>();
		pdscRoot.getTrackedFilesList().forEach(file -> tracked.add(file.getName() + " " + file.getCategory()));
		assertEquals(List.of("/unzipped/Src/a.c::Src/a.c source", "http://acme.com/doc doc",
				"/unzipped/License.txt::License.txt doc"), tracked);

		pdscRoot.writePackPdsc(pdsc);
		pack = new PdscPackages();
		pack.readFile(pdsc, 0);
		// Writing strips each pair back to its destination part, and the license returns to the
		// pack's license field.
		assertEquals("Src/a.c", pack.getComponentList(false).get(0).getFilesList().get(0).getName());
		assertEquals("License.txt", pack.getPackLicense());
	}

	@org.junit.jupiter.api.Test
	void unzippedPackIsCheckedAgainstItsPdscAndTheUntrackedFilesList() throws IOException {
		FilesManager filesManager = new FilesManager(tmp.resolve("imported").toString());
		filesManager.createProjectStructure();
		Path unzipped = Files.createDirectories(Path.of(filesManager.getOriginalPackDir()));
		Files.writeString(unzipped.resolve("lib.c"), "int lib;");
		Files.writeString(unzipped.resolve("notes.txt"), "notes");
		PdscPackages pack = new PdscPackages();
		pack.setPackVendor("Acme");
		pack.setPackName("Demo");
		Component component = new Component();
		component.getFilesList().add(new LibraryFile("lib.c#v2", "library"));
		pack.getComponentList(false).add(component);
		String pdsc = unzipped.resolve("Acme.Demo.pdsc").toString();
		pack.writeFile(pdsc);
		pdscRoot.importPackPdsc(pdsc, unzipped.toString());

		// A bare name with a "#" suffix is the file of that name at the top of the pack.
		assertEquals(List.of(), filesManager.checkFiles());
		assertEquals(List.of("notes.txt"), filesManager.getUntrackedFilesList());
		// An empty string means the fetch succeeded; the copy is stored as lib.c, without the #
		// suffix.
		assertEquals("", filesManager.fetchFile(unzipped + "/lib.c#v2", "lib.c#v2"));
		assertTrue(Files.isRegularFile(Path.of(filesManager.getFilesDir(), "lib.c")));

		Files.write(Path.of(filesManager.getUntrackedFilesListFile()),
				List.of(unzipped + "/notes.txt::notes.txt", tmp + "/gone.txt::Docs/gone.txt"));
		assertEquals(List.of("- Untracked file(s) missing in pack: Docs/gone.txt"), filesManager.checkUntrackedFiles());
	}
}

/*
 * Drives the real main window through its menus and popups, one TestFX robot per test, and checks
 * both the visible panes and the project state held statically by AppController. Each test gets
 * the started program in the stage TestFX supplies, builds any project under the per-test
 * temporary folder, and ends with that project closed so the next test starts from the home pane.
 * Most waits go through waitUntil, which polls for up to 30 seconds, because dialogs and the pack
 * view appear asynchronously. The helpers fill a popup's text fields on the FX thread, press a
 * dialog button by its label, and find a menu item by id.
 */
package com.st.configurator.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.pdscmanager.xml.PdscShemaChecker;
import com.st.configurator.MainApplication;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiPackFile;
import com.st.configurator.util.Tools;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javafx.application.Application;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The main window started through MainApplication: home pane, new projects, save, open recent,
 * generate, clone, close and themes.
 */
@ExtendWith(ApplicationExtension.class)
class MainWindowTest extends FxRobot {

    /**
     * JUnit makes a new folder for each test method, so project paths, recent-menu entries and
     * pack files from one test never meet another's.
     */
    @TempDir
    Path tmp;

    /**
     * ApplicationExtension calls this before every test with its own stage, and the program builds
     * its whole main window into that stage.
     */
    @Start
    void start(Stage stage) throws Exception {
        new MainApplication().start(stage);
    }

    /**
     * AppController is reached statically, so an open project would carry into the next test, with
     * its menus enabled, unless it is closed here.
     */
    @AfterEach
    void closeProject() {
        AppController.getProject().closeProject();
    }

    @Test
    void startsOnTheHomePaneWithTheProjectMenusDisabled() {
        // tryQuery gives an empty Optional rather than throwing when no node has the id, so
        // absence can be asserted directly.
        assertTrue(lookup("#home").tryQuery().isPresent());
        // These four items need an open project; the id is passed as the assertion message so a
        // failure names the item.
        for (String id : new String[] {"saveProjectMenu", "projectCloseMenu", "generatePackMenu", "cloneProjectMenu"}) {
            assertTrue(menuItem(id).isDisable(), id);
        }
    }

    @Test
    void aProjectFromScratchShowsThePackView() {
        createFromScratch("proj");
        assertFalse(lookup("#home").tryQuery().isPresent());
        assertTrue(AppController.isProjectOpen());
        for (String id : new String[] {"saveProjectMenu", "projectCloseMenu", "generatePackMenu", "cloneProjectMenu"}) {
            assertFalse(menuItem(id).isDisable(), id);
        }
    }

    @Test
    void aSavedProjectOpensAgainFromTheRecentMenu() {
        createFromScratch("proj");
        clickOn("File").clickOn("Save Project");
        dialogButton("OK");
        clickOn("File").clickOn("Close Project");
        assertTrue(lookup("#home").tryQuery().isPresent());
        // Recent-menu entries are labelled with the shortened project path, so the same Tools call
        // builds the text to click.
        clickOn("File").clickOn("Open Recent").clickOn(Tools.shortenProjectPath(tmp.resolve("proj").toString()));
        waitForProjectLabel("proj");
    }

    @Test
    void theGeneratedPackHoldsAValidPdscAndMakesANewProject() throws Exception {
        createFromScratch("proj");
        // A CubeMX project folder below the top is kept too.
        Path ioc = Files.writeString(tmp.resolve("demo.ioc"), "ioc");
        // The file lies outside the project and goes into the pack under the given path; the check
        // inside the zip below looks for that exact entry.
        AppController.getPdscRoot().getPdscUntrackedFiles().addUntrackedFile(new UiPackFile(ioc.toString(), "Projects/Demo/STM32CubeMX/demo.ioc"));
        clickOn("File").clickOn("Generate Pack");
        dialogButton("Close");
        // The pack name is built as vendor.name.version, so Acme, Demo and 1.0.0 from
        // createFromScratch give Acme.Demo.1.0.0.pack in the project folder proj.
        Path pack = tmp.resolve("proj").resolve("Acme.Demo.1.0.0.pack");
        Path pdsc = tmp.resolve("Acme.Demo.pdsc");
        try (ZipFile zip = new ZipFile(pack.toFile())) {
            // The pdsc is copied out of the zip to a file because the schema checker is given a
            // path.
            Files.copy(zip.getInputStream(zip.getEntry("Acme.Demo.pdsc")), pdsc);
            assertNotNull(zip.getEntry("Projects/Demo/STM32CubeMX/demo.ioc"));
        }
        assertTrue(new PdscShemaChecker().checkPdscShema(pdsc.toString()));
        // Creating a project from the generated pack keeps the pack's pdsc under
        // .project/OriginalPack, which the last assertion checks.
        createFromPack(pack.toString(), "fromPack");
        waitForProjectLabel("fromPack");
        assertTrue(Files.isRegularFile(tmp.resolve("fromPack/.project/OriginalPack/Acme.Demo.pdsc")));
    }

    @Test
    void aMissingSourceFileOrAPackThatCannotBeWrittenStopsTheGeneration() throws Exception {
        createFromScratch("proj");
        // The licence points at a file that does not exist yet, so generation stops with the
        // "missing in source" message and writes no pack.
        AppController.getPdscRoot().setLicense(tmp.resolve("gone.txt").toString(), "LICENSE.txt");
        clickOn("File").clickOn("Generate Pack");
        waitUntil(() -> lookup(".dialog-pane .content").tryQuery().isPresent());
        assertTrue(lookup(".dialog-pane .content").queryAs(Label.class).getText().contains("missing in source"));
        dialogButton("OK");
        assertFalse(Files.exists(tmp.resolve("proj").resolve("Acme.Demo.1.0.0.pack")));

        // A folder where the pack goes: the zip cannot be written, which is a failure too.
        Files.writeString(tmp.resolve("gone.txt"), "licence");
        // Creating gone.txt first clears the earlier failure, so this run gets as far as writing
        // the zip, and the directory in its place makes that write fail.
        Files.createDirectory(tmp.resolve("proj").resolve("Acme.Demo.1.0.0.pack"));
        clickOn("File").clickOn("Generate Pack");
        waitUntil(() -> lookup(".dialog-pane .content").tryQuery().isPresent());
        assertTrue(lookup(".dialog-pane .content").queryAs(Label.class).getText().contains("copy failed"));
        dialogButton("OK");
    }

    @Test
    void aPackWithoutPdscMakesNoProject() throws Exception {
        Path pack = tmp.resolve("empty.pack");
        // The archive holds only readme.txt, so it has no pdsc at all, and zero fails the "exactly
        // one" rule.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(pack))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
        }
        // The failed creation has closed the project that was open, so the window goes home too.
        createFromScratch("proj");
        createFromPack(pack.toString(), "fromPack");
        waitUntil(() -> lookup(".dialog-pane .content").tryQuery().isPresent());
        assertTrue(lookup(".dialog-pane .content").queryAs(Label.class).getText().contains("exactly one .pdsc"));
        dialogButton("OK");
        assertTrue(lookup("#home").tryQuery().isPresent());
        assertFalse(AppController.isProjectOpen());
    }

    @Test
    void aCloneOpensUnderItsNewNameAndJoinsTheRecentMenu() {
        createFromScratch("proj");
        clickOn("File").clickOn("Clone Project...");
        setText("#tfProjectName", "copy");
        clickOn("#btnClone");
        waitForProjectLabel("copy");
        assertEquals(tmp.resolve("copy").toString(), AppController.getProject().getProjectDirectory());
        String copy = Tools.shortenProjectPath(tmp.resolve("copy").toString());
        assertTrue(((Menu) menuItem("openRecentMenu")).getItems().stream().anyMatch(item -> copy.equals(item.getText())));
    }

    @Test
    void cancelOnExitOrOnANewProjectKeepsTheProgramAndTheUnsavedProject() {
        createFromScratch("proj");
        // Marking the project unsaved is what makes Exit and New Project ask first; interact runs
        // it on the FX thread.
        interact(() -> AppController.setProjectNotSaved(true));
        clickOn("File").clickOn("Exit");
        dialogButton("Cancel");
        // Lets the cancelled dialog finish closing before asserting that no dialog pane remains
        // and the main window still shows.
        WaitForAsyncUtils.waitForFxEvents();
        assertFalse(lookup(".dialog-pane").tryQuery().isPresent());
        assertTrue(lookup("#lblOpenProjectName").query().getScene().getWindow().isShowing());
        assertTrue(AppController.isProjectOpen());
        assertTrue(AppController.isProjectNotSaved());

        // An OK to leave, then a cancelled popup: the project stays open and unsaved.
        clickOn("File").clickOn("New Project from Pack...");
        // OK only agrees to leave the unsaved project; cancelling the popup that follows must
        // still leave it open and unsaved.
        dialogButton("OK");
        clickOn("#btnCancel");
        assertTrue(AppController.isProjectOpen());
        assertTrue(AppController.isProjectNotSaved());
    }

    @Test
    void closingAnUnsavedProjectAsksFirst() {
        createFromScratch("proj");
        interact(() -> AppController.setProjectNotSaved(true));
        clickOn("File").clickOn("Close Project");
        dialogButton("Cancel");
        assertTrue(AppController.isProjectOpen());
        clickOn("File").clickOn("Close Project");
        dialogButton("OK");
        assertTrue(lookup("#home").tryQuery().isPresent());
    }

    @Test
    void aThemeReplacesTheUserAgentStylesheet() {
        clickOn("Theme").clickOn("Caspian");
        // Caspian replaces the stylesheet for the whole application, so the check reads the static
        // value instead of a node's style.
        assertTrue(Application.getUserAgentStylesheet().endsWith("/fxml/caspian.css"));
    }

    /**
     * Returns without waiting, because callers wait either for the project label or for an error
     * dialog.
     */
    private void createFromPack(String pack, String name) {
        clickOn("File").clickOn("New Project from Pack...");
        setText("#tfPackFile", pack);
        setText("#tfFolder", tmp.toString());
        setText("#tfProjectName", name);
        clickOn("#btnCreate");
    }

    /**
     * Makes a project through the "New Project from Scratch" popup and waits for the pack view.
     */
    private void createFromScratch(String name) {
        clickOn("File").clickOn("New Project from Scratch...");
        setText("#tfFolder", tmp.toString());
        setText("#tfProjectName", name);
        setText("#tfVendor", "Acme");
        setText("#tfPackName", "Demo");
        setText("#tfDescription", "A demo pack");
        setText("#tfVersion", "1.0.0");
        clickOn("#btnCreate");
        waitForProjectLabel(name);
    }

    private void setText(String query, String text) {
        // The lookup runs on the test thread, but setText goes through interact so the property
        // changes on the FX thread and its listeners have run before the next step.
        TextField textField = lookup(query).queryAs(TextField.class);
        interact(() -> textField.setText(text));
    }

    private void waitForProjectLabel(String name) {
        // All three must hold together: the label's end matches the name, since it shows a
        // shortened path; the home pane is gone; and the sub-pdsc controller has been set.
        waitUntil(() -> lookup("#lblOpenProjectName").queryAs(Label.class).getText().endsWith(name)
                && !lookup("#home").tryQuery().isPresent() && AppController.getSubPdscViewController() != null);
    }

    private void dialogButton(String text) {
        // Waits first, because the dialog may not exist yet when the click would run; matching on
        // text picks one button among a dialog's several.
        waitUntil(() -> lookup(".dialog-pane .button").match((Button button) -> text.equals(button.getText())).tryQuery().isPresent());
        clickOn(lookup(".dialog-pane .button").match((Button button) -> text.equals(button.getText())).queryButton());
    }

    private static void waitUntil(Callable<Boolean> condition) {
        try {
            // Polls the condition until it returns true; a TimeoutException after 30 seconds
            // becomes an AssertionError so the test fails with "timeout" and the cause attached.
            WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, condition);
        } catch (TimeoutException e) {
            throw new AssertionError("timeout", e);
        }
    }

    private MenuItem menuItem(String id) {
        // Searches only the direct items of each top-level menu; openRecentMenu is found because
        // it is itself an item of a menu and is cast back to Menu by its caller.
        for (Menu menu : lookup(".menu-bar").queryAs(MenuBar.class).getMenus()) {
            for (MenuItem item : menu.getItems()) {
                if (id.equals(item.getId())) {
                    return item;
                }
            }
        }
        throw new AssertionError("no menu item " + id);
    }
}

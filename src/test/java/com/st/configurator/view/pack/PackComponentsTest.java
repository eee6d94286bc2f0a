/*
 * Exercises the pack view's components, bundles, taxonomy and untracked files, with the real
 * MainApplication started on the TestFX stage for each test. Each test saves a project in a
 * temporary folder through PackConditionsTest.openProject and expands one titled pane. It then
 * works the editors with clicks and with direct calls on controllers taken from
 * PopPackComponentController.openEditor or AppController. Files are handed to those calls as
 * lists, and chooseTarget answers the target popup they open. Results are read back from the pdsc
 * and mode models, and one test also lists the generated pack.
 */
package com.st.configurator.view.pack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.MainApplication;
import com.st.configurator.controller.AppController;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.model.pack.PdscRoot;
import com.st.configurator.model.pack.PdscUntrackedFiles;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.ipmodeconfigmanager.xml.MxPackages;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.input.KeyCode;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Components, bundles and APIs (J16), taxonomy (J18) and untracked files (J19), from the started
 * program with a project open.
 */
@ExtendWith(ApplicationExtension.class)
class PackComponentsTest {

    /**
     * A fresh folder for each test, holding both the project and the files it adds.
     */
    @TempDir
    Path tmp;

    @Start
    void start(Stage stage) throws Exception {
        // The real program is started on the stage TestFX hands over, so the tests go through its
        // full UI and its AppController state.
        new MainApplication().start(stage);
    }

    /**
     * Types into a text field or area, or into the editor of an editable combo box.
     */
    private static void fill(FxRobot robot, String id, String text) {
        Node node = robot.lookup(id).query();
        // An editable combo box takes typing through its editor text field, so the click goes
        // there instead of onto the combo itself.
        robot.clickOn(node instanceof ComboBox ? ((ComboBox<?>) node).getEditor() : node).write(text);
    }

    /**
     * Runs a call that opens the files-target popup, then types the target folder and applies.
     */
    private static void chooseTarget(FxRobot robot, Runnable openPopup, String targetFolder) {
        // openPopup runs later on the FX thread, so this thread is not held if the popup is modal;
        // waitForFxEvents then lets the popup show before its field is typed into.
        Platform.runLater(openPopup);
        WaitForAsyncUtils.waitForFxEvents();
        robot.clickOn("#tfTargetPath").write(targetFolder);
        robot.clickOn("#btnApply");
    }

    /**
     * An editor left open would stand in the way of the next test's.
     */
    @AfterEach
    void closeEditor(FxRobot robot) {
        // The window list is copied first, because the live list changes as windows are hidden
        // while the stream walks it.
        robot.interact(() -> new ArrayList<>(Window.getWindows()).stream()
                .filter(window -> window != AppController.getRootWindow()).forEach(Window::hide));
        // The static editor reference is cleared, so a later test cannot pick up this test's
        // editor.
        PopPackComponentController.openEditor = null;
    }

    /**
     * Makes the main window as tall as the screen, so that the lower panes of the pack view are on
     * it.
     */
    private static void showWholePackView(FxRobot robot) {
        robot.interact(() -> {
            AppController.getRootWindow().setY(0);
            // The window is moved to the top of the screen and given the screen's visible height,
            // so none of it ends up below the screen.
            AppController.getRootWindow().setHeight(Screen.getPrimary().getVisualBounds().getHeight());
        });
    }

    /**
     * Clicks the editor's Apply. The screen of the tests has no window manager to keep the editor
     * above the main window, so it is brought to the front first.
     */
    private static void applyEditor(FxRobot robot) {
        Node apply = robot.lookup("#btnApplyComponent").query();
        robot.interact(() -> ((Stage) apply.getScene().getWindow()).toFront());
        robot.clickOn(apply);
    }

    /**
     * Opens the editor of a new component and fills it.
     */
    private static void fillNewComponent(FxRobot robot) {
        robot.clickOn("#btnAddComponent");
        // Class and group go into editable combos; the duplicate test fills the same values twice
        // to make a clash.
        fill(robot, "#cbClass", "Data Exchange");
        fill(robot, "#cbGroup", "JSON");
        fill(robot, "#tfVersion", "1.0.0");
        fill(robot, "#taDescription", "A parser");
    }

    private String openWithComponentEditor(FxRobot robot) throws Exception {
        // The pdsc is saved empty, so the pane waited for and expanded is titled Components (0).
        String dir = PackConditionsTest.openProject(robot, tmp, () -> { }, "Components (0)");
        fillNewComponent(robot);
        return dir;
    }

    private static List<String> modeNames() {
        return AppController.getMxRoot().getMxModesList().stream().map(MxMode::getMxModeRealName).collect(Collectors.toList());
    }

    private static List<Component> components() {
        return AppController.getPdscRoot().getPdscComponents().getComponentsList(false);
    }

    @Test
    void componentFilesLandAtTheirTargetsInTheGeneratedPack(FxRobot robot) throws Exception {
        // The include folder src/inc holds json.h, and json.c sits beside that folder in src, so
        // one single file and one whole folder are added.
        Path include = Files.createDirectories(tmp.resolve("src/inc"));
        File source = Files.writeString(include.resolveSibling("json.c"), "int json;").toFile();
        Files.writeString(include.resolve("json.h"), "int json(void);");
        String dir = openWithComponentEditor(robot);
        PopPackComponentController editor = PopPackComponentController.openEditor;
        // addFiles and addInclude are called directly with the files, and each call is answered by
        // the target popup: json.c goes to Src and the inc folder to Inc.
        chooseTarget(robot, () -> editor.addFiles(List.of(source)), "Src");
        chooseTarget(robot, () -> editor.addInclude(List.of(include.toFile())), "Inc");
        applyEditor(robot);

        Component component = components().get(0);
        // Only the target of each stored file name is compared, because the source part is a
        // temporary path; the folder keeps its own name under Inc and ends with a slash.
        assertEquals(List.of("Src/json.c", "Inc/inc/"), component.getFilesList().stream()
                .map(file -> PdscRoot.target(file.getName())).collect(Collectors.toList()));
        // Adding the component also made exactly one mode, named from the component by
        // MxPackages.generateRefModeName.
        assertEquals(List.of(MxPackages.generateRefModeName(component)), modeNames());
        AppController.getProject().setSaveOnly(true);
        assertEquals(List.of(), AppController.getProject().saveProject());
        assertEquals(List.of(), AppController.getProject().generatePack(""));
        List<String> entries = PackLicenceTest.packEntries(dir);
        // The pack holds the folder's content under Inc/inc, so json.h is found at Inc/inc/json.h.
        assertTrue(entries.containsAll(List.of("Src/json.c", "Inc/inc/json.h")), entries.toString());
    }

    @Test
    void renamingAComponentRenamesItsModeAndSemaphoreAndDeletingItRemovesItsMode(FxRobot robot) throws Exception {
        openWithComponentEditor(robot);
        applyEditor(robot);
        Component component = components().get(0);
        // A condition naming the component's semaphore is added, so the rename below can be seen
        // to rewrite it.
        String oldSemaphore = MxPackages.generateSemaphoreName(component);
        AppController.getMxConditions().addCondition("WithJson", oldSemaphore);

        robot.clickOn(".edit18-button");
        // Double-clicking selects the word JSON in the group editor, so writing XML replaces it.
        robot.doubleClickOn(robot.lookup("#cbGroup").queryAs(ComboBox.class).getEditor()).write("XML");
        applyEditor(robot);
        assertEquals("XML", component.getCGroup());
        // Still one mode, now named from the renamed component.
        assertEquals(List.of(MxPackages.generateRefModeName(component)), modeNames());
        String expression = AppController.getMxConditions().getUiCondition("WithJson").getExpression();
        assertTrue(expression.contains(MxPackages.generateSemaphoreName(component)), expression);
        assertFalse(expression.contains(oldSemaphore), expression);

        robot.clickOn(".edit18-button");
        robot.clickOn("#btnDeleteComponent");
        // Enter answers the dialog that delete opens.
        robot.type(KeyCode.ENTER);
        assertTrue(components().isEmpty());
        assertTrue(modeNames().isEmpty());
    }

    @Test
    void aComponentNamedAsAnotherOneIsRefused(FxRobot robot) throws Exception {
        openWithComponentEditor(robot);
        applyEditor(robot);
        fillNewComponent(robot);
        applyEditor(robot);
        // The second apply brings up this error dialog instead of adding a second component.
        assertEquals(ConfiguratorConstants.COMPONENT_ALREADY_EXISTS_ERR, robot.lookup(".dialog-pane").queryAs(DialogPane.class).getContentText());
        robot.type(KeyCode.ENTER);
        assertEquals(1, components().size());
    }

    @Test
    void bundleDocIsSetThroughTheTargetPopup(FxRobot robot) throws Exception {
        File doc = Files.writeString(tmp.resolve("readme.txt"), "doc").toFile();
        PackConditionsTest.openProject(robot, tmp, () -> { }, "Components (0)");
        robot.clickOn("#btnAddBundle");
        fill(robot, "#tfBundleName", "Parsers");
        fill(robot, "#cbClass", "Data Exchange");
        fill(robot, "#tfVersion", "1.0.0");
        fill(robot, "#taDescription", "Parsers");
        PopPackComponentController editor = PopPackComponentController.openEditor;
        // chooseDoc is given the file directly; the stored doc joins its source path and its
        // target with ::, as checked below.
        chooseTarget(robot, () -> editor.chooseDoc(List.of(doc)), "Docs");
        applyEditor(robot);

        assertEquals(doc.getPath() + "::Docs/readme.txt",
                AppController.getPdscRoot().getPdscComponents().getBundlesList(false).get(0).getDoc());
    }

    @Test
    void leavingThePackViewWithAnUnappliedComponentEditIsRefused(FxRobot robot) throws Exception {
        openWithComponentEditor(robot);
        // The editor window stays above the main window, so the view button is fired, not clicked.
        Platform.runLater(robot.lookup("#btnCubeView").queryAs(ButtonBase.class)::fire);
        WaitForAsyncUtils.waitForFxEvents();
        String warning = robot.lookup(".dialog-pane").queryAs(DialogPane.class).getContentText();
        // The last line of the warning names the open editor.
        assertTrue(warning.endsWith("\n" + "Component editor"), warning);
        robot.type(KeyCode.ENTER);
        // After Enter dismisses the warning, the pack view is still shown, so its components table
        // is still found.
        assertTrue(robot.lookup("#ttvComponents").tryQuery().isPresent());
    }

    @Test
    void taxonomyDescriptionGetsItsDocThroughTheTargetPopup(FxRobot robot) throws Exception {
        File doc = Files.writeString(tmp.resolve("parsers.html"), "doc").toFile();
        PackConditionsTest.openProject(robot, tmp, () -> { }, "Taxonomy");
        showWholePackView(robot);
        fill(robot, "#cbTaxonomyClass", "Data Exchange");
        fill(robot, "#taTaxonomyText", "Parsers");
        // The taxonomy controller is read as a field of the pack view controller, so chooseDoc can
        // be handed the file directly.
        SubTaxonomyController taxonomy = AppController.getSubPdscViewController().subTaxonomyController;
        chooseTarget(robot, () -> taxonomy.chooseDoc(List.of(doc)), "Docs");
        robot.clickOn("#btnApplyDescription");

        assertEquals(doc.getPath() + "::Docs/parsers.html",
                AppController.getPdscRoot().getPdscTaxonomy().getDescriptionsList().get(0).getDoc());

        // The same row edited twice: each click on it loads it again.
        robot.clickOn("Parsers");
        // The typed text ends up after the existing text, giving Parsers 2 and then Parsers 2 3.
        fill(robot, "#taTaxonomyText", " 2");
        robot.clickOn("#btnApplyDescription");
        robot.clickOn("Parsers 2");
        fill(robot, "#taTaxonomyText", " 3");
        robot.clickOn("#btnApplyDescription");
        assertEquals("Parsers 2 3", AppController.getPdscRoot().getPdscTaxonomy().getDescriptionsList().get(0).getText());
    }

    @Test
    void untrackedFileIsAddedThenRemoved(FxRobot robot) throws Exception {
        File notes = Files.writeString(tmp.resolve("notes.txt"), "notes").toFile();
        PackConditionsTest.openProject(robot, tmp, () -> { }, "Untracked files");
        showWholePackView(robot);
        SubTreeFilesController tree = AppController.getSubPdscViewController().subTreeFilesController;
        // addUntracked gets notes.txt, and the popup puts it under Docs, giving the destination
        // Docs/notes.txt.
        chooseTarget(robot, () -> tree.addUntracked(List.of(notes)), "Docs");
        PdscUntrackedFiles untrackedFiles = AppController.getPdscRoot().getPdscUntrackedFiles();
        assertEquals("Docs/notes.txt", untrackedFiles.getUiUntrackedFilesList().get(0).getDestinationName());

        robot.clickOn("notes.txt");
        // Remove acts on the row selected by the click on notes.txt.
        robot.clickOn("#btnRemove");
        assertTrue(untrackedFiles.isEmpty());
    }
}

/*
 * Tests the pack conditions pane: adding a condition with a require test, editing, cloning,
 * deleting, renaming with its users, and stepping through conditions in the editor. openProject is
 * shared with PackComponentsTest. It creates a project from scratch and lets a runnable seed the
 * pdsc model before the first save. It then reopens the saved project through SavedProject.open
 * and expands a titled pane once its title appears. Conditions are seeded as model objects, and
 * results are checked both in the conditions tree table and in the model's conditions list.
 */
package com.st.configurator.view.pack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.configurator.MainApplication;
import com.st.configurator.controller.AppController;
import com.st.configurator.view.SavedProject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Pack conditions (J13), from the started program with a project open.
 */
@ExtendWith(ApplicationExtension.class)
class PackConditionsTest {

    @TempDir
    Path tmp;

    @Start
    void start(Stage stage) throws Exception {
        new MainApplication().start(stage);
    }

    /**
     * Makes a project from scratch, runs fill to add to its pdsc, saves it, then opens it and
     * expands the pane titled title.
     * @return the project directory
     */
    static String openProject(FxRobot robot, Path tmp, Runnable fill, String title) throws Exception {
        // Every project lives in a proj folder under the test's temporary folder.
        String dir = tmp.resolve("proj").toString();
        // Creation and the save must both return an empty list, or the test fails here before any
        // UI work.
        assertEquals(List.of(), AppController.getProject().createProjectFromScratch(dir, "Vendor", "Pack", "A pack", "1.0.0", false));
        // fill runs after creation and before the save, so what it adds to the pdsc is saved and
        // then loaded again on open.
        fill.run();
        assertEquals(List.of(), AppController.getProject().saveProject());
        SavedProject.open(robot, dir);
        // The pane title is polled for up to 20 seconds before it is clicked; waitFor throws a
        // TimeoutException if the title never shows.
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> robot.lookup(title).tryQuery().isPresent());
        robot.clickOn(title);
        return dir;
    }

    private static Condition condition(String id, String kind, String attribute, String value) {
        // Builds a condition with a single test; for example, condition("CondA", "require",
        // "Cclass", "CMSIS") gives CondA with a require test whose Cclass is CMSIS.
        Condition condition = new Condition(id);
        Test test = new Test(kind);
        test.setValue(attribute, value);
        condition.addTest(test);
        return condition;
    }

    private String openWithTwoConditions(FxRobot robot) throws Exception {
        return openProject(robot, tmp, () -> {
            conditions().add(condition("CondA", "require", "Cclass", "CMSIS"));
            // CondA is added first, so the first edit or clone button in the table belongs to it.
            conditions().add(condition("CondB", "accept", "Dcore", "Cortex-M4"));
        }, "Conditions (2)");
    }

    private static List<Condition> conditions() {
        return AppController.getPdscRoot().getPdscConditions().getConditionsList();
    }

    /**
     * The first button of that style class in the node of that id, once the expanding pane shows it.
     * The lookup runs on the FX thread, where the pane's rows are not changing under it.
     */
    static Button button(FxRobot robot, String id, String styleClass) throws Exception {
        // Each try runs the lookup through asyncFx and blocks on the future it returns, so the
        // query is made on the FX thread.
        Callable<Optional<Button>> query = () -> WaitForAsyncUtils.asyncFx(() -> robot.from((Node) robot.lookup(id).query()).lookup(styleClass).<Button>tryQuery()).get();
        // The lookup is polled for up to 5 seconds; the Optional from the poll is not kept, so the
        // lookup runs once more to return the button.
        WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, () -> query.call().isPresent());
        return query.call().get();
    }

    static ComboBox<String> combo(FxRobot robot, String query, int index) {
        // nth picks among all matches by position; in the tests below, index 1 takes the
        // attribute, such as Cclass, and index 2 the value.
        return robot.lookup(query).nth(index).query();
    }

    private static String text(FxRobot robot, String query) {
        return robot.lookup(query).queryAs(TextField.class).getText();
    }

    @org.junit.jupiter.api.Test
    void conditionWithRequireTestAddedIsListedAndSaved(FxRobot robot) throws Exception {
        String dir = openProject(robot, tmp, () -> { }, "Conditions (0)");
        robot.clickOn("#btnAddCondition");
        robot.clickOn("#tfId").write("CMSIS_Core");
        // Apply stays disabled until the condition has a test.
        assertTrue(robot.lookup("#btnApply").queryButton().isDisabled(), "no test yet");
        robot.clickOn("#btnAddTest");
        // The attribute combo is set on the FX thread, while the value is typed into the other
        // combo's editor.
        robot.interact(() -> combo(robot, "#vbTests .combo-box", 1).setValue("Cclass"));
        robot.clickOn(combo(robot, "#vbTests .combo-box", 2).getEditor()).write("CMSIS");
        robot.clickOn("#btnApply");

        // The first root child is the new condition, and its first child is the row of its test.
        TreeItem<UITableCondition> item = ((TreeTableView<UITableCondition>) robot.lookup("#ttvConditions").query()).getRoot().getChildren().get(0);
        assertEquals("CMSIS_Core", item.getValue().getConditionName());
        assertEquals("require", item.getChildren().get(0).getValue().getConditionName());
        assertEquals("Cclass=\"CMSIS\"", item.getChildren().get(0).getValue().getDescription());
        assertEquals("Conditions (1)", robot.lookup("#tpConditions").queryAs(TitledPane.class).getText());
        assertEquals(List.of(), AppController.getProject().saveProject());
        // The saved project file is read back to check that the condition and its test were
        // written as XML.
        String saved = Files.readString(Path.of(dir, ".project", "projectFile.xml"));
        // (?s) lets .* match across line breaks in the saved XML.
        assertTrue(saved.matches("(?s).*<condition id=\"CMSIS_Core\">.*<require Cclass=\"CMSIS\"/>.*"), saved);
    }

    @org.junit.jupiter.api.Test
    void conditionEditedThenCloned(FxRobot robot) throws Exception {
        openWithTwoConditions(robot);
        robot.clickOn(button(robot, "#ttvConditions", ".edit18-button"));
        robot.clickOn("#tfDescription").write("Core files");
        robot.clickOn("#btnApply");
        assertEquals("Core files", conditions().get(0).getDescription());
        assertEquals("CMSIS", conditions().get(0).getRequireList().get(0).getValue("Cclass"));

        robot.clickOn(button(robot, "#ttvConditions", ".clone-button"));
        // The clone starts with CondA's id, so Apply is disabled until the id changes; typing 2
        // after it makes CondA2.
        assertTrue(robot.lookup("#btnApply").queryButton().isDisabled(), "the id is taken");
        robot.clickOn("#tfId").write("2");
        robot.clickOn("#btnApply");
        // The clone is added as a third condition carrying CondA's test, while CondA itself stays
        // first.
        assertEquals(3, conditions().size());
        assertEquals("CondA2", conditions().get(2).getId());
        assertEquals("CMSIS", conditions().get(2).getRequireList().get(0).getValue("Cclass"));
        assertEquals("CondA", conditions().get(0).getId());
    }

    @org.junit.jupiter.api.Test
    void conditionDeleted(FxRobot robot) throws Exception {
        openWithTwoConditions(robot);
        robot.clickOn(button(robot, "#ttvConditions", ".edit18-button"));
        // Nothing else uses CondA, and no dialog is answered before the count is checked.
        robot.clickOn("#btnDelete");
        assertEquals(1, conditions().size());
        assertEquals("CondB", conditions().get(0).getId());
        assertEquals("Conditions (1)", robot.lookup("#tpConditions").queryAs(TitledPane.class).getText());
    }

    @org.junit.jupiter.api.Test
    void renamedConditionReachesItsUsersThatKeepItFromDeletion(FxRobot robot) throws Exception {
        // CondA is used three ways: by a component, by a file of that component, and by CondB
        // through a condition test.
        openProject(robot, tmp, () -> {
            conditions().add(condition("CondA", "require", "Cclass", "CMSIS"));
            conditions().add(condition("CondB", "require", "condition", "CondA"));
            Component component = new Component();
            component.setCClass("Device");
            component.setCGroup("Startup");
            component.setCondition("CondA");
            LibraryFile file = new LibraryFile("hum.c::Drivers/hum.c", "source");
            file.setCondition("CondA");
            component.getFilesList().add(file);
            AppController.getPdscRoot().getPdscComponents().getComponentsList(false).add(component);
        }, "Conditions (2)");
        robot.clickOn(button(robot, "#ttvConditions", ".edit18-button"));
        // Typing 2 after the id renames CondA to CondA2 once applied.
        robot.clickOn("#tfId").write("2");
        robot.clickOn("#btnApply");
        // The rename reaches every user of the condition: the component, CondB's test value and
        // the file.
        assertEquals("CondA2", AppController.getPdscRoot().getPdscComponents().getComponentsList(false).get(0).getCondition());
        assertEquals("CondA2", conditions().get(1).getRequireList().get(0).getValue("condition"));
        assertEquals("CondA2", AppController.getPdscRoot().getPdscComponents().getComponentsList(false).get(0).getFilesList().get(0).getCondition());

        robot.clickOn(button(robot, "#ttvConditions", ".edit18-button"));
        robot.clickOn("#btnDelete");
        // The dialog lists each user on its own line: the component as class : group, the file by
        // its target only, then CondB.
        assertEquals("Condition CondA2 is used by:\nComponent Device : Startup\nFile Drivers/hum.c\nCondition CondB",
                robot.lookup(".dialog-pane").queryAs(DialogPane.class).getContentText());
        // Enter closes the dialog, both conditions are kept, and Cancel then closes the editor.
        robot.type(KeyCode.ENTER);
        assertEquals(2, conditions().size());
        robot.clickOn("#btnCancel");
    }

    @org.junit.jupiter.api.Test
    void editorStepsToPreviousAndNextConditionOfTheCollapsedList(FxRobot robot) throws Exception {
        openWithTwoConditions(robot);
        // Waits until the table shows its edit buttons before the list is collapsed.
        button(robot, "#ttvConditions", ".edit18-button");
        robot.clickOn("#btnCollapse");
        // With the list collapsed, the second edit button found belongs to CondB.
        robot.clickOn(robot.from((Node) robot.lookup("#ttvConditions").query()).lookup(".edit18-button").nth(1).queryButton());
        assertEquals("CondB", text(robot, "#tfId"));
        // Next is disabled on the last condition and Previous on the first.
        assertTrue(robot.lookup("#btnNext").queryButton().isDisabled(), "CondB is the last one");
        robot.clickOn("#btnPrevious");
        assertEquals("CondA", text(robot, "#tfId"));
        assertTrue(robot.lookup("#btnPrevious").queryButton().isDisabled(), "CondA is the first one");
        robot.clickOn("#btnNext");
        assertEquals("CondB", text(robot, "#tfId"));
        // Stepping loads each condition's tests too, so CondB's value combo shows Cortex-M4.
        assertEquals("Cortex-M4", combo(robot, "#vbTests .combo-box", 2).getEditor().getText());
        robot.clickOn("#btnCancel");
        // Cancel closes the editor, so its id field is no longer in the scene.
        assertFalse(robot.lookup("#tfId").tryQuery().isPresent());
    }

    @org.junit.jupiter.api.Test
    void editorStepsOntoAConditionWithoutTestsOfTheExpandedList(FxRobot robot) throws Exception {
        openProject(robot, tmp, () -> {
            conditions().add(condition("CondA", "require", "Cclass", "CMSIS"));
            conditions().add(new Condition("NoTests"));
            conditions().add(condition("CondB", "accept", "Dcore", "Cortex-M4"));
        }, "Conditions (3)");
        // The buttons are awaited and FX events flushed before the click, so the click lands on
        // settled rows.
        button(robot, "#ttvConditions", ".edit18-button");
        WaitForAsyncUtils.waitForFxEvents();
        robot.clickOn(button(robot, "#ttvConditions", ".edit18-button"));
        // Next and Previous walk all three conditions in order, NoTests included though it has no
        // test rows.
        robot.clickOn("#btnNext");
        assertEquals("NoTests", text(robot, "#tfId"));
        robot.clickOn("#btnNext");
        assertEquals("CondB", text(robot, "#tfId"));
        assertTrue(robot.lookup("#btnNext").queryButton().isDisabled(), "CondB is the last one");
        robot.clickOn("#btnPrevious");
        assertEquals("NoTests", text(robot, "#tfId"));
        robot.clickOn("#btnPrevious");
        assertEquals("CondA", text(robot, "#tfId"));
        assertTrue(robot.lookup("#btnPrevious").queryButton().isDisabled(), "CondA is the first one");
        robot.clickOn("#btnCancel");
    }
}

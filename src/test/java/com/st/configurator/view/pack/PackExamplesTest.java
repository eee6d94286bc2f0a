/*
 * Drives the running application to add one example to an open project. A source folder holding
 * main.c is created in the temporary directory, and the example editor is filled with a name,
 * version, doc, environment and one board. The folder is then mapped to a target path through a
 * second dialog, which is reached through the editor's controller, so the editor must already be
 * open. The folder dialog's Apply must also come before the editor's Apply. Finally the test reads
 * the stored Example from the model, checks the count label, generates the pack and looks for the
 * copied source in the archive.
 */
package com.st.configurator.view.pack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.pdscmanager.xml.examples.Example;
import com.st.configurator.MainApplication;
import com.st.configurator.controller.AppController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.apache.commons.io.FilenameUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Pack examples (J14), from the started program with a project open.
 */
@ExtendWith(ApplicationExtension.class)
class PackExamplesTest {

    /**
     * A new directory for each test, holding both the source folder and the project; JUnit deletes
     * it afterwards.
     */
    @TempDir
    Path tmp;

    /**
     * ApplicationExtension calls this before each test, so every test starts the whole application
     * on a fresh stage.
     */
    @Start
    void start(Stage stage) throws Exception {
        new MainApplication().start(stage);
    }

    @Test
    void exampleAddedWithItsFolderAndBoard(FxRobot robot) throws Exception {
        // The folder must exist and hold a file before it is mapped, because the pack is later
        // expected to contain that file under the target path.
        File folder = tmp.resolve("src/Blinky").toFile();
        folder.mkdirs();
        Files.writeString(folder.toPath().resolve("main.c"), "int main(void) { return 0; }\n");
        // The helper is given the temporary folder and the label "Examples (0)", and returns the
        // project directory that packEntries later searches for the generated pack.
        String dir = PackConditionsTest.openProject(robot, tmp, () -> { }, "Examples (0)");
        robot.clickOn("#btnAddExample");
        robot.clickOn("#tfName").write("Blinky");
        robot.clickOn("#tfVersion").write("1.0.0");
        robot.clickOn("#tfDoc").write("readme.txt");
        robot.clickOn("#tfEnvironmentName").write("uv");
        robot.clickOn("#tfEnvironmentLoad").write("Blinky.uvprojx");
        robot.clickOn("#btnAddBoard");
        // The first combo of the board row takes the vendor and the second the board name; only
        // the name is checked later.
        robot.clickOn(PackConditionsTest.combo(robot, "#vbBoards .combo-box", 0).getEditor()).write("STMicroelectronics");
        robot.clickOn(PackConditionsTest.combo(robot, "#vbBoards .combo-box", 1).getEditor()).write("NUCLEO-F401RE");

        Parent editor = robot.lookup("#tfExampleFolder").query().getScene().getRoot();
        // openFolderTarget is called on the controller held as the editor root's user data, with
        // the folder passed in directly. It runs on the JavaFX thread through runLater, and
        // waitForFxEvents lets the target dialog appear before the robot types into it.
        Platform.runLater(() -> ((PopPackExampleController) editor.getUserData()).openFolderTarget(folder));
        WaitForAsyncUtils.waitForFxEvents();
        robot.clickOn("#tfTargetPath").write("Projects");
        // Apply is looked up under the target dialog's root so that the click reaches that dialog
        // and not the editor, which has its own #btnApply.
        Parent target = robot.lookup("#tfTargetPath").query().getScene().getRoot();
        robot.clickOn(robot.from(target).lookup("#btnApply").queryButton());
        // The typed target and the folder's own name combine: "Projects" plus "/Blinky" gives
        // "Projects/Blinky".
        assertEquals("Projects/Blinky", robot.lookup("#tfExampleFolder").queryAs(TextField.class).getText());
        robot.clickOn(robot.from(editor).lookup("#btnApply").queryButton());

        Example example = AppController.getPdscRoot().getPdscExamples().getExamplesList(true).get(0);
        assertEquals("Blinky", example.getName());
        // The stored folder is the source path with forward slashes, then "::", then the target,
        // for example ".../src/Blinky::Projects/Blinky".
        assertEquals(FilenameUtils.separatorsToUnix(folder.getPath()) + "::Projects/Blinky", example.getFolder());
        assertEquals("NUCLEO-F401RE", example.getBoardList().get(0).getName());
        assertTrue(robot.lookup("Examples (1)").tryQuery().isPresent());
        // An empty list is the expected result of generating the pack.
        assertEquals(List.of(), AppController.getProject().generatePack(""));
        assertTrue(PackLicenceTest.packEntries(dir).contains("Projects/Blinky/main.c"));
    }
}

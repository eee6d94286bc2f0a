/*
 * Checks that a licence file chosen through the licence target dialog reaches the label, the
 * generated pack archive and the pack description. packEntries reads the entry names of the
 * generated archive and is also used by PackExamplesTest.
 */
package com.st.configurator.view.pack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.configurator.MainApplication;
import com.st.configurator.controller.AppController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Pack licence (J17), from the started program with a project open.
 */
@ExtendWith(ApplicationExtension.class)
class PackLicenceTest {

    /**
     * A new directory for each test, deleted by JUnit afterwards; the licence file is written into
     * it before the project opens.
     */
    @TempDir
    Path tmp;

    @Start
    void start(Stage stage) throws Exception {
        new MainApplication().start(stage);
    }

    /**
     * @return the entry names of the pack generated in the project directory
     */
    static List<String> packEntries(String dir) throws IOException {
        // Files.walk searches subdirectories too, and the first path ending in ".pack" is taken.
        // With none, get() throws NoSuchElementException.
        try (Stream<Path> files = Files.walk(Path.of(dir))) {
            Path pack = files.filter(file -> file.toString().endsWith(".pack")).findFirst().get();
            try (ZipFile zip = new ZipFile(pack.toFile())) {
                // The names are collected before the ZipFile closes, since the entry stream reads
                // from the open file. ZIP entry names use forward slashes on every platform.
                return zip.stream().map(ZipEntry::getName).collect(Collectors.toList());
            }
        }
    }

    @Test
    void licenceFileSetIsInTheGeneratedPack(FxRobot robot) throws Exception {
        // createDirectories returns the created src path, so the licence lands at src/LICENSE.txt.
        Path licence = Files.createDirectories(tmp.resolve("src")).resolve("LICENSE.txt");
        Files.writeString(licence, "Licence terms\n");
        String dir = PackConditionsTest.openProject(robot, tmp, () -> { }, "Licence");
        // The dialog is opened on the JavaFX thread with the file given directly, and the wait
        // lets it show before the robot types the target.
        Platform.runLater(() -> AppController.getSubPdscViewController().openLicenseTarget(licence.toFile()));
        WaitForAsyncUtils.waitForFxEvents();
        robot.clickOn("#tfTargetPath").write("doc");
        robot.clickOn("#btnApply");
        // The label shows the target folder joined with the file name: "doc" plus "/LICENSE.txt".
        assertEquals("doc/LICENSE.txt", robot.lookup("#lblLicense").queryAs(Label.class).getText());

        assertEquals(List.of(), AppController.getProject().generatePack(""));
        assertTrue(packEntries(dir).contains("doc/LICENSE.txt"));
        // The description in the project's Files folder must name the same path in its license
        // element as the archive entry.
        assertTrue(Files.readString(Path.of(dir, "Files", "Vendor.Pack.pdsc")).contains("<license>doc/LICENSE.txt</license>"));
    }
}

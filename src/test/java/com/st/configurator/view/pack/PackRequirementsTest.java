/*
 * Adds, edits and deletes one package requirement through the dialog, checking each step against
 * both the model list and the #tvPackages table. The list is fetched once, right after the project
 * opens, and read again after every step. The test therefore relies on the dialogs changing that
 * same list object rather than replacing it.
 */
package com.st.configurator.view.pack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.pdscmanager.xml.requirements.Package;
import com.st.configurator.MainApplication;
import com.st.configurator.controller.AppController;

import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.TableView;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;

/**
 * Pack requirements (J15), from the started program with a project open.
 */
@ExtendWith(ApplicationExtension.class)
class PackRequirementsTest {

    @TempDir
    Path tmp;

    @Start
    void start(Stage stage) throws Exception {
        new MainApplication().start(stage);
    }

    @Test
    void packageRequirementAddedEditedAndDeleted(FxRobot robot) throws Exception {
        PackConditionsTest.openProject(robot, tmp, () -> { }, "Requirements");
        // A live reference to the model list, so later assertions see the dialog's changes without
        // fetching it again.
        List<Package> packages = AppController.getPdscRoot().getPdscRequirements().getPackagesList();
        robot.clickOn("#btnAddPackage");
        robot.clickOn("#tfVendor").write("ARM");
        robot.clickOn("#tfName").write("CMSIS");
        robot.clickOn("#tfVersion").write("5.9.0");
        robot.clickOn("#btnApply");
        // The version typed is stored and read back as the version range.
        assertEquals("ARM CMSIS 5.9.0", packages.get(0).getVendor() + " " + packages.get(0).getName() + " " + packages.get(0).getVersionRange());
        // The table row shows the package name, not vendor or version, as its displayed id.
        assertEquals("CMSIS", ((TableView<UITableReq>) robot.lookup("#tvPackages").query()).getItems().get(0).getItemIdForDisplay());

        // With a single row, the edit button found in the table belongs to the package just added.
        robot.clickOn(PackConditionsTest.button(robot, "#tvPackages", ".edit18-button"));
        // eraseText(5) removes exactly the five characters of "5.9.0"; an older version of another
        // length would leave characters behind.
        robot.clickOn("#tfVersion").eraseText(5).write("6.0.0");
        robot.clickOn("#btnApply");
        // Applying an edit replaces the entry in place rather than adding a second one.
        assertEquals(1, packages.size());
        assertEquals("6.0.0", packages.get(0).getVersionRange());

        robot.clickOn(PackConditionsTest.button(robot, "#tvPackages", ".edit18-button"));
        // Deletion is reached from the edit dialog of the row.
        robot.clickOn("#btnDelete");
        assertTrue(packages.isEmpty());
        assertTrue(((TableView<?>) robot.lookup("#tvPackages").query()).getItems().isEmpty());
    }
}

/*
 * Form for a project built from scratch: every edit revalidates all six text fields. Create stays
 * disabled until the location and the pack's vendor, name, description and version are all valid.
 * Create builds the project synchronously through the open project model and hands its error list
 * to the shared endCreation, which reports the errors or opens the new project.
 */
package com.st.configurator.view;

import com.st.configurator.controller.AppController;
import com.st.configurator.util.Tools;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

import org.apache.log4j.Logger;

/**
 * New project from scratch: its folder and name, and the pack's vendor, name, description and
 * first release; the project then opens in the pack view.
 */
public class PopNewProjectFromScratchController extends MovableSizableWindow implements Initializable {

    static final Logger LOG = Logger.getLogger(PopNewProjectFromScratchController.class.getName());

    @FXML
    private TextField tfFolder;
    @FXML
    private TextField tfProjectName;
    @FXML
    private TextField tfVendor;
    @FXML
    private TextField tfPackName;
    @FXML
    private TextField tfDescription;
    @FXML
    private TextField tfVersion;
    @FXML
    private CheckBox checkBoxCubeRules;
    @FXML
    private Button btnCreate;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        for (TextField textField : new TextField[] {tfFolder, tfProjectName, tfVendor, tfPackName, tfDescription, tfVersion}) {
            textField.textProperty().addListener((observable, oldValue, newValue) -> checkAllFields());
        }
        checkAllFields();
    }

    private void checkAllFields() {
        // The checks are joined with |=, which does not short-circuit, so every field is checked
        // and gets or loses its error border on each edit.
        boolean error = PopNewProjectController.isBadLocation(tfFolder, tfProjectName);
        error |= Tools.isErrorAndSetStyle(tfVendor, !Tools.isValidAndNotEmptyVendorName(tfVendor.getText()));
        error |= Tools.isErrorAndSetStyle(tfPackName, !Tools.isValidAndNotEmptyPackName(tfPackName.getText()));
        // The description only has to contain something besides spaces.
        error |= Tools.isErrorAndSetStyle(tfDescription, tfDescription.getText().trim().isEmpty());
        // Unlike isValidVersion, this rejects an empty version, so a first release is required.
        error |= Tools.isErrorAndSetStyle(tfVersion, !Tools.isValidAndNotEmptyVersion(tfVersion.getText()));
        btnCreate.setDisable(error);
    }

    @FXML
    private void browseFolder(ActionEvent event) {
        PopNewProjectController.chooseFolder(tfFolder, thisWindow());
    }

    @FXML
    private void create(ActionEvent event) {
        // This runs on the FX thread, so the popup stays unresponsive until creation returns; the
        // checkbox value is passed through as given.
        PopNewProjectController.endCreation(AppController.getProject().createProjectFromScratch(
                PopNewProjectController.projectDir(tfFolder, tfProjectName), tfVendor.getText(), tfPackName.getText(),
                tfDescription.getText(), tfVersion.getText(), checkBoxCubeRules.isSelected()),
                this, tfFolder, tfProjectName);
    }

    @FXML
    private void cancel(ActionEvent event) {
        closeFrame();
    }
}

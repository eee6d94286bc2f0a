/*
 * Clone popup: it proposes the open project's parent folder and a name ending in "_clone", and
 * keeps Clone disabled while that location is bad. Clone runs the project's clone on a background
 * task and reports progress through the root controller. When the task ends, errors are shown, the
 * popup closes, and a clone without errors is opened.
 */
package com.st.configurator.view;

import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.apache.log4j.Logger;

/**
 * Clones the open, saved project into a new folder and name, then opens the clone.
 */
public class PopCloneProjectController extends MovableSizableWindow implements Initializable {

    static final Logger LOG = Logger.getLogger(PopCloneProjectController.class.getName());

    @FXML
    private TextField tfFolder;
    @FXML
    private TextField tfProjectName;
    @FXML
    private Label lblProgress;
    @FXML
    private Button btnClone;
    @FXML
    private Button btnCancel;

    /**
     * Registers itself with the main window, which passes it the clone progress.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        AppController.getRootControllerHandler().setPopCloneProjectController(this);
        File projectDir = new File(AppController.getProject().getProjectDirectory());
        tfFolder.setText(projectDir.getParent());
        // For a project in /work/motor this gives folder /work and name motor_clone; if
        // /work/motor_clone already exists, the Clone button starts disabled.
        tfProjectName.setText(projectDir.getName() + "_clone");
        tfFolder.textProperty().addListener((observable, oldValue, newValue) -> checkAllFields());
        tfProjectName.textProperty().addListener((observable, oldValue, newValue) -> checkAllFields());
        checkAllFields();
    }

    private void checkAllFields() {
        // isBadLocation also marks the offending field, so the red border follows each edit.
        btnClone.setDisable(PopNewProjectController.isBadLocation(tfFolder, tfProjectName));
    }

    @FXML
    private void browseFolder(ActionEvent event) {
        PopNewProjectController.chooseFolder(tfFolder, thisWindow());
    }

    /**
     * Clones away from the FX thread; an empty progress text tells the main window it is over.
     */
    @FXML
    private void cloneProject(ActionEvent event) {
        // With Cancel disabled too, the popup cannot be closed while the clone runs.
        btnClone.setDisable(true);
        btnCancel.setDisable(true);
        // The target path is read once here, before the thread starts, so later edits to the
        // fields cannot change where the clone goes.
        String cloneDir = PopNewProjectController.projectDir(tfFolder, tfProjectName);
        // A path over 60 characters is cut to its first 27 and last 30 characters around "...".
        AppController.getRootControllerHandler().updateLblCloneProgress("Cloning into " + Tools.shortenProjectPath(cloneDir) + "...");
        Task<List<String>> task = new Task<List<String>>() {
            @Override
            protected List<String> call() {
                return AppController.getProject().cloneProject(cloneDir);
            }
        };
        task.setOnSucceeded(finished -> {
            AppController.getRootControllerHandler().updateLblCloneProgress("");
            if (!task.getValue().isEmpty()) {
                // The dialog opens before closeFrame, for the reason endCreation gives for its own
                // errors.
                new ConfiguratorAlert().alertError("Project not cloned.\n" + String.join("\n", task.getValue()));
            }
            closeFrame();
            if (task.getValue().isEmpty()) {
                AppController.getRootControllerHandler().openProjectFromProjectRootDir(cloneDir);
            }
        });
        new Thread(task).start();
    }

    @FXML
    private void cancel(ActionEvent event) {
        // Drops the root controller's reference to this popup before closing it.
        AppController.getRootControllerHandler().setPopCloneProjectController(null);
        closeFrame();
    }

    public void updateLblProgress(String text) {
        lblProgress.setText(text);
    }
}

package com.st.configurator.view;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiProject;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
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
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.log4j.Logger;

/**
 * New project made from an existing .pack: the pack is unzipped into the new project, which then
 * opens in the pack view.
 */
public class PopNewProjectController extends MovableSizableWindow implements Initializable {

    static final Logger LOG = Logger.getLogger(PopNewProjectController.class.getName());

    @FXML
    private TextField tfPackFile;
    @FXML
    private TextField tfFolder;
    @FXML
    private TextField tfProjectName;
    @FXML
    private Label lblProgress;
    @FXML
    private Button btnCreate;
    @FXML
    private Button btnCancel;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        tfPackFile.textProperty().addListener((observable, oldValue, newValue) -> checkAllFields());
        tfFolder.textProperty().addListener((observable, oldValue, newValue) -> checkAllFields());
        tfProjectName.textProperty().addListener((observable, oldValue, newValue) -> checkAllFields());
        checkAllFields();
    }

    private void checkAllFields() {
        // A folder or a missing path leaves the pack field marked.
        boolean error = Tools.isErrorAndSetStyle(tfPackFile, !new File(tfPackFile.getText()).isFile());
        // "|=" does not short-circuit, so every field is checked and styled on each change.
        error |= isBadLocation(tfFolder, tfProjectName);
        btnCreate.setDisable(error);
    }

    @FXML
    private void browsePack(ActionEvent event) {
        FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Packs", "*.pack"));
        File pack = chooser.showOpenDialog(thisWindow());
        if (pack != null) {
            tfPackFile.setText(pack.getPath());
            if (tfProjectName.getText().isEmpty()) {
                // The name is filled only while empty, so typed text is kept. "foo.pack" gives
                // "foo"; the match is case-sensitive, so "foo.PACK" stays as it is.
                tfProjectName.setText(pack.getName().replaceFirst("\\.pack$", ""));
            }
        }
    }

    @FXML
    private void browseFolder(ActionEvent event) {
        chooseFolder(tfFolder, thisWindow());
    }

    /**
     * Unzips and imports the pack away from the FX thread; PackUnzipper reports its progress
     * through RootController.updateLblCreateProgress.
     */
    @FXML
    private void create(ActionEvent event) {
        btnCreate.setDisable(true);
        btnCancel.setDisable(true);
        // The fields are read on the FX thread before the task starts; the task only sees these
        // strings.
        String packFile = tfPackFile.getText();
        String projectDir = projectDir(tfFolder, tfProjectName);
        Task<List<String>> task = new Task<List<String>>() {
            @Override
            protected List<String> call() {
                return AppController.getProject().createProjectFromPack(packFile, projectDir);
            }
        };
        // Task runs its success handler on the FX thread, so endCreation may touch the UI.
        task.setOnSucceeded(finished -> endCreation(task.getValue(), this, tfFolder, tfProjectName));
        new Thread(task).start();
    }

    @FXML
    private void cancel(ActionEvent event) {
        closeFrame();
    }

    public void updateProgress(String text) {
        lblProgress.setText(text);
    }

    /**
     * Shows the errors, or else the new project in the pack view, and closes the popup. The errors
     * are shown before the popup closes: a dialog opened once it is closed would run inside its
     * ending event loop, which then no longer serves the events.
     */
    static void endCreation(List<String> errors, MovableSizableWindow popup, TextField tfFolder, TextField tfName) {
        if (!errors.isEmpty()) {
            new ConfiguratorAlert().alertError("Project not created.\n" + String.join("\n", errors));
        }
        popup.closeFrame();
        RootController root = AppController.getRootControllerHandler();
        if (!errors.isEmpty()) {
            // A creation that failed after closing the open project takes the window home too.
            if (AppController.isProjectOpen() && AppController.getProject().getProjectDirectory().isEmpty()) {
                root.projectClose();
            }
            return;
        }
        UiProject uiProject = new UiProject();
        // The path is the parent folder made absolute; the name is kept apart.
        uiProject.setProjectPath(new File(tfFolder.getText()).getAbsolutePath());
        uiProject.setProjectName(tfName.getText());
        // The UiProject must be set before generateProject, which builds the view from it.
        root.setUiProject(uiProject);
        root.generateProject();
        root.reInitRecentMenu();
    }

    static void chooseFolder(TextField tfFolder, Window owner) {
        DirectoryChooser chooser = new DirectoryChooser();
        // Only an existing folder is given as the starting point.
        if (new File(tfFolder.getText()).isDirectory()) {
            chooser.setInitialDirectory(new File(tfFolder.getText()));
        }
        // Null when the user cancels; the field then keeps its text.
        File folder = chooser.showDialog(owner);
        if (folder != null) {
            tfFolder.setText(folder.getPath());
        }
    }

    /**
     * The folder must exist; the project name must be valid and not yet used in it.
     */
    static boolean isBadLocation(TextField tfFolder, TextField tfName) {
        String name = tfName.getText();
        boolean error = Tools.isErrorAndSetStyle(tfFolder, !new File(tfFolder.getText()).isDirectory());
        // A name is refused if it breaks the name pattern or has leading or trailing spaces. It is
        // also refused when a file or folder of that name is already in the folder.
        error |= Tools.isErrorAndSetStyle(tfName, !name.matches(ConfiguratorConstants.PROJECT_NAME_REGEXP)
                || !ConfiguratorConstants.NON_LEADING_TRAILING_SPACES_PATTERN.matcher(name).matches()
                || new File(tfFolder.getText(), name).exists());
        return error;
    }

    static String projectDir(TextField tfFolder, TextField tfName) {
        // A relative folder is resolved against the working directory.
        return new File(tfFolder.getText(), tfName.getText()).getAbsolutePath();
    }
}

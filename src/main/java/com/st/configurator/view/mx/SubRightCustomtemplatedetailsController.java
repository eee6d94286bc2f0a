/*
 * Edits one custom template in the right-hand pane. init fills the form from a UiConfigFile under
 * the initializing flag, so those writes do not count as edits. After that, the field listeners
 * set dirty and re-run the checks that enable Apply, Cancel and Delete. apply builds a fresh
 * UiConfigFile from the form and hands it to the CubeMX root model. The static helpers
 * importTemplate, applied and showWelcome are also called by the platform setting details pane:
 * the first copies a chosen .ftl into the project, the second shows errors or marks the project
 * unsaved and rebuilds the tree, and the third puts the welcome pane back after a delete.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.Tools;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.log4j.Logger;

/**
 * Details pane of one custom template (a configuration file generated from a .ftl template in one
 * mode): add, edit and delete.
 */
public class SubRightCustomtemplatedetailsController implements Initializable {

  static final Logger LOG = Logger.getLogger(SubRightCustomtemplatedetailsController.class.getName());

  /**
   * Arguments are shown joined by this separator, but apply splits each line at a bare '=' and
   * trims both sides, so 'SPEED = fast' and 'SPEED=fast' both read back as SPEED with comment
   * fast.
   */
  private static final String ARGUMENT_SEPARATOR = " = ";

  @FXML
  private TextField tfName;
  @FXML
  private TextField tfDescription;
  @FXML
  private ComboBox<String> comboBoxTemplate;
  @FXML
  private TextField tfDestinationFolder;
  @FXML
  private TextField tfFileName;
  @FXML
  private TextField tfCategory;
  @FXML
  private TextField tfVersion;
  @FXML
  private ComboBox<String> comboBoxMode;
  @FXML
  private ComboBox<String> comboBoxCondition;
  @FXML
  private TextArea taArguments;
  @FXML
  private Button btnApply;
  @FXML
  private Button btnCancel;
  @FXML
  private Button btnDelete;

  /**
   * The template passed to the last init call; Cancel re-runs init on it, and Delete removes it
   * from the model.
   */
  private UiConfigFile initialUiConfigFile;
  /**
   * True for a template with an empty name, which is not in the model yet: its name stays
   * editable, Delete is disabled, and Apply needs no prior change.
   */
  private boolean isNew;
  private boolean dirty;
  /**
   * Raised while init writes the fields so that the listeners do not treat those writes as user
   * edits.
   */
  private boolean initializing;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    tfName.setPromptText(ConfiguratorConstants.RESTRICTEDSTRING_VALID_CHARS);
    taArguments.setPromptText("One argument a line: parameter name" + ARGUMENT_SEPARATOR + "comment");
    // Every text field, the arguments area and all three combos mark the form dirty on any change
    // after init.
    for (TextField textField : new TextField[] {tfName, tfDescription, tfDestinationFolder, tfFileName, tfCategory,
        tfVersion}) {
      textField.textProperty().addListener((obs, oldValue, newValue) -> changed());
    }
    taArguments.textProperty().addListener((obs, oldValue, newValue) -> changed());
    for (ComboBox<String> comboBox : List.of(comboBoxTemplate, comboBoxMode, comboBoxCondition)) {
      comboBox.valueProperty().addListener((obs, oldValue, newValue) -> changed());
    }
  }

  /**
   * Order matters here: initializing goes up first, dirty is cleared only once every field is set,
   * and updateButtons runs last so the buttons show the clean state.
   */
  void init(UiConfigFile uiConfigFile) {
    initializing = true;
    initialUiConfigFile = uiConfigFile;
    isNew = uiConfigFile.getName().isEmpty();
    tfName.setText(uiConfigFile.getName());
    tfName.setEditable(isNew);
    tfDescription.setText(uiConfigFile.getDescription());
    // The template choices are reloaded from the project's templates list on every init.
    comboBoxTemplate.getItems().setAll(AppController.getProject().getFilesManager().getTemplatesList());
    comboBoxTemplate.setValue(uiConfigFile.getTemplate());
    tfDestinationFolder.setText(uiConfigFile.getDestinationFolder());
    tfFileName.setText(uiConfigFile.getFileName());
    tfCategory.setText(uiConfigFile.getCategory());
    tfVersion.setText(uiConfigFile.getVersion());
    comboBoxMode.getItems().clear();
    for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
      comboBoxMode.getItems().add(mxMode.getMxModeName());
    }
    // A new template starts on the first listed mode; an existing one keeps its own mode.
    comboBoxMode.setValue(isNew ? comboBoxMode.getItems().get(0) : uiConfigFile.getModeName());
    comboBoxCondition.getItems().clear();
    for (UiCondition uiCondition : AppController.getMxConditions().getUiConditionsList()) {
      comboBoxCondition.getItems().add(uiCondition.getName());
    }
    // A template with no condition is shown with the Always condition selected.
    comboBoxCondition.setValue(uiConfigFile.getUiCondition() == null ? ConfiguratorConstants.ALWAYS_CONDITION_NAME
        : uiConfigFile.getUiCondition().getName());
    // Each argument becomes one 'name = comment' line, in map order; for example {PIN=output}
    // gives the text 'PIN = output' followed by a newline.
    StringBuilder arguments = new StringBuilder();
    for (Map.Entry<String, String> argument : uiConfigFile.getArgumentList().entrySet()) {
      arguments.append(argument.getKey()).append(ARGUMENT_SEPARATOR).append(argument.getValue()).append('\n');
    }
    taArguments.setText(arguments.toString());
    dirty = false;
    initializing = false;
    updateButtons();
  }

  /**
   * @return false if the user chooses to stay on the pending changes
   */
  boolean leaveWithoutApply() {
    // The prompt appears only when there are unapplied edits; a clean form is left without asking.
    return !dirty || ConfiguratorAlert.okToNotApply();
  }

  @FXML
  private void apply(ActionEvent event) {
    // A new UiConfigFile is built from the form; initialUiConfigFile is not written here, so
    // Cancel can still restore it.
    UiConfigFile uiConfigFile = new UiConfigFile(tfName.getText());
    uiConfigFile.setDescription(tfDescription.getText());
    // A null template selection is stored as an empty string.
    uiConfigFile.setTemplate(comboBoxTemplate.getValue() == null ? "" : comboBoxTemplate.getValue());
    uiConfigFile.setDestinationFolder(tfDestinationFolder.getText());
    uiConfigFile.setFileName(tfFileName.getText());
    uiConfigFile.setCategory(tfCategory.getText());
    uiConfigFile.setVersion(tfVersion.getText());
    uiConfigFile.setModeName(comboBoxMode.getValue());
    // The condition object is looked up by the name shown in the combo.
    uiConfigFile.setUiCondition(AppController.getMxConditions().getUiCondition(comboBoxCondition.getValue()));
    Map<String, String> arguments = new LinkedHashMap<>();
    // Blank lines are skipped. Every other line splits at its first '=' only, so 'A = x=y' gives A
    // with comment 'x=y', and a line with no '=' gives its trimmed text with an empty comment. A
    // repeated name keeps its first position but takes the last comment, as LinkedHashMap.put
    // does.
    for (String line : taArguments.getText().split("\n")) {
      if (!line.trim().isEmpty()) {
        String[] argument = line.split("=", 2);
        arguments.put(argument[0].trim(), argument.length > 1 ? argument[1].trim() : "");
      }
    }
    uiConfigFile.setArgumentList(arguments);
    // updateMxConfigFile returns a list of error messages; only when it is empty does the left
    // tree select the template by its name and mode.
    if (applied(AppController.getMxRoot().updateMxConfigFile(uiConfigFile, isNew))) {
      AppController.getLeftViewtabsControllerHandler().selectCustomTemplate(uiConfigFile.getName(),
          uiConfigFile.getModeName());
    }
  }

  @FXML
  private void cancel(ActionEvent event) {
    // Cancel throws away the edits by reloading the form from the template it was opened on.
    init(initialUiConfigFile);
  }

  @FXML
  private void delete(ActionEvent event) {
    if (ConfiguratorAlert.okToDelete()) {
      // The template opened is deleted, not the form's edited values. applied with an empty list
      // then succeeds, which marks the project unsaved and rebuilds the tree before the welcome
      // pane returns.
      AppController.getMxRoot().deleteMxConfigFile(initialUiConfigFile);
      applied(List.of());
      showWelcome();
    }
  }

  @FXML
  private void importTemplate(ActionEvent event) {
    // The shared importer copies the file. Its name is added to the combo only if it is not listed
    // yet, then selected, which counts as an edit.
    String template = importTemplate(tfName.getScene().getWindow());
    if (template != null) {
      if (!comboBoxTemplate.getItems().contains(template)) {
        comboBoxTemplate.getItems().add(template);
      }
      comboBoxTemplate.setValue(template);
    }
  }

  private void changed() {
    if (!initializing) {
      dirty = true;
      updateButtons();
    }
  }

  private void updateButtons() {
    // The name must be non-empty and match CUSTOM_TEMPLATE_VALID_CHARS, and a template must be
    // chosen; each check's result is ORed into error.
    boolean error = Tools.isErrorAndSetStyle(tfName, tfName.getText().isEmpty()
        || !tfName.getText().matches(ConfiguratorConstants.CUSTOM_TEMPLATE_VALID_CHARS));
    error |= Tools.isErrorAndSetStyle(comboBoxTemplate, comboBoxTemplate.getValue() == null
        || comboBoxTemplate.getValue().isEmpty());
    // Apply needs a valid form plus either a change or a new template, Cancel needs a change, and
    // Delete needs a template already in the model. For example, a clean existing template has
    // Apply and Cancel disabled and Delete enabled.
    btnApply.setDisable(error || !dirty && !isNew);
    btnCancel.setDisable(!dirty);
    btnDelete.setDisable(isNew);
  }

  /**
   * Copies a template chosen by the user into the project's templates folder.
   *
   * @return the template file name, or null if none was imported
   */
  static String importTemplate(Window owner) {
    FileChooser fileChooser = new FileChooser();
    fileChooser.setTitle(ConfiguratorConstants.SELECT_TEMPLATE_WINDOWS_NAME);
    fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Templates", "*.ftl"));
    // A cancelled dialog returns null, and nothing is copied.
    File file = fileChooser.showOpenDialog(owner);
    if (file == null) {
      return null;
    }
    try {
      // The file is copied, under its own name, into the templates folder of the project's CubeMX
      // directory, replacing any file of that name.
      Files.copy(file.toPath(), Paths.get(AppController.getProject().getFilesManager().getProjectCubeMxDir(),
          "templates", file.getName()), StandardCopyOption.REPLACE_EXISTING);
      return file.getName();
    } catch (IOException ex) {
      // A failed copy is logged and shown to the user, and null tells the caller that nothing was
      // imported.
      LOG.error("Template import failed", ex);
      new ConfiguratorAlert().alertError(ex.getMessage());
      return null;
    }
  }

  /**
   * After a model change: with no error, marks the project changed and rebuilds the tree;
   * otherwise shows the errors.
   *
   * @return true if there was no error
   */
  static boolean applied(List<String> errors) {
    // All errors are shown together in one alert, one per line.
    if (!errors.isEmpty()) {
      new ConfiguratorAlert().alertError(String.join("\n", errors));
      return false;
    }
    AppController.setProjectNotSaved(true);
    AppController.getLeftViewtabsControllerHandler().populateMXTree();
    return true;
  }

  /**
   * Puts the welcome pane back on the right, after a deletion.
   */
  static void showWelcome() {
    try {
      VBox welcomePane = FXMLLoader.load(SubRightCustomtemplatedetailsController.class
          .getResource("/fxml/mx/subRightWelcome.fxml"));
      // The root container's child at index 1 is removed as the right-hand pane, and the welcome
      // pane is appended in its place.
      AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
      AppController.getRootControllerHandler().getRootContainer().getChildren().add(welcomePane);
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }
}

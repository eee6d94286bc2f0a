/*
 * Edits one platform setting in the right-hand pane. init fills the form under the initializing
 * flag, listeners then set dirty, and apply builds a new UiPlatformSetting from the form for the
 * model. Each filter is an HBox row in vboxFilters holding, in order, the IP name, mode name and
 * help fields, a template MenuButton and a remove button. currentUiPlatformSetting and
 * importTemplate read these rows by position. One condition combo per mode is kept in
 * modeConditionCombos. The last group choice opens a new-group pop-up rather than being a group.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiFilter;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.exchange.UiTab;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.Tools;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

/**
 * Details pane of one platform setting: name, group, API, filters (BSP IP name, BSP mode name,
 * help, template files) and the condition per mode. Add, edit, clone and delete.
 */
public class SubRightPlatformsettingdetailsController implements Initializable {

  static final Logger LOG = Logger.getLogger(SubRightPlatformsettingdetailsController.class.getName());

  /**
   * This is the last item of the group combo; choosing it opens the new-group pop-up instead of
   * setting a group.
   */
  private static final String NEWGROUP = "Create a new Group...";
  private static final String NO_TEMPLATE = "No template";

  @FXML
  private TextField tfName;
  @FXML
  private ComboBox<String> comboBoxGroup;
  @FXML
  private ComboBox<String> comboBoxApi;
  @FXML
  private VBox vboxFilters;
  @FXML
  private GridPane gridModes;
  @FXML
  private Button btnApply;
  @FXML
  private Button btnCancel;
  @FXML
  private Button btnClone;
  @FXML
  private Button btnDelete;

  /**
   * The left tree controller. apply and cloneSetting call back into it, so setParentController
   * must have been called before those buttons are used.
   */
  private SubLeftViewtabsController parentController;
  private UiPlatformSetting initialUiPlatformSetting;
  /** True when the setting shown is not in the model yet (added or cloned) */
  private boolean isNew;
  private boolean dirty;
  private boolean initializing;
  /**
   * Maps each mode name to that mode's condition combo, in mode order; init rebuilds it, and
   * currentUiPlatformSetting reads it.
   */
  private final Map<String, ComboBox<String>> modeConditionCombos = new LinkedHashMap<>();

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    // The API choices come from the fixed ConfiguratorConstants.APIs list.
    comboBoxApi.getItems().setAll(ConfiguratorConstants.APIs);
    tfName.setPromptText("Alphanumeric, blank and - _ chars");
    tfName.textProperty().addListener((obs, oldValue, newValue) -> changed());
    comboBoxApi.valueProperty().addListener((obs, oldValue, newValue) -> changed());
    // While init runs, the new-group entry is ignored. Otherwise, picking it opens the pop-up, and
    // any other value counts as an edit.
    comboBoxGroup.valueProperty().addListener((obs, oldValue, newValue) -> {
      if (!initializing && NEWGROUP.equals(newValue)) {
        // If the pop-up selects a new group through setUITabGroup, the combo no longer holds the
        // new-group entry and nothing is restored.
        addNewGroup();
        // No group was created: the previous one is put back once the combo has settled.
        if (NEWGROUP.equals(comboBoxGroup.getValue())) {
          Platform.runLater(() -> comboBoxGroup.setValue(oldValue));
        }
      } else {
        changed();
      }
    });
  }

  /**
   * initializing goes up first so that none of the writes below mark the form dirty. The filter
   * rows and mode combos are rebuilt from scratch, and updateButtons runs only after dirty is
   * cleared.
   */
  void init(UiPlatformSetting uiPlatformSetting) {
    initializing = true;
    initialUiPlatformSetting = uiPlatformSetting;
    // A new setting, or a clone (the copy has no name), is added instead of replacing one.
    isNew = uiPlatformSetting.getName().isEmpty();
    tfName.setText(uiPlatformSetting.getName());
    // A setting with no group is shown in the default platform settings group.
    setUITabGroup(ConfiguratorConstants.PLATFORMSETTINGS_TAB_NAME, uiPlatformSetting.getGroupName().isEmpty()
        ? ConfiguratorConstants.PLATFORMSETTINGS_GROUP_NAME : uiPlatformSetting.getGroupName());
    comboBoxApi.setValue(uiPlatformSetting.getApi());
    vboxFilters.getChildren().clear();
    // The project's template list is read once and shared by every filter row.
    List<String> templates = AppController.getProject().getFilesManager().getTemplatesList();
    for (UiFilter uiFilter : uiPlatformSetting.getFilterList()) {
      addFilterRow(uiFilter.getBspIpName(), uiFilter.getBspModeName(), uiFilter.getComment(),
          uiFilter.getUiFilesList(), templates);
    }
    initModeConditions(uiPlatformSetting);
    dirty = false;
    initializing = false;
    updateButtons();
  }

  private void changed() {
    if (!initializing) {
      dirty = true;
      updateButtons();
    }
  }

  void setParentController(SubLeftViewtabsController parentController) {
    this.parentController = parentController;
  }

  /**
   * Rebuilds the group list of the platform settings tab and selects the given group; called by
   * the new-group pop-up too.
   */
  void setUITabGroup(String tab, String group) {
    // Groups are gathered from every tab with the given name, in model order, and the new-group
    // entry goes last.
    List<String> groups = new ArrayList<>();
    for (UiTab uiTab : AppController.getMxTabsPlatformSetting().getUiTabsList()) {
      if (uiTab.getTabName().equals(tab)) {
        for (UiGroup uiGroup : uiTab.getGroupList()) {
          groups.add(uiGroup.getGroupName());
        }
      }
    }
    groups.add(NEWGROUP);
    // Replacing the items can change the combo's value. initializing is raised only around that
    // step, so the listener neither opens the pop-up nor marks the form dirty. It is then
    // restored, so a call made during init stays inside init.
    boolean wasInitializing = initializing;
    initializing = true;
    comboBoxGroup.getItems().setAll(groups);
    initializing = wasInitializing;
    // The group is selected with initializing restored: a call from the pop-up counts as an edit,
    // while a call during init does not.
    comboBoxGroup.setValue(group);
  }

  /**
   * @return false if the user chooses to stay on the pending changes
   */
  boolean leaveWithoutApply() {
    return !dirty || ConfiguratorAlert.okToNotApply();
  }

  @FXML
  private void apply(ActionEvent event) {
    UiPlatformSetting uiPlatformSetting = currentUiPlatformSetting();
    // For a new or cloned setting, null is passed as the setting to replace; otherwise the setting
    // opened is replaced. On success, the left tree selects the setting by its id.
    if (SubRightCustomtemplatedetailsController.applied(AppController.getMxRoot()
        .updatePlatformSetting(uiPlatformSetting, isNew ? null : initialUiPlatformSetting))) {
      parentController.selectPlatformSetting(uiPlatformSetting.getId());
    }
  }

  @FXML
  private void cancel(ActionEvent event) {
    init(initialUiPlatformSetting);
  }

  @FXML
  private void cloneSetting(ActionEvent event) {
    // The clone is taken from the form, and updateButtons allows cloning only on a clean, saved
    // setting, so the copy matches the stored one.
    parentController.clonePfSetting(currentUiPlatformSetting());
  }

  @FXML
  private void delete(ActionEvent event) {
    if (ConfiguratorAlert.okToDelete()) {
      // The setting is deleted by the id of the one opened. The shared helpers then mark the
      // project unsaved, rebuild the tree and show the welcome pane.
      AppController.getMxRoot().deletePlatformSetting(initialUiPlatformSetting.getId());
      SubRightCustomtemplatedetailsController.applied(List.of());
      SubRightCustomtemplatedetailsController.showWelcome();
    }
  }

  @FXML
  private void addFilter(ActionEvent event) {
    // A new row starts with empty fields and no template ticked, and adding it counts as an edit.
    addFilterRow("", "", "", new ArrayList<>(), AppController.getProject().getFilesManager().getTemplatesList());
    changed();
  }

  @FXML
  private void importTemplate(ActionEvent event) {
    String template = SubRightCustomtemplatedetailsController.importTemplate(tfName.getScene().getWindow());
    if (template != null) {
      // Each filter row's menu gets the imported template, unticked, unless an item with that text
      // is already there. The cast of child 3 relies on the child order built in addFilterRow.
      for (Node row : vboxFilters.getChildren()) {
        MenuButton menu = (MenuButton) ((HBox) row).getChildren().get(3);
        if (menu.getItems().stream().noneMatch(item -> item.getText().equals(template))) {
          addTemplateItem(menu, template, false);
        }
      }
    }
  }

  /**
   * One row per filter: BSP IP name, BSP mode name, help, the template files menu (the project's
   * templates, then the filter's files not among them), remove.
   */
  private void addFilterRow(String bspIpName, String bspModeName, String comment, List<String> files,
      List<String> projectTemplates) {
    HBox row = new HBox(3);
    TextField tfIpName = new TextField(bspIpName);
    TextField tfModeName = new TextField(bspModeName);
    TextField tfHelp = new TextField(comment);
    tfIpName.setPromptText("BSP IP name");
    tfModeName.setPromptText("BSP mode name");
    tfHelp.setPromptText("Help");
    HBox.setHgrow(tfHelp, Priority.ALWAYS);
    for (TextField textField : new TextField[] {tfIpName, tfModeName, tfHelp}) {
      textField.textProperty().addListener((obs, oldValue, newValue) -> changed());
    }
    MenuButton menu = new MenuButton(NO_TEMPLATE);
    menu.setMnemonicParsing(false);
    // The menu lists the project's templates, then the filter's own files that are not among them,
    // with no duplicates. For example, project [a.ftl, b.ftl] and files [b.ftl, c.ftl] give a, b,
    // c, with b and c ticked.
    List<String> templates = new ArrayList<>(projectTemplates);
    for (String file : files) {
      if (!templates.contains(file)) {
        templates.add(file);
      }
    }
    for (String template : templates) {
      addTemplateItem(menu, template, files.contains(template));
    }
    Button btnRemove = new Button("Remove");
    // Remove drops the row from vboxFilters, which is what currentUiPlatformSetting reads, and
    // marks the form dirty.
    btnRemove.setOnAction(e -> {
      vboxFilters.getChildren().remove(row);
      changed();
    });
    // currentUiPlatformSetting and importTemplate index into this child order: three fields, the
    // menu, then Remove.
    row.getChildren().addAll(tfIpName, tfModeName, tfHelp, menu, btnRemove);
    vboxFilters.getChildren().add(row);
  }

  private void addTemplateItem(MenuButton menu, String template, boolean selected) {
    CheckMenuItem item = new CheckMenuItem(template);
    item.setMnemonicParsing(false);
    item.setSelected(selected);
    // Ticking or unticking an item relabels the menu and marks the form dirty.
    item.selectedProperty().addListener((obs, oldValue, newValue) -> {
      showSelectedFiles(menu);
      changed();
    });
    menu.getItems().add(item);
    // The listener is added after setSelected, so an item created ticked does not fire it; the
    // label is refreshed here instead.
    if (selected) {
      showSelectedFiles(menu);
    }
  }

  private void showSelectedFiles(MenuButton menu) {
    List<String> files = selectedFiles(menu);
    // The menu shows the ticked file names joined by ', ', or the no-template text when none is
    // ticked.
    menu.setText(files.isEmpty() ? NO_TEMPLATE : String.join(", ", files));
  }

  private List<String> selectedFiles(MenuButton menu) {
    List<String> files = new ArrayList<>();
    for (MenuItem item : menu.getItems()) {
      // The cast holds because addTemplateItem, which creates only CheckMenuItem objects, is the
      // only code adding menu items.
      if (((CheckMenuItem) item).isSelected()) {
        files.add(item.getText());
      }
    }
    return files;
  }

  private void initModeConditions(UiPlatformSetting uiPlatformSetting) {
    gridModes.getChildren().clear();
    modeConditionCombos.clear();
    List<String> conditions = new ArrayList<>();
    for (UiCondition uiCondition : AppController.getMxConditions().getUiConditionsList()) {
      conditions.add(uiCondition.getName());
    }
    int row = 0;
    for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
      ComboBox<String> comboBoxCondition = new ComboBox<>();
      comboBoxCondition.getItems().setAll(conditions);
      // Each mode's current condition is looked up in the setting's mode-condition map by mode
      // name.
      comboBoxCondition.setValue(uiPlatformSetting.getModeConditionList().get(mxMode.getMxModeName()).getName());
      comboBoxCondition.valueProperty().addListener((obs, oldValue, newValue) -> changed());
      gridModes.addRow(row++, new Label(mxMode.getMxModeName()), comboBoxCondition);
      modeConditionCombos.put(mxMode.getMxModeName(), comboBoxCondition);
    }
  }

  private UiPlatformSetting currentUiPlatformSetting() {
    // A null group or API selection is stored as an empty string.
    UiPlatformSetting uiPlatformSetting = new UiPlatformSetting(tfName.getText(),
        comboBoxGroup.getValue() == null ? "" : comboBoxGroup.getValue());
    uiPlatformSetting.setApi(comboBoxApi.getValue() == null ? "" : comboBoxApi.getValue());
    for (Node node : vboxFilters.getChildren()) {
      List<Node> row = ((HBox) node).getChildren();
      // Each row becomes a filter made from its three text fields and the ticked template names.
      uiPlatformSetting.getFilterList().add(new UiFilter(((TextField) row.get(0)).getText(),
          ((TextField) row.get(1)).getText(), ((TextField) row.get(2)).getText(),
          selectedFiles((MenuButton) row.get(3))));
    }
    // Conditions are looked up by the names shown in the combos, and added in mode order.
    modeConditionCombos.forEach((modeName, comboBoxCondition) -> uiPlatformSetting.addModeCondition(modeName,
        AppController.getMxConditions().getUiCondition(comboBoxCondition.getValue())));
    return uiPlatformSetting;
  }

  /**
   * Apply needs a change or a setting not in the model yet; clone needs the saved state.
   */
  private void updateButtons() {
    // The name must be non-empty and match PLATFORM_SETTING_NAME_VALID_CHARS.
    boolean error = Tools.isErrorAndSetStyle(tfName, tfName.getText().isEmpty()
        || !tfName.getText().matches(ConfiguratorConstants.PLATFORM_SETTING_NAME_VALID_CHARS));
    // For example, a clean saved setting has Apply and Cancel disabled and Clone and Delete
    // enabled; after one edit, Apply and Cancel are enabled and Clone is disabled.
    btnApply.setDisable(error || !dirty && !isNew);
    btnCancel.setDisable(!dirty);
    btnClone.setDisable(dirty || isNew);
    btnDelete.setDisable(isNew);
  }

  private void addNewGroup() {
    // The pop-up receives the platform settings tabs and that tab's name, plus this controller as
    // parent, so that it can call setUITabGroup.
    PopConditionController.showCenteredPopup("/fxml/mx/popGroup.fxml", "New group",
        (PopGroupController groupController) -> {
          groupController.update(AppController.getMxTabsPlatformSetting().getUiTabsList(),
              ConfiguratorConstants.PLATFORMSETTINGS_TAB_NAME);
          groupController.setParentController(this);
        });
  }
}

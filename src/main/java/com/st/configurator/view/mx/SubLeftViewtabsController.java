/*
 * JavaFX controller for the left side of the mode editor. It lists every mode in a tree, with the
 * mode's parameters, platform settings and templates as children. It also swaps the right-hand
 * detail pane when a toggle button or a tree item is chosen. initialize registers this controller
 * with AppController and reads the MxRoot before building the tree. Every navigation path rebuilds
 * the pane from FXML and replaces child 1 of the root container. The lastSelectedParam label,
 * together with the three detail controllers, lets continueWithoutApply ask the previously shown
 * editor whether its unapplied edits may be dropped before the view changes.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.model.mx.MxConfigFile;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.model.mx.MxParam;
import com.st.configurator.model.mx.MxPlatformSetting;
import com.st.configurator.model.mx.MxRoot;
import com.st.configurator.util.CustomButtonCell;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class SubLeftViewtabsController implements Initializable {

  /**
   * Sentinel values stored in lastSelectedParam while an unsaved new item is shown. None of them
   * starts with a bracketed tree prefix, so the comeFrom checks must compare them with equals
   * rather than startsWith.
   */
  public static final String NEW_PARAM = "newParam";
  public static final String NEW_PFSETTING = "newPlatformSetting";
  public static final String NEW_TEMPLATE = "newCustomTemplate";

  static final Logger LOG = Logger.getLogger(SubLeftViewtabsController.class.getName());

  /* SubRight */
  private static final String FXML_SUBRIGHTPARAMETERDETAILS =
      "/fxml/mx/subRightParameterdetails.fxml";
  private static final String FXML_SUBRIGHTPLATFORMSETTINGDETAILS =
      "/fxml/mx/subRightPlatformsettingdetails.fxml";
  private static final String FXML_SUBRIGHTCUSTOMTEMPLATEDETAILS =
      "/fxml/mx/subRightCustomtemplatedetails.fxml";
  private static final String FXML_SUBRIGHTMODEDETAILS = "/fxml/mx/subRightModedetails.fxml";
  private static final String FXML_SUBRIGHTCONDITIONS = "/fxml/mx/subRightConditions.fxml";
  private static final String FXML_SUBRIGHTMXUI = "/fxml/mx/subRightMxui.fxml";

  @FXML
  private ToggleButton btnAddParameter;

  @FXML
  private ToggleButton btnConditions;

  @FXML
  private ToggleButton btnMxUi;

  @FXML
  private ToggleButton btnAddPlatformSetting;

  @FXML
  private ToggleButton btnAddCustomTemplate;

  @FXML
  private TreeView<String> treeMxMode;

  private MxRoot mxRoot;
  /**
   * Full tree label of the last mode opened, prefix included (for example "[Mode] run"), so
   * backOnLastMode can compare it directly with item values.
   */
  private String lastSelectedMode;
  /**
   * Either the full tree label of the last leaf opened or one of the NEW_ sentinels. It starts
   * empty, so no comeFrom check is true until something has been opened.
   */
  private String lastSelectedParam;

  /**
   * Controllers of the most recently loaded detail panes. They are consulted by
   * continueWithoutApply only when lastSelectedParam says their kind of item was the one being
   * edited.
   */
  private SubRightParameterdetailsController paramController;
  private SubRightPlatformsettingdetailsController platformController;
  private SubRightCustomtemplatedetailsController templateController;

  @FXML
  private VBox vboxMxView;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    AppController.getRootControllerHandler().showViewsButtons(true);
    lastSelectedMode = "";
    lastSelectedParam = "";
    AppController.setLeftViewtabsControllerHandler(this);
    // Putting all five buttons in one group keeps at most one of them selected at a time.
    ToggleGroup group = new ToggleGroup();
    btnAddParameter.setToggleGroup(group);
    btnConditions.setToggleGroup(group);
    btnMxUi.setToggleGroup(group);
    btnAddPlatformSetting.setToggleGroup(group);
    btnAddCustomTemplate.setToggleGroup(group);

    // mxRoot must be set before populateMXTree, which iterates its mode list.
    mxRoot = AppController.getMxRoot();

    populateMXTree();
  }

  @FXML
  private void addParameter(MouseEvent event) {
    // Runs the unsaved-changes gate first. If the current editor refuses to be left, nothing on
    // screen changes.
    if (!continueWithoutApply(event)) {
      return;
    }
    // Clearing the tree selection makes the pressed button, not a tree item, the visible marker of
    // what the right pane shows.
    treeMxMode.getSelectionModel().clearSelection();
    ((ToggleButton) event.getSource()).setSelected(true);
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource(FXML_SUBRIGHTPARAMETERDETAILS));
      VBox pane = loader.load();
      // Removes the current detail pane at index 1 and appends the new one. The new pane lands
      // back at index 1 only while the container holds exactly two children.
      AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
      AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
      paramController = loader.getController();
      paramController.setParentController(this);
      UiParameter uiNewParameter = new UiParameter("");
      // Seeds the new parameter with the condition named "Never" in each existing mode, so every
      // mode has an entry before the user edits it.
      for (MxMode mxMode : mxRoot.getMxModesList()) {
        uiNewParameter
            .addModeCondition(mxMode.getMxModeName(), AppController.getMxConditions()
                .getUiCondition("Never"));
      }
      paramController.init(uiNewParameter);
      // Records the sentinel so a later navigation asks paramController about unapplied edits to
      // this new parameter.
      lastSelectedParam = NEW_PARAM;
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  /**
   * Clones the given parameter to create a new one.
   */
  void cloneParameter(UiParameter parameterToClone) {
    // Unlike the add handlers, this runs no continueWithoutApply gate and selects no toggle
    // button; the copy constructor supplies the starting values instead of the "Never" seeding.
    treeMxMode.getSelectionModel().clearSelection();
    try {
      FXMLLoader loader =
          new FXMLLoader(getClass().getResource(FXML_SUBRIGHTPARAMETERDETAILS));
      VBox pane = loader.load();
      paramController = loader.getController();
      AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
      AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
      UiParameter uiNewParameter = new UiParameter(parameterToClone);
      paramController.init(uiNewParameter);
      paramController.setParentController(this);
      lastSelectedParam = NEW_PARAM;
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  /**
   * Clones the given platform setting to create a new one.
   * 
   * @param platformToClone the platform setting to copy
   */
  void clonePfSetting(UiPlatformSetting platformToClone) {
    // Same flow as cloneParameter, but for platform settings; lastSelectedParam becomes
    // NEW_PFSETTING so the platform editor is asked on the next navigation.
    treeMxMode.getSelectionModel().clearSelection();
    try {
      FXMLLoader loader =
          new FXMLLoader(getClass().getResource(FXML_SUBRIGHTPLATFORMSETTINGDETAILS));
      VBox pane = loader.load();
      platformController = loader.getController();
      AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
      AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
      UiPlatformSetting uiNewPlatformSetting = new UiPlatformSetting(platformToClone);
      platformController.init(uiNewPlatformSetting);
      platformController.setParentController(this);
      lastSelectedParam = NEW_PFSETTING;
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  @FXML
  private void addPlatformSetting(MouseEvent event) {
    if (!continueWithoutApply(event)) {
      return;
    }
    treeMxMode.getSelectionModel().clearSelection();
    ((ToggleButton) event.getSource()).setSelected(true);
    try {
      FXMLLoader loader =
          new FXMLLoader(getClass().getResource(FXML_SUBRIGHTPLATFORMSETTINGDETAILS));
      VBox pane = loader.load();
      AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
      AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
      platformController = loader.getController();
      // A new platform setting starts with two empty strings and, below, the "Never" condition for
      // each mode, mirroring addParameter.
      UiPlatformSetting uiNewPlatformSetting = new UiPlatformSetting("", "");
      for (MxMode mxMode : mxRoot.getMxModesList()) {
        uiNewPlatformSetting.addModeCondition(mxMode.getMxModeName(),
            AppController.getMxConditions().getUiCondition("Never"));
      }
      platformController.init(uiNewPlatformSetting);
      platformController.setParentController(this);
      lastSelectedParam = NEW_PFSETTING;
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  @FXML
  private void addCustomTemplate(MouseEvent event) {
    if (!continueWithoutApply(event)) {
      return;
    }
    treeMxMode.getSelectionModel().clearSelection();
    ((ToggleButton) event.getSource()).setSelected(true);
    try {
      FXMLLoader loader =
          new FXMLLoader(getClass().getResource(FXML_SUBRIGHTCUSTOMTEMPLATEDETAILS));
      VBox pane = loader.load();
      AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
      AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
      templateController = loader.getController();
      // A new template starts from an empty name and receives no per-mode conditions, unlike
      // parameters and platform settings.
      UiConfigFile uiNewConfigFile = new UiConfigFile("");
      templateController.init(uiNewConfigFile);
      lastSelectedParam = NEW_TEMPLATE;
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  @FXML
  private void showConditions(MouseEvent event) {
    if (!continueWithoutApply(event)) {
      return;
    }

    treeMxMode.getSelectionModel().clearSelection();
    ((ToggleButton) event.getSource()).setSelected(true);
    try {
      // The static load keeps no controller, and lastSelectedParam is left as it was, so the gate
      // still refers to the editor shown before this pane.
      VBox pane = FXMLLoader.load(getClass().getResource(FXML_SUBRIGHTCONDITIONS));
      AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
      AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  @FXML
  private void showMxUiPreview(MouseEvent event) {
    if (!continueWithoutApply(event)) {
      return;
    }

    treeMxMode.getSelectionModel().clearSelection();
    ((ToggleButton) event.getSource()).setSelected(true);
    try {
      // Same as showConditions: the preview pane is loaded without keeping its controller or
      // changing lastSelectedParam.
      VBox pane = FXMLLoader.load(getClass().getResource(FXML_SUBRIGHTMXUI));
      AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
      AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  public void populateMXTree() {
    populateMXTree(false);
  }

  /**
   * Rebuilds the whole tree from mxRoot, so labels are the only link between tree items and model
   * objects. The prefixes and the "#" instance format here must stay in step with the parsing in
   * selectTreeElement and the matching in the select methods.
   */
  public void populateMXTree(boolean expand) {
    TreeItem<String> root = new TreeItem<>();

    // Detaches the old root before the new one is built and attached.
    treeMxMode.setRoot(null);

    for (MxMode mxMode : mxRoot.getMxModesList()) {
      TreeItem<String> treeItem = new TreeItem<>("[Mode] " + mxMode.getMxModeName());
      root.getChildren().add(treeItem);
      for (MxParam mxParam : mxMode.getParamsList()) {
        TreeItem<String> subTreeItem;
        // Only a positive instance gets a suffix. Name "gain" with instance 2 becomes "[Param]
        // gain#2", while instance 0 (or a negative one) gives plain "[Param] gain".
        if (mxParam.getInstance() > 0) {
          subTreeItem =
              new TreeItem<>("[Param] " + mxParam.getName() + "#" + mxParam.getInstance());
        }
        else {
          subTreeItem = new TreeItem<>("[Param] " + mxParam.getName());
        }
        treeItem.getChildren().add(subTreeItem);
      }
      for (MxPlatformSetting mxPlatformSetting : mxMode.getMxPlatformSettingsList()) {
        TreeItem<String> subTreeItem = new TreeItem<>("[Platform] " + mxPlatformSetting.getId());
        LOG.debug("=>[Platform] " + mxPlatformSetting.getId());
        treeItem.getChildren().add(subTreeItem);
      }
      for (MxConfigFile mxConfigFile : mxMode.getMxConfigFilesList()) {
        TreeItem<String> subTreeItem = new TreeItem<>("[Template] " + mxConfigFile.getName());
        treeItem.getChildren().add(subTreeItem);
      }
    }

    // The root item only holds the mode items, so it is hidden and modes appear as top-level rows.
    treeMxMode.setShowRoot(false);
    treeMxMode.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    treeMxMode.setRoot(root);
    treeMxMode.setCellFactory(view -> new CustomButtonCell());

    // Expands only the mode rows, which is enough to show every leaf because the tree is two
    // levels deep.
    if (expand) {
      for (TreeItem<String> mode : treeMxMode.getRoot().getChildren()) {
        mode.setExpanded(true);
      }
    }

    // With no modes there is nothing to attach an item to, so all five buttons are disabled.
    // Nothing in this method enables them again when modes exist.
    if (mxRoot.getMxModesList().isEmpty()) {
      btnAddCustomTemplate.setDisable(true);
      btnAddParameter.setDisable(true);
      btnAddPlatformSetting.setDisable(true);
      btnMxUi.setDisable(true);
      btnConditions.setDisable(true);
    }

  }

  @FXML
  private void clickOnTree(MouseEvent event) {
    selectTreeElement(event);
  }

  @FXML
  private void keyPressedOnTree(KeyEvent keyEvent) {
    // Only Enter opens the highlighted item; arrow keys just move the selection without loading a
    // pane.
    if (keyEvent.getCode() == KeyCode.ENTER) {
      selectTreeElement(keyEvent);
    }
  }

  /**
   * Opens the detail pane for the selected tree item, choosing the pane by the label's bracketed
   * prefix.
   */
  private void selectTreeElement(Event event) {
    if (!continueWithoutApply(event)) {
      return;
    }
    // Resets to single selection because selectAllSameLeaf and the select methods may have left
    // the tree in multiple mode.
    treeMxMode.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    btnAddParameter.setSelected(false);
    btnConditions.setSelected(false);
    btnMxUi.setSelected(false);
    btnAddPlatformSetting.setSelected(false);
    btnAddCustomTemplate.setSelected(false);

    TreeItem<String> selectedParam =
        treeMxMode.getSelectionModel().selectedItemProperty().getValue();
    if (selectedParam != null) {
      try {
        VBox pane = null;
        // Opening a mode updates lastSelectedMode but leaves lastSelectedParam unchanged, so the
        // gate still tracks the last leaf editor.
        if (selectedParam.getValue().startsWith("[Mode] ")) {
          lastSelectedMode = selectedParam.getValue();
          FXMLLoader loader = new FXMLLoader(getClass().getResource(FXML_SUBRIGHTMODEDETAILS));
          pane = loader.load();
          SubRightModedetailsController modeController = loader.getController();
          modeController.update(selectedParam.getValue(),
              mxRoot.getMxMode(selectedParam.getValue().replace("[Mode] ", "")));
        }
        else if (selectedParam.getValue().startsWith("[Param] ")) {
          FXMLLoader loader =
              new FXMLLoader(getClass().getResource(FXML_SUBRIGHTPARAMETERDETAILS));
          pane = loader.load();
          paramController = loader.getController();
          String leafName = selectedParam.getValue();
          final String paramRealName;
          final int instance;
          // Splits the label at the first "#". For "[Param] gain#3" the name part is "[Param]
          // gain", which becomes "gain", and the instance is parsed from "3". A label without "#"
          // means instance 0, matching how populateMXTree labels it.
          int hashIndex = leafName.indexOf("#");
          if (hashIndex >= 0) {
            paramRealName = leafName.substring(0, hashIndex).replace("[Param] ", "");
            instance = Integer.parseInt(leafName.substring(hashIndex + "#".length()));
          }
          else {
            paramRealName = leafName.replace("[Param] ", "");
            instance = 0;
          }
          paramController.init(mxRoot.getUiParameter(paramRealName, instance));
          paramController.setParentController(this);
          // Highlights this parameter under every mode, since the same label can appear beneath
          // several modes.
          selectAllSameLeaf(selectedParam.getValue());
          lastSelectedParam = selectedParam.getValue();
        }
        else if (selectedParam.getValue().startsWith("[Platform] ")) {
          FXMLLoader loader =
              new FXMLLoader(getClass().getResource(FXML_SUBRIGHTPLATFORMSETTINGDETAILS));
          pane = loader.load();
          platformController = loader.getController();
          String platformSettingRealName = selectedParam.getValue().replace("[Platform] ", "");
          platformController.init(mxRoot.getUiPlatformSetting(platformSettingRealName));
          platformController.setParentController(this);
          selectAllSameLeaf(selectedParam.getValue());
          lastSelectedParam = selectedParam.getValue();
        }
        else if (selectedParam.getValue().startsWith("[Template] ")) {
          FXMLLoader loader =
              new FXMLLoader(getClass().getResource(FXML_SUBRIGHTCUSTOMTEMPLATEDETAILS));
          pane = loader.load();
          templateController = loader.getController();
          String templateRealName = selectedParam.getValue().replace("[Template] ", "");
          // Templates are looked up together with their mode, taken from the parent item's label
          // with its prefix removed. Parameters and platform settings are looked up by name alone.
          templateController.init(mxRoot.getUiConfigFile(templateRealName, selectedParam.getParent()
              .getValue().replace("[Mode] ", "")));
          selectAllSameLeaf(selectedParam.getValue());
          lastSelectedParam = selectedParam.getValue();
        }
        // Swaps in the pane loaded by whichever branch matched above.
        AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
        AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
      } catch (IOException ex) {
        LOG.fatal("Exception caught", ex);
      }
    }
  }

  /**
   * Select all items containing the given value The selection mode is then set to multiple in order
   * to display the correct behavior
   * 
   * @param value :item name that will be selected in the tree view
   */
  private void selectAllSameLeaf(String value) {
    // Matches whole labels on the second level only, so a value such as a NEW_ sentinel matches
    // nothing and leaves the tree cleared.
    treeMxMode.getSelectionModel().clearSelection();
    treeMxMode.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

    for (TreeItem<String> mode : treeMxMode.getRoot().getChildren()) {
      for (TreeItem<String> child : mode.getChildren()) {
        if (child.getValue().equals(value)) {
          treeMxMode.getSelectionModel().select(child);
        }
      }
    }
  }

  /**
   * Selects all the items matching paramName in the tree view When done browse all the tree view to
   * select the corresponding item.
   *
   * @param paramName The parameter name to be selected.
   */
  public void selectParameter(String paramName, int instance) {
    try {
      // Switches to multiple selection before selecting, so each mode's matching row can stay
      // highlighted. Unlike selectTreeElement, this neither runs the gate nor updates
      // lastSelectedParam.
      treeMxMode.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
      treeMxMode.getSelectionModel().clearSelection();
      for (TreeItem<String> mode : treeMxMode.getRoot().getChildren()) {
        for (TreeItem<String> child : mode.getChildren()) {
          // The bare name matches instance 0 only, as the tree labels it, and a positive instance
          // the "#instance" form. For example, "gain" with instance 3 matches "[Param] gain#3".
          if ((instance == 0 && child.getValue().equals("[Param] " + paramName))
              || child.getValue().equals("[Param] " + paramName + "#" + instance)) {
            treeMxMode.getSelectionModel().select(child);
          }
        }
      }
      // After highlighting, the detail pane is loaded directly for the given name and instance,
      // independent of how many rows matched.
      FXMLLoader loader = new FXMLLoader(getClass().getResource(FXML_SUBRIGHTPARAMETERDETAILS));
      VBox pane = loader.load();
      paramController = loader.getController();
      paramController.init(mxRoot.getUiParameter(paramName, instance));
      paramController.setParentController(this);
      AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
      AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  /**
   * Selects all the items matching platformId in the tree view When done browse all the tree view
   * to select the correct item.
   *
   * @param platformId The platform settings id to be selected.
   */
  public void selectPlatformSetting(String platformId) {
    try {
      // Highlights every "[Platform] id" row across modes and then shows that setting's details,
      // following the same steps as selectParameter.
      treeMxMode.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
      treeMxMode.getSelectionModel().clearSelection();
      for (TreeItem<String> mode : treeMxMode.getRoot().getChildren()) {
        for (TreeItem<String> child : mode.getChildren()) {
          if (child.getValue().equals("[Platform] " + platformId)) {
            treeMxMode.getSelectionModel().select(child);
          }
        }
      }
      FXMLLoader loader =
          new FXMLLoader(getClass().getResource(FXML_SUBRIGHTPLATFORMSETTINGDETAILS));
      VBox pane = loader.load();
      platformController = loader.getController();
      platformController.init(mxRoot.getUiPlatformSetting(platformId));
      platformController.setParentController(this);
      AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
      AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  /**
   * Highlights rows named after the template in every mode, but loads the details only for the
   * given mode's template.
   */
  public void selectCustomTemplate(String templateName, String modeName) {
    try {
      treeMxMode.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
      treeMxMode.getSelectionModel().clearSelection();
      for (TreeItem<String> mode : treeMxMode.getRoot().getChildren()) {
        for (TreeItem<String> child : mode.getChildren()) {
          if (child.getValue().equals("[Template] " + templateName)) {
            treeMxMode.getSelectionModel().select(child);
          }
        }
      }
      FXMLLoader loader =
          new FXMLLoader(getClass().getResource(FXML_SUBRIGHTCUSTOMTEMPLATEDETAILS));
      VBox pane = loader.load();
      templateController = loader.getController();
      templateController.init(mxRoot.getUiConfigFile(templateName, modeName));
      AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
      AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  /**
   * Reselects the mode row whose label equals lastSelectedMode. If no mode has been opened yet,
   * the label is empty and nothing is selected.
   */
  public void backOnLastMode() {
    for (TreeItem<String> mode : treeMxMode.getRoot().getChildren()) {
      if (mode.getValue().equals(lastSelectedMode)) {
        treeMxMode.getSelectionModel().select(mode);
      }
    }
  }

  /**
   * Leaves the details panel without applying the change the user was doing displays a pop-up to
   * warn the user.
   *
   * @return <code>true</code> when there is no need to correct a detail parameter, when the user
   *         decides to correct it to stay on the pane or to not correct it to leave the current
   *         pane. <code>false</code> when the user was modifying the current parameter and does not
   *         want to correct it.
   * 
   */
  public boolean continueWithoutApply(Event event) {
    boolean okForPlatform;
    if (platformController != null && comeFromPlatform()) {
      okForPlatform = platformController.leaveWithoutApply();
    }
    else {
      okForPlatform = true;
    }
    boolean okForParam;
    if (paramController != null && comeFromParam()) {
      okForParam = paramController.leaveWithoutApply();
    }
    else {
      okForParam = true;
    }
    boolean okForTemplate;
    if (templateController != null && comeFromTemplate()) {
      okForTemplate = templateController.leaveWithoutApply();
    }
    else {
      okForTemplate = true;
    }

    if (okForParam && okForPlatform && okForTemplate) {
      return true;
    }
    else {
      // Ensure all buttons are deselected
      btnAddParameter.setSelected(false);
      btnConditions.setSelected(false);
      btnMxUi.setSelected(false);
      btnAddPlatformSetting.setSelected(false);
      btnAddCustomTemplate.setSelected(false);
      // return to the last selected parameter
      selectAllSameLeaf(lastSelectedParam);
      event.consume();
      return false;
    }
  }

  /**
   * True while a parameter leaf or an unsaved new parameter is the current editor.
   */
  private boolean comeFromParam() {
    return lastSelectedParam.startsWith("[Param] ") || lastSelectedParam.equals(NEW_PARAM);
  }

  /**
   * True while a template leaf or an unsaved new template is the current editor.
   */
  private boolean comeFromTemplate() {
    return lastSelectedParam.startsWith("[Template] ")
        || lastSelectedParam.equals(NEW_TEMPLATE);
  }

  /**
   * True while a platform-setting leaf or an unsaved new platform setting is the current editor.
   */
  private boolean comeFromPlatform() {
    return lastSelectedParam.startsWith("[Platform] ")
        || lastSelectedParam.equals(NEW_PFSETTING);
  }
}

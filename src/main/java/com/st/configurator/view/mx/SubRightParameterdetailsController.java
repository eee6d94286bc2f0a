/*
 * Drives the detail pane that edits one MX parameter. init copies a UiParameter into the form
 * fields, the tab and group combos and a per-mode condition table, and the initializing flag mutes
 * every listener while it does so. After that, each edit goes through a listener into
 * checkAllFields or updateButtons. Both rebuild currentUiParameter from the form through
 * updateCurrentUiParameter and compare it with initialUiParameter to enable Cancel, Clone and
 * Apply. Three static math parsers, fed with semaphore and parameter names, check the conditions
 * and an expression default, and show results as label icons and tooltips. Apply hands the rebuilt
 * parameter to the MX root model, and modal popups create tabs, groups, conditions and list
 * values.
 */
package com.st.configurator.view.mx;

import com.bestcode.mathparser.ParserException;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPossibleValue;
import com.st.configurator.exchange.UiTab;
import com.st.configurator.model.Semaphore;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.model.mx.MxParam;
import com.st.configurator.util.AutoCompleteTextField;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.PackCreatorMathParser;
import com.st.configurator.util.Tools;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.log4j.Logger;

public class SubRightParameterdetailsController implements Initializable {

  static final Logger LOG = Logger.getLogger(SubRightParameterdetailsController.class.getName());
  // Constants
  private static final String NEWCONDITION = "Create a new Condition...";
  /**
   * Like NEWCONDITION, these sentinels are appended as the last item of their combo; picking one
   * opens the matching creation popup instead of being taken as a real tab or group name.
   */
  private static final String NEWTAB = "Create a new Tab...";
  private static final String NEWGROUP = "Create a new Group...";

  /**
   * Items of the boolean default combo; they are also used as both value and comment of the two
   * possible values written for a boolean parameter.
   */
  private static final String TRUE_VALUE = "true";
  private static final String FALSE_VALUE = "false";

  /**
   * Being static, these parsers are shared by every instance of this controller. The first checks
   * the parameter condition, the second the value condition and the third the default of an
   * expression, each with its own variable set.
   */
  private static final PackCreatorMathParser packCreatorMathParser = new PackCreatorMathParser();
  private static final PackCreatorMathParser packCreatorMathParserValue = new PackCreatorMathParser();
  private static final PackCreatorMathParser packCreatorMathParserDefaultValue = new PackCreatorMathParser();

  /**
   * Backing lists of the tab and group combos; groupList is refilled whenever a real tab is
   * selected.
   */
  ObservableList<String> tabList = javafx.collections.FXCollections.observableArrayList();
  ObservableList<String> groupList = javafx.collections.FXCollections.observableArrayList();

  @FXML
  private CheckBox checkBoxVisible;

  @FXML
  private Label lblDefault;

  @FXML
  private AutoCompleteTextField tfExprParameterCondition;

  @FXML
  private Label lblParamCond;

  @FXML
  private TextField tfDiagParameterCondition;

  @FXML
  private GridPane mainGridPane;

  @FXML
  private AutoCompleteTextField tfValueCondExp;

  @FXML
  private TextField tfValueCondDiag;

  @FXML
  private Label lblCondExp;

  @FXML
  private Label lblCondDiag;

  @FXML
  private TextField tfName;

  @FXML
  private TextArea taHelp;

  @FXML
  private TextField tfDisplayedName;

  @FXML
  private AutoCompleteTextField tfDefault;

  @FXML
  private ComboBox<String> comboBoxType;

  @FXML
  private TextField tfMin;

  @FXML
  private TextField tfMax;

  @FXML
  private ComboBox<String> comboBoxTab;

  @FXML
  private ComboBox<String> comboBoxGroup;

  @FXML
  private ComboBox<String> comboBoxDefaultValueBoolean;

  @FXML
  private ListView<String> lvPossibleValues;

  @FXML
  private Label lbMin;

  @FXML
  private Label lbMax;

  @FXML
  private Label lbPossibleValues;

  @FXML
  private VBox vboxCondAssignMode;

  @FXML
  private HBox hboxHeaderCompCondAssign;

  @FXML
  private VBox vboxCondAssign;

  @FXML
  private HBox hboxHeaderCondAssign;

  @FXML
  private TextField tfHex2;
  @FXML
  private TextField tfHex3;
  @FXML
  private TextField tfHex1;
  /**
   * True only while cancelParamEdition or leaveWithoutApply re-run init; while it is set,
   * resetTypeFields leaves every field untouched.
   */
  private boolean cancel;
  @FXML
  private Button btnAdd;
  @FXML
  private Button btnRemove;
  @FXML
  private Button btnEdit;
  @FXML
  private Button btnDelete;
  @FXML
  private Button btnCancel;
  @FXML
  private Button btnClone;
  @FXML
  private Button btnApply;
  @FXML
  private Button btnDefault;
  @FXML
  private VBox vBoxPossible;
  @FXML
  private Label lblValueCond;
  /**
   * initialUiParameter is the object passed to init and the reference for every change check;
   * currentUiParameter is a separate object rebuilt from the form on each check.
   */
  private UiParameter initialUiParameter;
  private UiParameter currentUiParameter;
  /**
   * One-element lists reused across checks; updateCurrentUiParameter clears and refills them from
   * the condition fields.
   */
  private List<UiCondition> currentValueConditionList;
  private List<UiCondition> currentParamConditionList;
  private List<UiTab> uiTabsList;
  /**
   * Internal type name that drives the switch in checkAllFields. init sets it from the stored
   * type, then adaptUiToType replaces it with the name Tools maps the displayed type back to.
   */
  private String uiParameterType;
  private SubLeftViewtabsController parentController;
  /**
   * Maps each mode name to its condition combo, in the order of the MX modes list; rebuilt by
   * initModeConditionTable and read by updateCurrentUiParameter and refreshComboCondition.
   */
  private LinkedHashMap<String, ComboBox<String>> conditionComboHash;
  /**
   * lastCondValue holds the combo value from before the create-condition entry was picked.
   * newCondValue is reset to null before the editor opens and is set only through setNewCondValue.
   */
  private String lastCondValue;
  private String newCondValue;
  /**
   * Values the tab and group combos held before their sentinel was picked; setLastGroup and
   * setLastTab restore them.
   */
  private String lastGroup;
  private String lastTab;
  /**
   * While true, every listener here returns at once, so filling the fields from code never starts
   * checks, resets or popups.
   */
  private boolean initializing;
  /**
   * Result of the last checkAllFields; it keeps Apply disabled while any field is in error.
   */
  private boolean notApplyBecauseError;

  /**
   * These tooltips hang on the value-condition, parameter-condition and default labels; each
   * syntax check rewrites the text and icon of its tooltip on every run.
   */
  private final Tooltip tooltipErrorVal = new Tooltip("");
  private final Tooltip tooltipErrorParam = new Tooltip("");
  private final Tooltip tooltipErrorDefault = new Tooltip("");

  /**
   * Listener for the visibility checkbox; a toggle reruns the full validation, which ends in
   * updateButtons.
   */
  private final ChangeListener<Boolean> booleanListener = new ChangeListener<Boolean>() {
    @Override
    public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
      if (initializing) {
        return;
      }
      checkAllFields();
    }
  };

  /**
   * Attached to every field whose content is validated; each change reruns checkAllFields.
   */
  private final ChangeListener<String> fieldListener = new ChangeListener<String>() {
    @Override
    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
      if (initializing) {
        return;
      }
      checkAllFields();
    }
  };

  /**
   * Used for the help text and the mode condition combos, which need no validation, so it only
   * refreshes the button states.
   */
  private final ChangeListener<String> allFieldListener = new ChangeListener<String>() {
    @Override
    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
      if (initializing) {
        return;
      }
      updateButtons();
    }
  };

  /**
   * Fires when list items are added, removed or replaced. The item buttons are enabled only while
   * a row is selected. When the default is empty, it takes the value part of the first item: for
   * "Low = 0" the default becomes "0".
   */
  private final ListChangeListener listPossibleValuesListener = new ListChangeListener() {
    @Override
    public void onChanged(Change change) {
      if (initializing) {
        return;
      }
      if (lvPossibleValues.getItems().isEmpty() || lvPossibleValues.getSelectionModel().getSelectedIndex() == -1) {
        btnRemove.setDisable(true);
        btnEdit.setDisable(true);
        btnDefault.setDisable(true);
      } else {
        btnRemove.setDisable(false);
        btnDefault.setDisable(false);
        btnEdit.setDisable(false);
      }

      if (tfDefault.getText().isEmpty() && !lvPossibleValues.getItems().isEmpty()) {
        tfDefault.setText(lvPossibleValues.getItems().get(0).split(" = ")[1]);
      }
      updateButtons();
    }
  };

  /**
   * Applies the same enable rule as the list listener, but on selection changes, and never touches
   * the default.
   */
  private final ChangeListener<String> possibleValueSelectedListener = new ChangeListener<String>() {
    @Override
    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
      if (initializing) {
        return;
      }
      if (lvPossibleValues.getItems().isEmpty() || lvPossibleValues.getSelectionModel().getSelectedIndex() == -1) {
        btnRemove.setDisable(true);
        btnDefault.setDisable(true);
        btnEdit.setDisable(true);
      } else {
        btnRemove.setDisable(false);
        btnDefault.setDisable(false);
        btnEdit.setDisable(false);
      }
    }
  };

  /**
   * Picking the new-tab entry saves the previous tab and opens the tab popup, blocking until it
   * closes. Picking a real tab rebuilds groupList from that tab's groups plus the new-group entry
   * and selects the first group. A null value skips both branches.
   */
  private final ChangeListener<String> comboBoxTabListener = (ObservableValue<? extends String> observable,
      String oldValue, String newValue) -> {
        if (initializing) {
          return;
        }

        if (newValue != null) {
          if (newValue.equals(NEWTAB)) {
            lastTab = oldValue;
            addNewTab();

            // If the combo still holds the sentinel after the popup, it is put back to lastTab on
            // a later pulse; setLastTab raises initializing, so this listener does not run again
            // for that change.
            if (comboBoxTab.getValue().equals(NEWTAB)) {
              Platform.runLater(() -> setLastTab());
            }
          } else {
            // groupList is the list the group combo shows, so clearing it empties the combo until
            // the matching tab is found below.
            groupList.clear();

            for (UiTab uiTab : AppController.getMxTabsParameter().getUiTabsList()) {
              if (uiTab.getTabName().equals(newValue)) {
                for (UiGroup uiGroup : uiTab.getGroupList()) {
                  groupList.add(uiGroup.getGroupName());
                }

                comboBoxGroup.setItems(groupList);
                comboBoxGroup.getItems().add(NEWGROUP);
                comboBoxGroup.setDisable(false);
                comboBoxGroup.getSelectionModel().selectFirst();
              }
            }
          }
        }

        // Deferred so the button check runs after any rollback queued above by setLastTab and sees
        // the final tab and group.
        Platform.runLater(() -> updateButtons());
      };

  /**
   * Same pattern as the tab listener, for the new-group entry only; real group picks just refresh
   * the buttons on a later pulse.
   */
  private final ChangeListener<String> comboBoxGroupListener = (ObservableValue<? extends String> observable,
      String oldValue, String newValue) -> {
        if (initializing) {
          return;
        }
        if (newValue != null && newValue.equals(NEWGROUP)) {
          lastGroup = oldValue;
          addNewGroup();

          if (comboBoxGroup.getValue().equals(NEWGROUP)) {
            Platform.runLater(() -> setLastGroup());
          }
        }
        Platform.runLater(() -> updateButtons());
      };

  /**
   * A raw listener, so the old and new values are read through toString. It clears the fields that
   * belong to the old type, adapts the layout to the new one and rechecks everything, even when
   * the new value is null.
   */
  private final ChangeListener typeListener = (obs, oldValue, newValue) -> {
    if (initializing) {
      return;
    }

    if (newValue != null) {
      // special case for expression
      boolean expr = (oldValue.toString().equals("Expression")
          && newValue.toString().equals("String"))
          || (oldValue.toString().equals("String")
              && newValue.toString().equals("Expression"));

      // expr is true only for a switch between the displayed types Expression and String, in
      // either direction; both keep a text default, so only then does the default survive.
      resetTypeFields(expr);

      adaptUiToType(Tools.typeDisplayedToType(newValue.toString()));
    }

    checkAllFields();
  };

  /**
   * Only the create-condition entry is handled. The listener saves the previous value, clears
   * newCondValue and opens the condition editor, blocking until it closes. The items are then
   * rebuilt on a later pulse, which also selects the created condition or restores the old one.
   */
  private final ChangeListener<String> comboBoxConditionsListener = new ChangeListener<String>() {
    @Override
    public void changed(ObservableValue<? extends String> val, String oldVal, String newVal) {
      if (initializing) {
        return;
      }
      if (newVal.equals(NEWCONDITION)) {
        lastCondValue = oldVal;
        newCondValue = null;
        try {
          FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popCondition.fxml"));
          Pane pane = loader.<Pane>load();
          PopConditionController popConditionController = loader.<PopConditionController>getController();
          Stage stage = new Stage();
          stage.setTitle("Condition editor");
          stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
          popConditionController.setStageAndPane(stage, pane);
          // The editor gets a back reference to this controller, through which setNewCondValue can
          // report a created condition's name.
          popConditionController.setSubRightParameterdetailsController(SubRightParameterdetailsController.this);
          stage.showAndWait();

          // refresh list of conditions
          Platform.runLater(() -> refreshComboCondition());

        } catch (IOException ex) {
          LOG.fatal("Exception caught", ex);
        }
      }
    }
  };

  /**
   * The auto-complete setup runs before initializing is raised, which is why the "= " default set
   * there starts no check. The listeners are attached while the flag is up, and the empty
   * condition lists are created before it drops.
   */
  @Override
  public void initialize(URL url, ResourceBundle rb) {
    cancel = false;
    initTfExprParameterCondition(); // init the auto complete
    initTfValueCondExp();
    initTfDefault();

    initializing = true;

    tfName.textProperty().addListener(fieldListener);
    tfDefault.textProperty().addListener(fieldListener);
    tfMin.textProperty().addListener(fieldListener);
    tfMax.textProperty().addListener(fieldListener);
    tfDisplayedName.textProperty().addListener(fieldListener);
    comboBoxDefaultValueBoolean.valueProperty().addListener(fieldListener);
    checkBoxVisible.selectedProperty().addListener(booleanListener);
    lvPossibleValues.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    lvPossibleValues.getItems().addListener(listPossibleValuesListener);
    lvPossibleValues.getSelectionModel().selectedItemProperty().addListener(possibleValueSelectedListener);
    taHelp.textProperty().addListener(allFieldListener);
    comboBoxTab.valueProperty().addListener(comboBoxTabListener);
    comboBoxGroup.valueProperty().addListener(comboBoxGroupListener);
    // Starting value of lastCondValue; the condition listener overwrites it each time the create
    // entry is picked.
    lastCondValue = "Never";
    tfName.setPromptText("Alphanumeric and . - _ chars");
    tfDisplayedName.setPromptText("Leading or trailing spaces forbidden");

    tfValueCondDiag.textProperty().addListener(fieldListener);
    tfValueCondExp.textProperty().addListener(fieldListener);

    tfDiagParameterCondition.textProperty().addListener(fieldListener);
    tfExprParameterCondition.textProperty().addListener(fieldListener);

    tfValueCondDiag.setPromptText("Leading or trailing spaces forbidden");
    tfValueCondExp.setPromptText("See (?) for help");
    tfDiagParameterCondition.setPromptText("Leading or trailing spaces forbidden");
    tfExprParameterCondition.setPromptText("See (?) for help");

    currentValueConditionList = new ArrayList<>();
    currentParamConditionList = new ArrayList<>();

    initializing = false;
  }

  /**
   * Clears, then fills, the auto-complete entries and the parameter-condition parser's variables
   * with every project semaphore name and every parameter name of every MX mode. The label shows
   * its icon on the right and carries the error tooltip.
   */
  private void initTfExprParameterCondition() {
    lblParamCond.setContentDisplay(ContentDisplay.RIGHT);
    lblParamCond.setTooltip(tooltipErrorParam);

    tfExprParameterCondition.setDisplayNumbers(false);
    tfExprParameterCondition.getEntries().clear();
    packCreatorMathParser.deleteAllVars();
    tfExprParameterCondition.setController(this);

    // Raw Map.Entry, hence the cast of each value to Semaphore.
    for (Map.Entry sem : AppController.getProject().getSemaphores().entrySet()) {
      String semName = ((Semaphore) sem.getValue()).getSemaphoreName();

      tfExprParameterCondition.getEntries().add(semName);
      packCreatorMathParser.addVar(semName);
    }

    for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
      for (MxParam mxParam : mxMode.getParamsList()) {
        String paramName = mxParam.getName();

        tfExprParameterCondition.getEntries().add(paramName);
        packCreatorMathParser.addVar(paramName);
      }
    }
  }

  /**
   * A value condition may use the parameter's own value, offered as the entry "Value" and
   * registered through addValueAsVar, plus every MX parameter name; semaphores are not added here,
   * unlike for the parameter condition.
   */
  private void initTfValueCondExp() {
    lblValueCond.setContentDisplay(ContentDisplay.RIGHT);
    lblValueCond.setTooltip(tooltipErrorVal);

    packCreatorMathParserValue.deleteAllVars();
    packCreatorMathParserValue.addValueAsVar();
    tfValueCondExp.setDisplayNumbers(false);
    tfValueCondExp.getEntries().clear();
    tfValueCondExp.getEntries().add("Value");
    tfValueCondExp.setController(this);

    for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
      for (MxParam mxParam : mxMode.getParamsList()) {
        String paramName = mxParam.getName();

        tfValueCondExp.getEntries().add(paramName);
        packCreatorMathParserValue.addVar(paramName);
      }
    }
  }

  /**
   * Sets up suggestions of parameter names for an expression default. An empty default starts as
   * "= " because defaultValueSyntaxErrorCheck requires a leading '='. The default parser's
   * variables are only added here; removeTfDefaultAutoCompleteFeature is what clears them.
   */
  private void initTfDefault() {
    lblDefault.setContentDisplay(ContentDisplay.RIGHT);
    lblDefault.setTooltip(tooltipErrorDefault);

    tfDefault.setDisplayNumbers(false);
    tfDefault.getEntries().clear();
    tfDefault.setController(this);

    if (tfDefault.getText().isEmpty()) {
      tfDefault.setText("= ");
    }

    for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
      for (MxParam mxParam : mxMode.getParamsList()) {
        String paramName = mxParam.getName();

        tfDefault.getEntries().add(paramName);
        packCreatorMathParserDefaultValue.addVar(paramName);
      }
    }
  }

  /**
   * adaptUiToType calls this for every type. Only the expression case then reruns initTfDefault,
   * so only an expression default keeps its suggestions, parser variables, tooltip and icon.
   */
  private void removeTfDefaultAutoCompleteFeature() {
    lblDefault.setTooltip(null);
    lblDefault.setGraphic(null);
    tfDefault.getEntries().clear();
    packCreatorMathParserDefaultValue.deleteAllVars();
  }

  /**
   * currentUiParameter starts as a fresh object holding only the name; updateCurrentUiParameter
   * copies the rest of the form into it later. Listeners stay muted until every field is filled,
   * then one checkAllFields validates all fields and sets the buttons.
   */
  public void init(UiParameter uiParameter) {
    initialUiParameter = uiParameter;
    initializing = true;

    uiParameterType = uiParameter.getType();

    currentUiParameter = new UiParameter(uiParameter.getName());

    initSimpleFields(uiParameter);

    // order is important
    initTypeFields(uiParameter);
    // initSimpleFields must run first, since it may assign the default tab and group to a new
    // parameter.
    initTabGroupFields(uiParameter);
    // Expects the parameter to hold a mode condition for every mode in the MX modes list, because
    // each row looks its mode up by name.
    initModeConditionTable(uiParameter);

    // The items come after initTypeFields has already set the boolean combo's value; a ComboBox
    // accepts a value that is not yet among its items.
    initCbDefaultValueBoolean();

    initValueCondFields(uiParameter);
    initParamCondFields(uiParameter);

    initializing = false;

    // Runs after initializing drops, so the checks and button updates take effect.
    checkAllFields();
  }

  private void initSimpleFields(UiParameter uiParameter) {
    checkBoxVisible.setSelected(uiParameter.isVisible());

    tfName.setText(uiParameter.getName());

    // An empty name means a new parameter or a clone: the name stays editable, and a new
    // parameter (no tab yet) is placed in the default tab and group.
    if (tfName.getText().isEmpty()) {
      tfName.setEditable(true);
      if (uiParameter.getTab().isEmpty()) {
        // This writes into the passed object itself, which is also initialUiParameter, so the
        // later comparison does not count these defaults as an edit.
        uiParameter.setTab("Parameter Settings");
        uiParameter.setGroup("Basic Parameters");
      }
    } else {
      // An existing name is locked; checkAllFields unlocks it again if the name is invalid.
      tfName.setEditable(false);
    }

    taHelp.setText(uiParameter.getHelpMessage());
    tfDisplayedName.setText(uiParameter.getDisplayedName());
  }

  /**
   * Clears first because init runs again on cancel, which would otherwise add the two items twice.
   */
  private void initCbDefaultValueBoolean() {
    comboBoxDefaultValueBoolean.getItems().clear();
    comboBoxDefaultValueBoolean.getItems().add(TRUE_VALUE);
    comboBoxDefaultValueBoolean.getItems().add(FALSE_VALUE);
  }

  /**
   * Only the first value condition is shown; with none, the fields keep whatever text they already
   * hold.
   */
  private void initValueCondFields(UiParameter uiParameter) {
    if (uiParameter.getValueConditionList().size() > 0) {
      tfValueCondExp.setText(uiParameter.getValueConditionList().get(0).getExpression());
      tfValueCondDiag.setText(uiParameter.getValueConditionList().get(0).getDiagnostic());
    }
  }

  /**
   * Only the first parameter condition is loaded. The auto-complete field's own text listener is
   * paused around setText, so it does not run for the loaded expression.
   */
  private void initParamCondFields(UiParameter uiParameter) {
    if (uiParameter.getParameterConditionList().size() > 0) {
      tfExprParameterCondition.disableTextListener();
      tfExprParameterCondition.setText(uiParameter.getParameterConditionList().get(0).getExpression());
      tfDiagParameterCondition.setText(uiParameter.getParameterConditionList().get(0).getDiagnostic());

      tfExprParameterCondition.enableTextListener();
    }
  }

  /**
   * Rebuilds both combos from the current tab list and selects the given tab and group; the names
   * are wrapped in a throwaway UiParameter because updateTabGroupFields takes one.
   */
  protected void setUITabGroup(String tab, String group) {
    UiParameter uiTabGroup = new UiParameter("");

    uiTabGroup.setTab(tab);
    uiTabGroup.setGroup(group);

    updateTabGroupFields(uiTabGroup);
  }

  /**
   * Restores lastTab with initializing raised, so the tab listener ignores the change and neither
   * a popup nor a group reload follows.
   */
  private void setLastTab() {
    initializing = true;
    comboBoxTab.setValue(lastTab);
    initializing = false;
  }

  /**
   * Restores lastGroup with initializing raised, so the group popup is not opened again.
   */
  private void setLastGroup() {
    initializing = true;
    comboBoxGroup.setValue(lastGroup);
    initializing = false;
  }

  /**
   * Detaches both combos before clearing the shared lists. tabList then gets every tab name and
   * groupList only the groups of the parameter's tab, each followed by its sentinel. If the
   * parameter's tab is not found, the group combo offers only the new-group entry.
   */
  private void initTabGroupFields(UiParameter uiParameter) {
    comboBoxGroup.setItems(null);
    comboBoxTab.setItems(null);
    tabList.clear();
    groupList.clear();
    uiTabsList = AppController.getMxTabsParameter().getUiTabsList();

    // Add tabs and group
    for (UiTab uiTab : uiTabsList) {
      tabList.add(uiTab.getTabName());

      if (uiTab.getTabName().equals(uiParameter.getTab())) {
        for (UiGroup uiGroup : uiTab.getGroupList()) {
          groupList.add(uiGroup.getGroupName());
        }
      }
    }

    tabList.add(NEWTAB);
    groupList.add(NEWGROUP);

    // Put tabs and group in ComboBox
    comboBoxTab.setItems(tabList);
    comboBoxGroup.setItems(groupList);

    // Select the current tab and group
    comboBoxTab.setValue(uiParameter.getTab());
    comboBoxGroup.setValue(uiParameter.getGroup());
  }

  /**
   * Builds new lists instead of reusing tabList and groupList. When initializing is false, setting
   * the tab fires comboBoxTabListener, which swaps in groupList for that tab and selects its first
   * group; the following setValue then selects the requested group.
   */
  private void updateTabGroupFields(UiParameter uiParameter) {
    uiTabsList = AppController.getMxTabsParameter().getUiTabsList();

    ObservableList<String> updateTabList = javafx.collections.FXCollections.observableArrayList();
    ObservableList<String> updateGroupList = javafx.collections.FXCollections.observableArrayList();

    // Add tabs and group
    for (UiTab uiTab : uiTabsList) {
      updateTabList.add(uiTab.getTabName());

      if (uiTab.getTabName().equals(uiParameter.getTab())) {
        for (UiGroup uiGroup : uiTab.getGroupList()) {
          updateGroupList.add(uiGroup.getGroupName());
        }
      }
    }

    // Put tabs and group in ComboBox
    comboBoxTab.setItems(updateTabList);
    comboBoxTab.getItems().add(NEWTAB);
    comboBoxGroup.setItems(updateGroupList);
    comboBoxGroup.getItems().add(NEWGROUP);
    // Select the current tab and group
    comboBoxTab.setValue(uiParameter.getTab());
    comboBoxGroup.setValue(uiParameter.getGroup());
  }

  /**
   * Opens the group popup as an undecorated, application-modal window and blocks until it closes;
   * the popup gets the tab list, the selected tab and this controller. A failed FXML load is only
   * logged, and the caller then rolls back the sentinel.
   */
  private void addNewGroup() {
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popGroup.fxml"));
      Pane pane = loader.<Pane>load();
      PopGroupController groupController = loader.<PopGroupController>getController();
      groupController.update(uiTabsList, comboBoxTab.getValue());
      groupController.setParentController(this);

      Stage stage = new Stage();
      stage.setTitle("New group");
      stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
      stage.initModality(Modality.APPLICATION_MODAL);
      stage.initStyle(StageStyle.UNDECORATED);
      stage.setScene(new Scene(pane));
      PopGroupController.setStage(stage);
      groupController.setStagePosition();
      stage.showAndWait();
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  /**
   * Same as addNewGroup for tabs; the popup gets only this controller, since no tab context is
   * needed.
   */
  private void addNewTab() {
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popTab.fxml"));
      Pane pane = loader.<Pane>load();
      PopTabController tabController = loader.<PopTabController>getController();
      tabController.setParentController(this);

      Stage stage = new Stage();
      stage.setTitle("New tab");
      stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
      stage.initModality(Modality.APPLICATION_MODAL);
      stage.initStyle(StageStyle.UNDECORATED);
      stage.setScene(new Scene(pane));
      PopTabController.setStage(stage);
      tabController.setStagePosition();
      stage.showAndWait();

    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  /**
   * Rebuilds every mode's condition items from the conditions model plus the create entry, with
   * the condition listener detached so restoring values cannot reopen the editor. Each combo keeps
   * its value, except one still on the create entry, which gets newCondValue or, if none was
   * reported, lastCondValue.
   */
  public void refreshComboCondition() {
    ArrayList<String> conditions = new ArrayList<>();

    for (UiCondition uiCondition : AppController.getMxConditions().getUiConditionsList()) {
      conditions.add(uiCondition.getName());
    }
    conditions.add(NEWCONDITION);

    // reset all items of combobox and add a new condition
    for (ComboBox<String> comboCond : conditionComboHash.values()) {
      comboCond.valueProperty().removeListener(comboBoxConditionsListener);
      String previousValue = comboCond.getValue();
      comboCond.getItems().clear();
      comboCond.getItems().addAll(conditions);

      if (previousValue.equals(NEWCONDITION)) {
        // last value is "Create a new Condition..."
        if (newCondValue != null) {
          // case 1 : a new condition has been created => select the created one
          comboCond.setValue(newCondValue);
        } else // case 2 : a new condition has not been created
        // => select the previous value
        {
          comboCond.setValue(lastCondValue);
        }
      } else // last value was not "Create a new Condition..."
      {
        // set the last value before refresh
        comboCond.setValue(previousValue);
      }

      comboCond.valueProperty().addListener(comboBoxConditionsListener);
    }
  } 

  /**
   * Builds one row per MX mode: a mode label in vboxCondAssignMode and a condition combo in
   * vboxCondAssign. Each combo lists every condition name plus the create entry and starts on the
   * parameter's condition for that mode. A new map is made on each call, so combos from an earlier
   * init are dropped.
   */
  private void initModeConditionTable(UiParameter uiParameter) {

    conditionComboHash = new LinkedHashMap<>();
    conditionComboHash.clear();
    vboxCondAssignMode.getChildren().clear();
    vboxCondAssign.getChildren().clear();

    // The header rows are put back as first children, since clearing the boxes above removed them
    // too.
    vboxCondAssignMode.getChildren().add(hboxHeaderCompCondAssign);
    vboxCondAssign.getChildren().add(hboxHeaderCondAssign);

    vboxCondAssignMode.setMinWidth(245);

    // init which background is applied
    // if true then the odd-background style is applied
    boolean parity = true;

    ArrayList<String> conditions = new ArrayList<>();

    for (UiCondition uiCondition : AppController.getMxConditions().getUiConditionsList()) {
      conditions.add(uiCondition.getName());
    }
    conditions.add(NEWCONDITION);

    // build each row of Condition table
    for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
      // invert previous parity
      parity = !parity;

      // get the the mode name
      String modeName = mxMode.getMxModeName();

      // get the name from the mode-condition association
      String condName = uiParameter.getModeConditionList().get(mxMode.getMxModeName()).getName();

      // first column : mode name
      Label mode = new Label(modeName);

      // alternate above rows (change the color)
      HBox hboxCol1 = hboxBuilder(parity);
      hboxCol1.getChildren().add(mode);
      vboxCondAssignMode.getChildren().add(hboxCol1);

      // second column
      HBox hboxCol2 = hboxBuilder(parity);
      // we build condition combo box
      ComboBox<String> comboBoxConditions = new ComboBox<>();
      // allFieldListener is attached before the initial setValue and the condition listener only
      // after it, so setting the starting condition never opens the editor.
      comboBoxConditions.valueProperty().addListener(allFieldListener);

      comboBoxConditions.setMaxHeight(20);
      comboBoxConditions.setMaxWidth(Double.MAX_VALUE);

      comboBoxConditions.getItems().clear();
      // set items on combobox
      comboBoxConditions.getItems().addAll(conditions);

      // we add the condition combo box into its column
      hboxCol2.getChildren().add(comboBoxConditions);
      vboxCondAssign.getChildren().add(hboxCol2);

      // we set default condition into combo box
      comboBoxConditions.setValue(condName);
      // we put combo box put in map, mode name is the key
      conditionComboHash.put(modeName, comboBoxConditions);

      // listener to react if combo is set to create a new condition
      comboBoxConditions.valueProperty().addListener(comboBoxConditionsListener);
      // end construction of row i
    }
  }

  /**
   * The fixed 25 px height keeps labels and combos aligned row by row across the two boxes. parity
   * is flipped before each row, so rows 1, 2, 3 get false, true, false: the second row is the
   * first shaded one.
   */
  private HBox hboxBuilder(boolean parity) {

    HBox hbox = new HBox();
    hbox.setMaxHeight(25);
    hbox.setMinHeight(25);
    hbox.setPrefHeight(25);
    if (parity) {
      hbox.getStyleClass().add("odd-background");
    }
    hbox.setAlignment(Pos.CENTER_LEFT);

    return hbox;
  }

  /**
   * Fills the type combo, the possible-value list, the type itself and then the default, min and
   * max. Hex values lose their stored "0x" here, and updateCurrentUiParameter adds it back. The
   * type listener is removed before being added, so repeated init calls keep a single
   * registration.
   */
  private void initTypeFields(UiParameter uiParameter) {
    comboBoxType.setItems(FXCollections.observableArrayList(ConfiguratorConstants.supportedTypesDisplayed));

    // build the list of possible values
    ObservableList<String> items = FXCollections.observableArrayList();

    for (UiPossibleValue uiPossibleValue : uiParameter.getPossibleValuesList()) {
      // This "comment = value" format is what every split(" = ") in this class relies on: comment
      // "Low" and value "0" give "Low = 0".
      items.add(uiPossibleValue.getComment() + " = " + uiPossibleValue.getValue());
    }

    // set all items
    lvPossibleValues.getItems().setAll(items);

    // double click feature for each possible value
    lvPossibleValues.setOnMouseClicked((MouseEvent event) -> {
      if (event.getClickCount() == 2) {
        editPossibleValue();
      }
    });
    // set up comobox values; an expression is stored as "stringRW" with a default starting with "="
    boolean expression = uiParameter.getType().equals("stringRW") && uiParameter.getDefaultValue().startsWith("=");
    // The expression flag chooses the displayed type: stringRW with default "=x+1" shows as the
    // expression type, while stringRW with default "abc" shows as whatever Tools displays for
    // stringRW.
    comboBoxType.setValue(Tools.typeToTypeDisplayed(expression ? "expression" : uiParameter.getType()));

    // set default field
    if (Tools.typeDisplayedToType(comboBoxType.getValue()).equals("boolean")) {
      comboBoxDefaultValueBoolean.setValue(uiParameter.getDefaultValue());
    } else {
      // The default field's listener is paused while the stored text is loaded.
      tfDefault.disableListener();
      tfDefault.setText(remove0x(uiParameter.getDefaultValue(), Tools.typeDisplayedToType(comboBoxType.getValue())));
      tfDefault.enableListener();
    }

    tfMin.setText(remove0x(uiParameter.getMin(), Tools.typeDisplayedToType(comboBoxType.getValue())));
    tfMax.setText(remove0x(uiParameter.getMax(), Tools.typeDisplayedToType(comboBoxType.getValue())));

    adaptUiToType(Tools.typeDisplayedToType(comboBoxType.getValue()));

    comboBoxType.valueProperty().removeListener(typeListener);
    comboBoxType.valueProperty().addListener(typeListener);
  }

  /**
   * Drops a leading lowercase "0x" only for hex: ("0x1F", "hex") gives "1F", while ("0X1F", "hex")
   * and ("0x1F", "integer") come back unchanged.
   */
  private String remove0x(String inputString, String type) {

    String outputString = inputString;

    if (type.equals("hex") && inputString.startsWith("0x")) {
      outputString = inputString.substring(2);
    }

    return outputString;
  }

  /**
   * On a type change this clears min, max, the possible values and the value condition; the
   * default survives only the Expression/String switch. Nothing is cleared while cancel is set.
   */
  private void resetTypeFields(boolean isExpression) {
    if (!cancel) {
      tfMin.setText("");
      tfMax.setText("");

      if (!isExpression) {
        tfDefault.setText("");
      }

      lvPossibleValues.getItems().clear();

      tfValueCondDiag.setText("");
      tfValueCondExp.setText("");
    }
  }

  /**
   * Starts from a neutral state: hex inputs hidden, default editable, item buttons disabled, list
   * row collapsed, min/max row open and expression suggestions removed. integer and hex then show
   * min, max and the value-condition rows. list shows the possible values with a read-only
   * default, and boolean shows the true/false combo. Any other type gets the plain-text layout.
   */
  @SuppressWarnings("fallthrough")
  private void adaptUiToType(String parameterType) {
    uiParameterType = parameterType;
    tfHex1.setVisible(false);
    tfHex2.setVisible(false);
    tfHex3.setVisible(false);
    tfDefault.setEditable(true);
    btnRemove.setDisable(true);
    btnEdit.setDisable(true);
    btnDefault.setDisable(true);
    vBoxPossible.setVisible(false);
    setnoListConfig();
    setMinMaxListConfig();
    removeTfDefaultAutoCompleteFeature();

    switch (parameterType) {
      case "integer":

        btnAdd.setVisible(false);
        btnRemove.setVisible(false);
        btnEdit.setVisible(false);
        btnDefault.setVisible(false);
        tfMin.setVisible(true);
        tfMax.setVisible(true);
        lvPossibleValues.setVisible(false);

        lbMin.setVisible(true);
        lbMax.setVisible(true);
        lbPossibleValues.setVisible(false);

        comboBoxDefaultValueBoolean.setVisible(false);
        tfDefault.setVisible(true);
        setCondConfig();

        break;

      case "hex":

        btnAdd.setVisible(false);
        btnRemove.setVisible(false);
        btnEdit.setVisible(false);
        btnDefault.setVisible(false);
        tfMin.setVisible(true);
        tfMax.setVisible(true);
        lvPossibleValues.setVisible(false);

        lbMin.setVisible(true);
        lbMax.setVisible(true);
        lbPossibleValues.setVisible(false);

        tfHex1.setVisible(true);
        tfHex2.setVisible(true);
        tfHex3.setVisible(true);
        comboBoxDefaultValueBoolean.setVisible(false);
        tfDefault.setVisible(true);
        setCondConfig();
        break;

      case "list":

        btnAdd.setVisible(true);
        btnRemove.setVisible(true);
        btnEdit.setVisible(true);
        btnDefault.setVisible(true);
        tfMin.setVisible(false);
        tfMax.setVisible(false);
        lvPossibleValues.setVisible(true);

        lbMin.setVisible(false);
        lbMax.setVisible(false);
        lbPossibleValues.setVisible(true);
        tfDefault.setEditable(false);
        vBoxPossible.setVisible(true);
        comboBoxDefaultValueBoolean.setVisible(false);
        tfDefault.setVisible(true);
        setNoCondConfig();
        setListConfig();
        break;

      case "boolean":

        btnAdd.setVisible(false);
        btnEdit.setVisible(false);
        btnRemove.setVisible(false);
        btnDefault.setVisible(false);
        tfMin.setVisible(false);
        tfMax.setVisible(false);
        lvPossibleValues.setVisible(false);
        lbMin.setVisible(false);
        lbMax.setVisible(false);
        lbPossibleValues.setVisible(false);

        comboBoxDefaultValueBoolean.setVisible(true);
        tfDefault.setVisible(false);
        setnoMinMaxListConfig();
        setNoCondConfig();

        break;

      // Falls through into the text layout after restoring the default's suggestions and parser
      // variables, which the neutral reset above had removed.
      case "expression": // switch to other case to update the value
        // reinit default field and apply default case
        initTfDefault();

      case "stringRW": // switch to default case (string)
      case "string": // switch to default case
        // do not add break here

      default:

        btnAdd.setVisible(false);
        btnRemove.setVisible(false);
        btnEdit.setVisible(false);
        btnDefault.setVisible(false);
        tfMin.setVisible(false);
        tfMax.setVisible(false);
        lvPossibleValues.setVisible(false);

        lbMin.setVisible(false);
        lbMax.setVisible(false);
        lbPossibleValues.setVisible(false);

        comboBoxDefaultValueBoolean.setVisible(false);
        tfDefault.setVisible(true);
        setnoMinMaxListConfig();
        setNoCondConfig();

        break;
    }
  }

  /**
   * The selection is cleared after the popup, so the selection listener falls back to disabling
   * the item buttons.
   */
  @FXML
  private void addInList(ActionEvent event) {
    addNewPossibleValue();
    lvPossibleValues.getSelectionModel().clearSelection();
  }

  @FXML
  private void editFromList(ActionEvent event) {
    editPossibleValue();
  }

  /**
   * If the removed item's value was the default, the default is emptied first, and the list
   * listener then refills it from the first remaining item. Removing "Low = 0" while the default
   * is "0" leaves "High = 1" and the default "1".
   */
  @FXML
  private void remFromList(ActionEvent event) {
    int selectedIndex = lvPossibleValues.getSelectionModel().getSelectedIndex();

    if (selectedIndex > -1) {
      String oldValue = lvPossibleValues.getItems().get(selectedIndex).split(" = ")[1];

      if (oldValue.equals(tfDefault.getText())) {
        tfDefault.setText("");
      }

      lvPossibleValues.getItems().remove(selectedIndex);

      lvPossibleValues.getSelectionModel().clearSelection();
    }
  }

  /**
   * Copies the value part of the selected item into the default; "High = 1" gives "1".
   */
  @FXML
  private void setDefaultValueFromList(ActionEvent event) {
    int selectedIndex = lvPossibleValues.getSelectionModel().getSelectedIndex();

    if (selectedIndex > -1) {
      tfDefault.setText(lvPossibleValues.getSelectionModel().getSelectedItem().split(" = ")[1]);
      lvPossibleValues.getSelectionModel().clearSelection();
    }
  }

  /**
   * The popup is handed the ListView itself; any item it adds fires the list listener, which
   * updates the buttons and may fill an empty default.
   */
  private void addNewPossibleValue() {
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popNewPossibleValue.fxml"));
      Pane pane = loader.<Pane>load();
      PopNewPossibleValueController newValueController = loader.<PopNewPossibleValueController>getController();

      newValueController.setList(lvPossibleValues);

      Stage stage = new Stage();
      stage.setTitle("New possible value");
      stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
      stage.initModality(Modality.APPLICATION_MODAL);
      stage.initStyle(StageStyle.UNDECORATED);
      stage.setScene(new Scene(pane));
      PopNewPossibleValueController.setStage(stage);
      newValueController.setStagePosition();
      stage.showAndWait();

    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  /**
   * Items are split on " = "; a comment that itself contains " = " would shift the name and value
   * parts. If the edited value was the default, the default follows the applied new value.
   */
  private void editPossibleValue() {
    int selectedIndex = lvPossibleValues.getSelectionModel().getSelectedIndex();

    if (selectedIndex > -1) {
      String value = lvPossibleValues.getItems().get(selectedIndex).split(" = ")[1]; // the value
      String name = lvPossibleValues.getItems().get(selectedIndex).split(" = ")[0];
      // Recorded before the popup opens, because the item may be replaced while it is open.
      boolean isDefaultValue = value.equals(tfDefault.getText());

      try {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popNewPossibleValue.fxml"));
        Pane pane = loader.<Pane>load();
        PopNewPossibleValueController newValueController = loader.<PopNewPossibleValueController>getController();

        newValueController.setList(lvPossibleValues);

        Stage stage = new Stage();
        stage.setTitle("Edit possible value");
        stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UNDECORATED);
        stage.setScene(new Scene(pane));
        PopNewPossibleValueController.setStage(stage);
        // Pre-fills the popup with the selected item's value and comment.
        newValueController.updateToEditMode(value, name);
        stage.showAndWait();

        // the old entry is gone only when the edit was applied
        if (isDefaultValue && !lvPossibleValues.getItems().contains(name + " = " + value)) {
          tfDefault.setText(newValueController.getValue());
        }

      } catch (IOException ex) {
        LOG.fatal("Exception caught", ex);
      }
    }

    // Runs even when no row was selected, which leaves the item buttons disabled.
    lvPossibleValues.getSelectionModel().clearSelection();
  }

  /**
   * After confirmation, removes the parameter by the name field and the original instance, marks
   * the project unsaved and rebuilds the MX tree. It then replaces the root container's child at
   * index 1 with the welcome pane; a failed load is only logged at debug level.
   */
  @FXML
  private void deleteParam(ActionEvent event) {
    if (ConfiguratorAlert.okToDeleteParam()) {
      AppController.getMxRoot().deleteParameter(tfName.getText(), initialUiParameter.getInstance());
      AppController.setProjectNotSaved(true);
      AppController.getLeftViewtabsControllerHandler().populateMXTree();
      try {
        VBox welcomePane = FXMLLoader.load(getClass().getResource("/fxml/mx/subRightWelcome.fxml"));
        AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
        AppController.getRootControllerHandler().getRootContainer().getChildren().add(welcomePane);
      } catch (IOException ex) {
        LOG.debug(ex.getMessage());
      }
    }
  }

  /**
   * Reloads the unchanged initialUiParameter with cancel raised, discarding every edit.
   */
  @FXML
  private void cancelParamEdition(ActionEvent event) {
    this.cancel = true;
    init(initialUiParameter);
    this.cancel = false;
  }

  /**
   * Clone is enabled only when no change is pending, so the currentUiParameter passed here matches
   * the saved state.
   */
  @FXML
  private void cloneParam(ActionEvent event) {
    parentController.cloneParameter(currentUiParameter);
  }

  /**
   * Rebuilds currentUiParameter and does nothing if it equals the initial one. Otherwise
   * updateParameter returns a list of error messages. On an empty list the tree is rebuilt, the
   * parameter reselected and the project flagged unsaved; otherwise all messages are shown in one
   * alert, one per line.
   */
  @FXML
  private void saveParam(ActionEvent event) {
    ConfiguratorAlert myAlert = new ConfiguratorAlert();

    updateCurrentUiParameter();

    // compare edited parameter with the initial one
    if (currentUiParameter.uiParameterIsEqual(initialUiParameter)) {
      LOG.debug("No modification to apply");
    } else {
      LOG.debug(currentUiParameter.toString());
      List<String> updateErrors;

      // An editable name means a new or cloned parameter, or an existing one whose invalid name was
      // corrected, so it is added with no previous version; otherwise it replaces initialUiParameter.
      if (tfName.isEditable()) {
        updateErrors = AppController.getMxRoot().updateParameter(currentUiParameter, null);
        // the parameter under its corrected name replaces the original
        if (updateErrors.isEmpty() && !initialUiParameter.getName().isEmpty()) {
          // The delete runs only after updateParameter reported no errors, so a rejected rename
          // leaves the old entry in place; a new parameter has an empty initial name and skips it.
          AppController.getMxRoot().deleteParameter(initialUiParameter.getName(), initialUiParameter.getInstance());
        }
      // creation or cloning
      } else {
        // A parameter with a locked name is passed together with its previous version.
        updateErrors = AppController.getMxRoot().updateParameter(currentUiParameter, initialUiParameter);
      }

      if (updateErrors.isEmpty()) {
        AppController.getLeftViewtabsControllerHandler().populateMXTree();
        AppController.getLeftViewtabsControllerHandler().selectParameter(currentUiParameter.getName(),
                currentUiParameter.getInstance());
        AppController.setProjectNotSaved(true);
      } else {

        myAlert.alertError(String.join("\n", updateErrors));
      }
    }
  }

  // put all controled fields of the view in the currentUiParameter model
  private void updateCurrentUiParameter() {
    // The instance always comes from the initial parameter, since the form has no field for it.
    currentUiParameter.setInstance(initialUiParameter.getInstance());
    currentUiParameter.setName(tfName.getText());

    currentUiParameter.setVisible(checkBoxVisible.isSelected());

    String prefixType = "";

    // apply prefix
    if (Tools.typeDisplayedToType(comboBoxType.getValue()).equals("hex")) {
      // Hex values are edited without the prefix, so it is put back on the default, min and max: a
      // default field of "1F" is stored as "0x1F".
      prefixType = "0x";
    }

    List<UiPossibleValue> possibleValuesList = new ArrayList<>();

    // set default value and possible values
    if (Tools.typeDisplayedToType(comboBoxType.getValue()).equals("boolean")) {
      // A boolean always gets exactly the two possible values true and false, each with itself as
      // comment, and the list view is ignored.
      possibleValuesList.add(new UiPossibleValue(TRUE_VALUE, TRUE_VALUE));
      possibleValuesList.add(new UiPossibleValue(FALSE_VALUE, FALSE_VALUE));
      currentUiParameter.setDefaultValue(comboBoxDefaultValueBoolean.getValue());
    } else {
      currentUiParameter.setDefaultValue(prefixType + tfDefault.getText());

      for (String possibleValue: lvPossibleValues.getItems()) {
        // Each item is split back into its comment and value parts, reversing the format built in
        // initTypeFields.
        String pvName = possibleValue.split(" = ")[0];
        String pvValue = possibleValue.split(" = ")[1];

        possibleValuesList.add(new UiPossibleValue(pvValue, pvName));
      }
    }

    currentUiParameter.setPossibleValuesList(possibleValuesList);

    // An expression is stored as stringRW; initTypeFields recognises it again by the '=' that
    // starts its default.
    if (Tools.typeDisplayedToType(comboBoxType.getValue()).equals("expression")) {
      currentUiParameter.setType("stringRW");
    } else {
      currentUiParameter.setType(Tools.typeDisplayedToType(comboBoxType.getValue()));
    }

    // Min and max are copied for every type, from whatever the fields hold, with the prefix only
    // for hex.
    currentUiParameter.setMin(prefixType + tfMin.getText());
    currentUiParameter.setMax(prefixType + tfMax.getText());
    currentUiParameter.setHelpMessage(taHelp.getText());
    currentUiParameter.setDisplayedName(tfDisplayedName.getText());
    currentUiParameter.setTab(comboBoxTab.getValue());
    currentUiParameter.setGroup(comboBoxGroup.getValue());

    // Update the condition list
    currentValueConditionList.clear();

    // A condition is recorded only when its expression is non-empty; a diagnostic alone is not
    // kept.
    if (!tfValueCondExp.getText().isEmpty()) {
      currentValueConditionList.add(new UiCondition("", tfValueCondExp.getText(),
              tfValueCondDiag.getText()));
      currentUiParameter.setValueConditionList(currentValueConditionList);
    }

    currentParamConditionList.clear();

    if (!tfExprParameterCondition.getText().isEmpty()) {
      currentParamConditionList.add(new UiCondition("", tfExprParameterCondition.getText(),
              tfDiagParameterCondition.getText()));
      currentUiParameter.setParameterConditionList(currentParamConditionList);
    }

    // for each condition
    this.conditionComboHash.forEach((modeKey, comboCond) -> {
      // get condition name on the combobox condition
      String condName = comboCond.getValue();

      // update the mode condition of the current parameter
      currentUiParameter.setModeCondition(modeKey, AppController.getMxConditions().getUiCondition(condName));
    });

  }

  // returns false if the user chooses to keep the pending changes
  public boolean leaveWithoutApply() {
    // Returns true at once when nothing changed. Otherwise it asks the user, and on consent
    // reloads the initial parameter so the pending edits are gone before leaving.
    updateCurrentUiParameter();

    if (currentUiParameter.uiParameterIsEqual(initialUiParameter)) {
      return true;
    } else {
      if (ConfiguratorAlert.okToNotApply()) {
        this.cancel = true;
        init(initialUiParameter);
        this.cancel = false;

        return true;
      }
    }

    return false;
  }

  /**
   * Checks the name, type and displayed name for every type, then the type-specific fields and
   * finally the parameter condition, styling each field. All results are ORed into one flag,
   * stored before updateButtons runs. The parser-based syntax checks only set icons and tooltips
   * and never change the flag.
   */
  public void checkAllFields() {
    boolean error = false;

    // check the name of parameter valid for all types
    error |= Tools.isErrorAndSetStyle(tfName, !Tools.isValidAndNotEmptyParamName(tfName.getText()));

    // An invalid name must be fixable even for an existing parameter; saveParam then treats the
    // editable name as a rename.
    if (error) {
      tfName.setEditable(true);
    }

    // replace null values so that .isEmpty() can be used below
    if (comboBoxType.getValue() == null) {
      comboBoxType.setValue("");
    }

    // When not initializing, this setValue fires fieldListener, so checkAllFields runs once more
    // from inside itself; afterwards the value is no longer null.
    if (comboBoxDefaultValueBoolean.getValue() == null) {
      comboBoxDefaultValueBoolean.setValue("");
    }

    if (tfDisplayedName.getText() == null) {
      tfDisplayedName.setText("");
    }

    // check field for all type
    error |= Tools.isErrorAndSetStyle(comboBoxType, comboBoxType.getValue().isEmpty());
    error |= Tools.isErrorAndSetStyle(tfDisplayedName,
            !Tools.isValidAndNotEmptyDisplayedName(tfDisplayedName.getText()));

    // specific checking for each type
    tfDefault.setEditable(!comboBoxType.getValue().isEmpty() && !uiParameterType.equals("list"));

    // Switches on uiParameterType, the internal name set by adaptUiToType, not on the displayed
    // combo value.
    switch (uiParameterType) {
      case "integer":
        error |= Tools.isErrorAndSetStyle(tfDefault, !Tools.isValidAndNotEmptyInteger(tfDefault.getText()));
        error |= Tools.isErrorAndSetStyle(tfMin, !Tools.isValidAndNotEmptyInteger(tfMin.getText()));
        error |= Tools.isErrorAndSetStyle(tfMax, !Tools.isValidAndNotEmptyInteger(tfMax.getText()));
        error |= Tools.isErrorAndSetStyle(tfValueCondDiag, !Tools.isValidExprOrDiag(tfValueCondDiag.getText()));
        // A value condition fails if its text is invalid, or if a diagnostic is given without an
        // expression; hex applies the same rule.
        error |= Tools.isErrorAndSetStyle(tfValueCondExp,
                !(Tools.isValidExprOrDiag(tfValueCondExp.getText())) // check if the expression is syntaxically correct
                || (tfValueCondExp.getText().isEmpty() && !tfValueCondDiag.getText().isEmpty()));

        // Only updates the value-condition icon and tooltip; it adds nothing to error.
        syntaxErrorCheck();
        break;

      case "hex":
        error |= Tools.isErrorAndSetStyle(tfDefault, !Tools.isValidAndNotEmptyHexa(tfDefault.getText()));
        error |= Tools.isErrorAndSetStyle(tfMin, !Tools.isValidAndNotEmptyHexa(tfMin.getText()));
        error |= Tools.isErrorAndSetStyle(tfMax, !Tools.isValidAndNotEmptyHexa(tfMax.getText()));
        error |= Tools.isErrorAndSetStyle(tfValueCondDiag, !Tools.isValidExprOrDiag(tfValueCondDiag.getText()));
        error |= Tools.isErrorAndSetStyle(tfValueCondExp,
                !(Tools.isValidExprOrDiag(tfValueCondExp.getText())) // check if the expression is syntaxically correct
                || (tfValueCondExp.getText().isEmpty() && !tfValueCondDiag.getText().isEmpty()));

        syntaxErrorCheck();
        break;

      case "boolean":
        error |= Tools.isErrorAndSetStyle(comboBoxDefaultValueBoolean, comboBoxDefaultValueBoolean.getValue().isEmpty());
        break;

      // An expression first gets the '=' and parser check of its default, then falls through to
      // the non-empty check shared with the string and list types.
      case "expression":
        defaultValueSyntaxErrorCheck();
        // do not break here to check default field (apply default case behavior)

      case "stringRW":
      case "list":
      case "string":
      default:
        // For list the default is read-only, so it can only be filled from the possible values.
        error |= Tools.isErrorAndSetStyle(tfDefault, tfDefault.getText().isEmpty());
        break;
    }

    error |= Tools.isErrorAndSetStyle(tfDiagParameterCondition,
            !Tools.isValidExprOrDiag(tfDiagParameterCondition.getText()));

    // While the suggestion popup is open, a trailing space is removed before the expression is
    // validated.
    if (tfExprParameterCondition.isPopupVisible()) {
      LOG.trace("popup is visible");

      error |= Tools.isErrorAndSetStyle(tfExprParameterCondition,
              !(Tools.isValidExprOrDiag(Tools.removeLastCharIfSpace(tfExprParameterCondition.getText())))
              || (tfExprParameterCondition.getText().isEmpty() && !tfDiagParameterCondition.getText().isEmpty()));
    } else {
      LOG.trace("popup is not visible");

      error |= Tools.isErrorAndSetStyle(tfExprParameterCondition,
              !Tools.isValidExprOrDiag(tfExprParameterCondition.getText())
              || (tfExprParameterCondition.getText().isEmpty() && !tfDiagParameterCondition.getText().isEmpty()));
    }

    paramCondSyntaxErrorCheck();
    // apply is blocked if any field has an error
    notApplyBecauseError = error;

    updateButtons();
  }

  /**
   * Resets the icon and tooltip to the no-error state first, so a corrected expression clears an
   * earlier error. An empty expression is not parsed. On a parse failure the label and tooltip get
   * the alert icon, and the tooltip shows the invalid part the parser reports.
   */
  private void syntaxErrorCheck() {
    packCreatorMathParserValue.setExpression(tfValueCondExp.getText());

    lblValueCond.setGraphic(null);
    tooltipErrorVal.setGraphic(null);
    tooltipErrorVal.setText("No syntax error detected.");

    try {
      if (!tfValueCondExp.getText().isEmpty()) {
        packCreatorMathParserValue.parse();
      }
    } catch (Exception ex) {
      lblValueCond.setGraphic(Tools.cssIcon("img-view-icon-alert"));
      tooltipErrorVal.setGraphic(Tools.cssIcon("img-view-icon-alert"));
      tooltipErrorVal.setText("Syntax Error : \n" + ((ParserException)ex).getInvalidPortionOfExpression());
      LOG.trace("Error detected in expression :" + ((ParserException)ex).getInvalidPortionOfExpression());
    }
  }

  /**
   * Same pattern as syntaxErrorCheck, for the parameter condition, whose parser also knows the
   * semaphore names.
   */
  private void paramCondSyntaxErrorCheck() {
    packCreatorMathParser.setExpression(tfExprParameterCondition.getText());

    lblParamCond.setGraphic(null);
    tooltipErrorParam.setGraphic(null);
    tooltipErrorParam.setText("No syntax error detected.");

    try {
      if (!tfExprParameterCondition.getText().isEmpty()) {
        packCreatorMathParser.parse();
      }
    } catch (Exception ex) {
      lblParamCond.setGraphic(Tools.cssIcon("img-view-icon-alert"));
      tooltipErrorParam.setGraphic(Tools.cssIcon("img-view-icon-alert"));
      tooltipErrorParam.setText("Syntax Error : \n" + ((ParserException)ex).getInvalidPortionOfExpression());
      LOG.trace("Error detected in expression :" + ((ParserException)ex).getInvalidPortionOfExpression());
    }
  }

  /**
   * The default must start with '='; the rest, after the '=' and any whitespace that follows it,
   * is parsed. "= a+b" parses "a+b". "=" alone leaves an empty string, which is not parsed and
   * shows no error. "a+b" is flagged for the missing '='.
   */
  private void defaultValueSyntaxErrorCheck() {
    lblDefault.setGraphic(null);
    tooltipErrorDefault.setGraphic(null);
    tooltipErrorDefault.setText("No syntax error detected.");

    String defaultExpression = tfDefault.getText();

    if (defaultExpression.matches("^=\\s*.*")) {
      // removing leading "=" and white spaces
      defaultExpression = defaultExpression.replaceFirst("=\\s*", "");
      packCreatorMathParserDefaultValue.setExpression(defaultExpression);

      try {
        if (!defaultExpression.isEmpty()) {
          packCreatorMathParserDefaultValue.parse();
        }
      } catch (Exception ex) {
        lblDefault.setGraphic(Tools.cssIcon("img-view-icon-alert"));
        tooltipErrorDefault.setGraphic(Tools.cssIcon("img-view-icon-alert"));
        tooltipErrorDefault.setText("Syntax Error : \n" + ((ParserException)ex).getInvalidPortionOfExpression());
        LOG.trace("Error detected in default value :" + ((ParserException)ex).getInvalidPortionOfExpression());
      }
    } else {
      lblDefault.setGraphic(Tools.cssIcon("img-view-icon-alert"));
      tooltipErrorDefault.setGraphic(Tools.cssIcon("img-view-icon-alert"));
      tooltipErrorDefault.setText("Syntax Error : \n Expression must start with '=' (equal).");
      LOG.trace("Error detected in default value : Expression must start with '=' (equal).");
    }
  }

  /**
   * refreshComboCondition reads this to select the condition just created; null means none was
   * reported.
   */
  public void setNewCondValue(String newCondValue) {
    this.newCondValue = newCondValue;
  }

  /**
   * Rebuilds currentUiParameter and compares it with the initial one. Cancel works only with
   * pending changes, Clone only without them and only for a named parameter, and Apply only with
   * changes and no validation error. Because of the rebuild, every listener that calls this also
   * keeps currentUiParameter current.
   */
  private void updateButtons() {
    updateCurrentUiParameter();
    boolean noPendingUpdate = currentUiParameter.uiParameterIsEqual(initialUiParameter);

    btnCancel.setDisable(noPendingUpdate);
    btnClone.setDisable(!noPendingUpdate);

    if (currentUiParameter.getName().isEmpty()) {
      btnClone.setDisable(true);
    }

    btnApply.setDisable(noPendingUpdate || notApplyBecauseError);
  }

  /**
   * Shows the bundled parameters help page in an HTML alert, with a link to the parser's
   * expression documentation.
   */
  @FXML
  private void popInformation() {
    ConfiguratorAlert myAlert = new ConfiguratorAlert();
    String eLink = "http://www.mathparsers.com/docs/javadoc/com/bestcode/mathparser/IMathParser.html#setExpression-java.lang.String-";
    String eLinkText = "Link to IMathParser";

    myAlert.alertHtml("/html/parameters.html", eLink, eLinkText);
  }

  /**
   * Must be set before Clone is used, since cloneParam delegates to this parent.
   */
  public void setParentController(SubLeftViewtabsController parentController) {
    this.parentController = parentController;
  }

  /**
   * Hides the value-condition labels and fields, takes them out of layout and collapses grid rows
   * 8 and 9 to zero height. The texts are cleared too, so no value condition is stored for a type
   * that hides it. Rows are addressed by index, so they follow the row order of the FXML grid.
   */
  private void setNoCondConfig() {
    lblCondDiag.setManaged(false);
    lblCondDiag.setVisible(false);
    lblCondExp.setManaged(false);
    lblCondExp.setVisible(false);

    lblValueCond.setVisible(false);
    lblValueCond.setManaged(false);

    mainGridPane.getRowConstraints().get(8).setMaxHeight(0);
    mainGridPane.getRowConstraints().get(8).setMinHeight(0);
    mainGridPane.getRowConstraints().get(8).setPrefHeight(0);
    mainGridPane.getRowConstraints().get(9).setMaxHeight(0);
    mainGridPane.getRowConstraints().get(9).setMinHeight(0);
    mainGridPane.getRowConstraints().get(9).setPrefHeight(0);
    tfValueCondDiag.setManaged(false);
    tfValueCondDiag.setText("");
    tfValueCondDiag.setVisible(false);
    tfValueCondExp.setManaged(false);
    tfValueCondExp.setText("");
    tfValueCondExp.setVisible(false);
  }

  /**
   * Reverse of setNoCondConfig for integer and hex: rows 8 and 9 get 25 to 30 px, but the cleared
   * texts are not restored.
   */
  private void setCondConfig() {
    lblCondDiag.setManaged(true);
    lblCondDiag.setVisible(true);
    lblCondExp.setManaged(true);
    lblCondExp.setVisible(true);

    lblValueCond.setVisible(true);
    lblValueCond.setManaged(true);

    mainGridPane.getRowConstraints().get(8).setMaxHeight(30);
    mainGridPane.getRowConstraints().get(8).setMinHeight(25);
    mainGridPane.getRowConstraints().get(8).setPrefHeight(30);
    mainGridPane.getRowConstraints().get(9).setMaxHeight(30);
    mainGridPane.getRowConstraints().get(9).setMinHeight(25);
    mainGridPane.getRowConstraints().get(9).setPrefHeight(30);
    tfValueCondDiag.setManaged(true);
    tfValueCondDiag.setVisible(true);
    tfValueCondExp.setManaged(true);
    tfValueCondExp.setVisible(true);
  }

  /**
   * Opens row 7, which holds the possible values, at 75 px with no upper limit; only the list type
   * calls this.
   */
  private void setListConfig() {
    mainGridPane.getRowConstraints().get(7).setMaxHeight(Double.MAX_VALUE);
    mainGridPane.getRowConstraints().get(7).setMinHeight(75);
    mainGridPane.getRowConstraints().get(7).setPrefHeight(75);
  }

  /**
   * Collapses row 7; adaptUiToType calls this first for every type, and only the list case opens
   * it again.
   */
  private void setnoListConfig() {
    mainGridPane.getRowConstraints().get(7).setMaxHeight(0);
    mainGridPane.getRowConstraints().get(7).setMinHeight(0);
    mainGridPane.getRowConstraints().get(7).setPrefHeight(0);
  }

  /**
   * Collapses row 6, which holds min and max; boolean and the text types call this.
   */
  private void setnoMinMaxListConfig() {
    mainGridPane.getRowConstraints().get(6).setMaxHeight(0);
    mainGridPane.getRowConstraints().get(6).setMinHeight(0);
    mainGridPane.getRowConstraints().get(6).setPrefHeight(0);
  }

  /**
   * Opens row 6 at 25 to 30 px; adaptUiToType calls this for every type, so integer and hex keep
   * it open.
   */
  private void setMinMaxListConfig() {
    mainGridPane.getRowConstraints().get(6).setMaxHeight(30);
    mainGridPane.getRowConstraints().get(6).setMinHeight(25);
    mainGridPane.getRowConstraints().get(6).setPrefHeight(30);
  }
}

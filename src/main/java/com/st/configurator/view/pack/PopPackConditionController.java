/*
 * Edits one pdsc condition in a movable window and writes it into the condition list that
 * AppController holds. update fills the id and description fields and rebuilds vbTests: each test
 * is an HBox of a kind combo, a FlowPane of attribute and value pairs, an add button and a remove
 * button, and each pair is an HBox of an attribute combo, an editable value combo and a remove
 * button. Every edit re-runs checkAllFields, which enables Apply. apply and delete read the
 * conditions back out of those nodes by position, refresh the parent and close.
 * setParentController must be called before update, because update queries the parent.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.Tools;
import com.st.configurator.view.MovableSizableWindow;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.InvalidationListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

/**
 * Editor of a pdsc condition: its id, its description and its tests. A test is a row made of its
 * kind (accept, require or deny) and of attribute and value pairs.
 */
public class PopPackConditionController extends MovableSizableWindow implements Initializable {

    static final Logger LOG = Logger.getLogger(PopPackConditionController.class.getName());

    @FXML
    private Label lblTitle;
    @FXML
    private TextField tfId;
    @FXML
    private TextField tfDescription;
    @FXML
    private VBox vbTests;
    @FXML
    private Button btnPrevious;
    @FXML
    private Button btnNext;
    @FXML
    private Button btnDelete;
    @FXML
    private Button btnApply;

    private SubConditionsController parentController;
    /**
     * Kept so that previous and next show the neighbouring condition in the same mode.
     */
    private String updateType;
    /**
     * The condition replaced by apply or removed by delete: set in edit mode only.
     */
    private Condition edited;

    /**
     * The values offered for an attribute, besides those typed in.
     */
    @SuppressWarnings("rawtypes")
    private static final Map<String, List> VALUES = Map.of("Dcore", ConfiguratorConstants.CONDITION_DCORE,
            "Dfpu", ConfiguratorConstants.PDSC_DFPU, "Dmpu", ConfiguratorConstants.PDSC_DMPU,
            "Dtz", ConfiguratorConstants.PDSC_DTZ, "Dsecure", ConfiguratorConstants.PDSC_DSECURE,
            "Ddsp", ConfiguratorConstants.PDSC_DDSP, "Dendian", ConfiguratorConstants.PDSC_DENDIAN,
            "Tcompiler", ConfiguratorConstants.PDSC_TCOMPILER, "Toptions", ConfiguratorConstants.PDSC_TOPTIONS);

    /**
     * One listener instance serves the id field and every value editor, so any text change
     * revalidates the whole form.
     */
    private InvalidationListener fieldListener = observable -> checkAllFields();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        moveAndResizeInit(800.0, 500.0);
        tfId.textProperty().addListener(fieldListener);
    }

    void setParentController(SubConditionsController controller) {
        parentController = controller;
    }

    /**
     * Fills the editor.
     * @param uiCondition the condition row, or an empty row for a new condition
     * @param updateType "new", "edit" or "clone"
     */
    void update(UITableCondition uiCondition, String updateType) {
        this.updateType = updateType;
        Condition condition = uiCondition.getCondition();
        // Only edit mode keeps the original object, so apply replaces it. For "new" and "clone" it
        // is null, so apply appends, and the id check does not exempt the source condition: a
        // clone must get a new id.
        edited = updateType.equals(ConfiguratorConstants.EDIT_ITEM) ? condition : null;
        // The same window is reused by previous and next, so old rows must go before new ones are
        // built.
        vbTests.getChildren().clear();
        if (condition == null) {
            lblTitle.setText("New condition");
            tfId.setText("");
            tfDescription.setText("");
        } else {
            lblTitle.setText(edited == null ? "New condition from copy of " + condition.getId()
                                            : "Edit condition " + condition.getId());
            tfId.setText(condition.getId());
            tfDescription.setText(condition.getDescription());
            // Rows are shown grouped as deny tests, then accept, then require, whatever their
            // order in the source.
            List<Test> tests = new ArrayList<>(condition.getDenyList());
            tests.addAll(condition.getAcceptList());
            tests.addAll(condition.getRequireList());
            for (Test test : tests) {
                // addTestRow already appends the row to vbTests; the pairs are then added into it.
                HBox row = addTestRow(test.getType());
                for (String attribute : test.getAttributeList()) {
                    addAttribute(row, attribute, test.getValue(attribute));
                }
            }
        }
        // Unmanaged as well as hidden, so the absent Delete button leaves no gap in the layout.
        btnDelete.setVisible(edited != null);
        btnDelete.setManaged(edited != null);
        // The first row of the tree has no previous condition
        btnPrevious.setDisable(condition == null || parentController.getLineOfEditedCondition() == 0);
        // A new condition is not in the list, so both navigation buttons are disabled for it.
        btnNext.setDisable(condition == null || parentController.isLastCondition(uiCondition));
        // The id listener already fired while rows were still being built; this final run
        // validates the complete form.
        checkAllFields();
    }

    @FXML
    private void addTest(ActionEvent event) {
        // A new test starts as require with one empty pair, which keeps Apply disabled until it is
        // filled.
        addAttribute(addTestRow(ConfiguratorConstants.REQUIRE), "", "");
        checkAllFields();
    }

    /**
     * Adds a test row: kind, attribute pairs, a button adding a pair and one removing the test.
     */
    private HBox addTestRow(String kind) {
        ComboBox<String> cbKind = new ComboBox<>();
        cbKind.getItems().setAll(ConfiguratorConstants.PDSC_CONDITIONS_TYPES);
        cbKind.setValue(kind);
        // The pairs pane must stay at index 1 of the row: addAttribute, checkAllFields and
        // buildCondition all fetch it by that position.
        FlowPane pairs = new FlowPane(5.0, 5.0);
        HBox.setHgrow(pairs, Priority.ALWAYS);
        HBox row = new HBox(5.0, cbKind, pairs);
        Button btnAttribute = new Button("+");
        btnAttribute.setOnAction(e -> {
            addAttribute(row, "", "");
            checkAllFields();
        });
        // Appended after the pairs so that the kind combo stays at index 0 and the pairs at index
        // 1.
        row.getChildren().addAll(btnAttribute, removeButton(vbTests, row));
        vbTests.getChildren().add(row);
        return row;
    }

    /**
     * Adds an attribute and value pair to a test row; the values offered follow the attribute.
     */
    private void addAttribute(HBox row, String attribute, String value) {
        ComboBox<String> cbAttribute = new ComboBox<>();
        cbAttribute.getItems().setAll(ConfiguratorConstants.PDSC_CONDITIONS_ATTRIBUTES);
        ComboBox<String> cbValue = new ComboBox<>();
        cbValue.setEditable(true);
        // Registered before setValue so that the initial attribute already fills the offered
        // values. Choosing another attribute later replaces the list.
        cbAttribute.valueProperty().addListener((observable, oldValue, newValue) -> {
            cbValue.getItems().setAll(valuesOf(newValue));
            checkAllFields();
        });
        cbAttribute.setValue(attribute);
        // Set through the editor text, so a value outside the offered list is still shown.
        cbValue.getEditor().setText(value);
        cbValue.getEditor().textProperty().addListener(fieldListener);
        FlowPane pairs = (FlowPane) row.getChildren().get(1);
        HBox pair = new HBox(2.0, cbAttribute, cbValue);
        // Removing a pair takes it only out of its own test's pane. A test left with no pairs then
        // fails validation.
        pair.getChildren().add(removeButton(pairs, pair));
        pairs.getChildren().add(pair);
    }

    /**
     * Shared by whole test rows, with vbTests as parent, and single pairs, with the pairs pane as
     * parent; every removal revalidates.
     */
    private Button removeButton(Pane parent, Node node) {
        Button btn = new Button("x");
        btn.setOnAction(e -> {
            parent.getChildren().remove(node);
            checkAllFields();
        });
        return btn;
    }

    @SuppressWarnings("unchecked")
    private List<String> valuesOf(String attribute) {
        // The "condition" attribute offers the ids of the current conditions, read anew on each
        // choice and including the one being edited. Unknown attributes offer nothing.
        if ("condition".equals(attribute)) {
            List<String> ids = new ArrayList<>();
            conditions().forEach(condition -> ids.add(condition.getId()));
            return ids;
        }
        return VALUES.getOrDefault(attribute, List.of());
    }

    private List<Condition> conditions() {
        return AppController.getPdscRoot().getPdscConditions().getConditionsList();
    }

    /**
     * Apply is enabled when the id is valid and unused by another condition, and when there is at
     * least one test and every test has attributes, all chosen and with a value.
     */
    private void checkAllFields() {
        String id = tfId.getText();
        // The id is an error when it is empty or invalid, or when another condition already uses
        // it. The object being edited is skipped by identity, so keeping its own id passes:
        // editing "A" and leaving "A" finds only itself.
        boolean error = Tools.isErrorAndSetStyle(tfId, !Tools.isValidAndNotEmptyBasic(id)
                || conditions().stream().anyMatch(c -> c != edited && c.getId().equals(id)));
        // A condition without tests disables Apply, though no field is styled for it.
        error |= vbTests.getChildren().isEmpty();
        for (Node row : vbTests.getChildren()) {
            List<Node> pairs = ((FlowPane) ((HBox) row).getChildren().get(1)).getChildren();
            // A test whose pairs were all removed counts as an error too.
            error |= pairs.isEmpty();
            for (Node pair : pairs) {
                ComboBox<?> cbAttribute = (ComboBox<?>) ((HBox) pair).getChildren().get(0);
                ComboBox<?> cbValue = (ComboBox<?>) ((HBox) pair).getChildren().get(1);
                error |= Tools.isErrorAndSetStyle(cbAttribute, ((String) cbAttribute.getValue()).isEmpty());
                // Only emptiness is checked here; any typed text is accepted as a value.
                error |= Tools.isErrorAndSetStyle(cbValue, cbValue.getEditor().getText().isEmpty());
            }
        }
        btnApply.setDisable(error);
    }

    private Condition buildCondition() {
        // A fresh object is built from the controls, so the edited object is never modified in
        // place.
        Condition condition = new Condition(tfId.getText());
        condition.setDescription(tfDescription.getText());
        for (Node row : vbTests.getChildren()) {
            List<Node> cells = ((HBox) row).getChildren();
            Test test = new Test((String) ((ComboBox<?>) cells.get(0)).getValue());
            for (Node pair : ((FlowPane) cells.get(1)).getChildren()) {
                List<Node> pairCells = ((HBox) pair).getChildren();
                // Each pair is stored under its attribute name, in the order the pairs appear in
                // the row.
                test.setValue((String) ((ComboBox<?>) pairCells.get(0)).getValue(),
                              ((ComboBox<?>) pairCells.get(1)).getEditor().getText());
            }
            condition.addTest(test);
        }
        return condition;
    }

    @FXML
    private void apply(ActionEvent event) {
        Condition condition = buildCondition();
        if (edited != null) {
            // rename is given the old and new id before the swap. Its returned list is not looked
            // at here.
            AppController.getPdscRoot().getPdscConditions().rename(edited.getId(), condition.getId());
            // Replaced at the original index so that the condition keeps its place in the list.
            conditions().set(conditions().indexOf(edited), condition);
        } else {
            conditions().add(condition);
        }
        LOG.trace("Condition applied: " + condition.getId());
        refreshAndClose();
    }

    /**
     * Deletes the condition, unless something uses it.
     */
    @FXML
    private void delete(ActionEvent event) {
        // Renaming to the same id serves only to obtain the list of users of this id.
        List<String> users = AppController.getPdscRoot().getPdscConditions().rename(edited.getId(), edited.getId());
        if (!users.isEmpty()) {
            // Deletion is refused and the window stays open, so the user can still edit or cancel.
            new ConfiguratorAlert().alertError("Condition " + edited.getId() + " is used by:\n" + String.join("\n", users));
            return;
        }
        conditions().remove(edited);
        refreshAndClose();
    }

    private void refreshAndClose() {
        // The parent refreshes its rows, the project is marked unsaved, and the window closes.
        parentController.update();
        AppController.setProjectNotSaved(true);
        closeFrame();
    }

    @FXML
    private void cancel(ActionEvent event) {
        closeFrame();
    }

    /**
     * Shows the previous condition of the list; edits not applied are dropped.
     */
    @FXML
    private void previous(ActionEvent event) {
        // The parent moves to its previous condition and returns that row, which is shown in the
        // current mode.
        update(parentController.prevCondition(), updateType);
    }

    /**
     * Shows the next condition of the list; edits not applied are dropped.
     */
    @FXML
    private void next(ActionEvent event) {
        update(parentController.nextCondition(), updateType);
    }
}

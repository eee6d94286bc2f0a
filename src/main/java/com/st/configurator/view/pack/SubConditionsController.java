/*
 * Shows the pack's conditions in a tree table and opens a condition editor popup to create, edit
 * or clone a condition. Each condition is a top-level row, and each of its deny, accept and
 * require tests is a child row. initialize() must run first because it installs the hidden root
 * whose children update() rebuilds from the conditions held by AppController. The edit and clone
 * buttons record the clicked row in indexOfEditedCondition. prevCondition() and nextCondition()
 * then move that index between condition rows, and the popup receives this controller as its
 * parent, which gives it access to these package-private methods and getters.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.configurator.controller.AppController;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.log4j.Logger;

public class SubConditionsController implements Initializable {

  static final Logger LOG = Logger
                                  .getLogger(SubConditionsController.class.getName());

  @FXML
  private TreeTableView<UITableCondition> ttvConditions;
  @FXML
  private TreeTableColumn<UITableCondition, String> ttcCondition;
  @FXML
  private TreeTableColumn<UITableCondition, String> ttcDescription;
  @FXML
  private TreeTableColumn<UITableCondition, String> ttcClone;
  @FXML
  private TreeTableColumn<UITableCondition, String> ttcEdit;

  private SubPdscViewController parentController;

  @FXML
  private Button btnCollapse;
  @FXML
  private Button btnExpand;
  @FXML
  private Button btnAddCondition;

  /**
   * Visible row index of the condition being edited, counting test rows while conditions are
   * expanded. The edit and clone buttons set it, and prevCondition() and nextCondition() move it;
   * addCondition() leaves it unchanged.
   */
  private int indexOfEditedCondition;

  /**
   * Number of conditions in the model, used only to build the pane title in update().
   */
  private int nbConditions;
  /**
   * Total rows built by update(): one per condition plus one per test. For example, two conditions
   * with three tests between them give 5.
   */
  private int nbConditionItems;
  /**
   * Tree item of the last condition in model order, reassigned for each condition in update();
   * isLastCondition() compares against its value.
   */
  private TreeItem<UITableCondition> lastCondition;

  /**
   * Flat list of every condition and test item in display order, each condition directly followed
   * by its deny, accept and require tests.
   */
  private ArrayList<TreeItem<UITableCondition>> conditionItemList;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    // Initialization of the condition list of tree item
    conditionItemList = new ArrayList<>();
    // Initialization of the tree table
    TreeItem<UITableCondition> root = new TreeItem<>(
                                                     new UITableCondition("Root",
                                                                          "",
                                                                          "", ""));
    // The placeholder root is hidden, so the top-level rows are the conditions; update() only
    // replaces the root's children, never the root itself.
    ttvConditions.setRoot(root);
    ttvConditions.setShowRoot(false);

    // TreeItemPropertyValueFactory reads the named property from each row's UITableCondition; the
    // clone and edit columns get the strings that decide whether a button is drawn.
    ttcCondition
                .setCellValueFactory(new TreeItemPropertyValueFactory<UITableCondition, String>("conditionName"));
    ttcDescription
                   .setCellValueFactory(new TreeItemPropertyValueFactory<UITableCondition, String>("description"));
    ttcClone
                .setCellValueFactory(new TreeItemPropertyValueFactory<UITableCondition, String>("clone"));
    ttcEdit
               .setCellValueFactory(new TreeItemPropertyValueFactory<UITableCondition, String>("edit"));

    // Draws a clone button only in cells whose value is exactly "clone", so other rows show
    // nothing. Text and graphic are cleared first because cells are reused for different rows
    // while scrolling.
    Callback<TreeTableColumn<UITableCondition, String>, TreeTableCell<UITableCondition, String>> cellFactoryClone = (
        TreeTableColumn<UITableCondition, String> column) -> {
      return new TreeTableCell<UITableCondition, String>() {
        @Override
        public void updateItem(String item, boolean empty) {
          super.updateItem(item, empty);
          setText(null);
          setGraphic(null);

          if (!empty) {
            if (item.equals("clone")) {
              Button btn = new Button("");
              btn.setOnAction(editOrCloneConditionButtonHandler);
              btn.getStyleClass().add("clone-button");
              // The id doubles as the update type that editOrCloneConditionButtonHandler passes to
              // the popup.
              btn.setId("clone");
              btn.addEventHandler(MouseEvent.MOUSE_ENTERED,
                                  new EventHandler<MouseEvent>() {
                                    @Override
                                    public void handle(MouseEvent e) {
                                      Button btn = (Button) e.getSource();
                                      // The button sits in the cell, whose parent is the row, so
                                      // two getParent() steps reach the row; hovering selects it
                                      // so the highlighted row matches the button under the
                                      // pointer.
                                      TreeTableRow row = (TreeTableRow) btn
                                                                           .getParent()
                                                                           .getParent();
                                      ttvConditions.getSelectionModel()
                                                   .select(row.getIndex());
                                    }
                                  });
              setGraphic(btn);
              setText(null);
            }
          }
        }
      };
    };

    // Works like the clone factory, but for the value "edit", and uses "edit" as the button id and
    // update type.
    Callback<TreeTableColumn<UITableCondition, String>, TreeTableCell<UITableCondition, String>> cellFactoryEdit = (
        TreeTableColumn<UITableCondition, String> column) -> {
      return new TreeTableCell<UITableCondition, String>() {
        @Override
        public void updateItem(String item, boolean empty) {
          super.updateItem(item, empty);
          setText(null);
          setGraphic(null);

          if (!empty) {
            if (item.equals("edit")) {
              Button btn = new Button("");
              btn.setOnAction(editOrCloneConditionButtonHandler);
              btn.getStyleClass().add("edit18-button");
              btn.setId("edit");
              btn.addEventHandler(MouseEvent.MOUSE_ENTERED,
                                  new EventHandler<MouseEvent>() {
                                    @Override
                                    public void handle(MouseEvent e) {
                                      Button btn = (Button) e.getSource();
                                      TreeTableRow row = (TreeTableRow) btn
                                                                           .getParent()
                                                                           .getParent();
                                      ttvConditions.getSelectionModel()
                                                   .select(row.getIndex());
                                    }
                                  });
              setGraphic(btn);
              setText(null);
            }
          }
        }
      };
    };

    ttcClone.setCellFactory(cellFactoryClone);
    ttcEdit.setCellFactory(cellFactoryEdit);
    // TreeTableViews column resizing
    ttvConditions.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
    // Column size
    ttcCondition.setMaxWidth(1f * Integer.MAX_VALUE * 25); // 25 %
    ttcDescription.setMaxWidth(1f * Integer.MAX_VALUE * 55); // 55 %
    // Button columns
    ttcEdit.setMinWidth(40.0f);
    // Equal minimum and maximum widths pin both button columns at 40 pixels, so only the text
    // columns share the resized width.
    ttcClone.setMinWidth(40.0f);
    ttcEdit.setMaxWidth(40.0f);
    ttcClone.setMaxWidth(40.0f);
    ttcEdit.setStyle("-fx-alignment: CENTER;");
    ttcClone.setStyle("-fx-alignment: CENTER;");
  }

  /**
   * Called when edit (or clone) button is pressed
   */
  EventHandler<ActionEvent> editOrCloneConditionButtonHandler = new EventHandler<ActionEvent>() {
    @Override
    public void handle(ActionEvent event) {
      // Get the selected condition to edit
      Button btn = (Button) event.getSource();
      // Button to cell to row, as in the hover handlers; the row index counts visible rows,
      // including any expanded test rows above it.
      TreeTableRow<UITableCondition> row = (TreeTableRow<UITableCondition>) btn
                                                                                .getParent()
                                                                                .getParent();
      UITableCondition uiCondition = row.getTreeItem().getValue();
      indexOfEditedCondition = row.getIndex();
      ttvConditions.getSelectionModel().select(indexOfEditedCondition);
      LOG.trace("Edit condition line " + indexOfEditedCondition);
      // Open popup on new condition pane to modify or clone existing
      // condition
      openConditionPopup(uiCondition, btn.getId());
      // Runs only after the editor closes, because openConditionPopup blocks in showAndWait.
      event.consume();
    }
  };

  /**
   * Open pop up to edit conditions
   * @param uiCondition
   * @param updateType
   */
  private void openConditionPopup(UITableCondition uiCondition,
                                  String updateType) {

    try {
      // Each call loads a fresh FXML tree and a new controller, so no popup state carries over
      // between openings.
      FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackCondition.fxml"));
      Pane pane = loader.load();
      PopPackConditionController popPackConditionController = loader.getController();
      Stage stage = new Stage();
      stage.setTitle("Condition editor");
      stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
      popPackConditionController.setStageAndPane(stage, pane);
      // Passing this controller as parent gives the popup access to the navigation methods and
      // getters below.
      popPackConditionController.setParentController(this);
      popPackConditionController.update(uiCondition, updateType);
      // Blocks until the editor window is closed. If the FXML fails to load, the exception is only
      // logged and no window appears.
      stage.showAndWait();
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  /**
   * Update conditions pane with the pdsc conditions
   */
  public void update() {
    // Clear the tree table conditions root children
    ttvConditions.getRoot().getChildren().clear();
    // Counted from the model rather than from the rows built below.
    nbConditions = AppController.getPdscRoot().getPdscConditions()
                                .getConditionsList().size();
    // Clear the condition item list
    conditionItemList.clear();
    nbConditionItems = 0;

    parentController.setTitledPaneConditions("Conditions (" + nbConditions
                                             + ")");
    // Loop on conditions to add conditions and associated list of tests
    for (Condition condition : AppController.getPdscRoot().getPdscConditions()
                                            .getConditionsList()) {

      UITableCondition uiTableCondition = new UITableCondition(condition);
      TreeItem<UITableCondition> item = new TreeItem<>(uiTableCondition);
      conditionItemList.add(item);
      // Overwritten for each condition, so after the loop it holds the last one.
      lastCondition = item;
      // Tree items for deny
      for (Test test : condition.getDenyList()) {
        UITableCondition uiTest = new UITableCondition("deny",
                                                       conditionExpression(test));
        TreeItem<UITableCondition> subItem = new TreeItem<>(uiTest);
        item.getChildren().add(subItem);
        conditionItemList.add(subItem);
        nbConditionItems++;
      }
      // Tree items for accept
      for (Test test : condition.getAcceptList()) {
        UITableCondition uiTest = new UITableCondition("accept",
                                                       conditionExpression(test));
        TreeItem<UITableCondition> subItem = new TreeItem<>(uiTest);
        item.getChildren().add(subItem);
        conditionItemList.add(subItem);
        nbConditionItems++;
      }
      // Tree items for require
      for (Test test : condition.getRequireList()) {
        UITableCondition uiTest = new UITableCondition("require",
                                                       conditionExpression(test));
        TreeItem<UITableCondition> subItem = new TreeItem<>(uiTest);
        item.getChildren().add(subItem);
        conditionItemList.add(subItem);
        nbConditionItems++;
      }
      // The condition is attached to the root only after its tests are built, and counted once
      // here, so nbConditionItems equals conditions plus tests.
      ttvConditions.getRoot().getChildren().add(item);
      nbConditionItems++;
    }
    ttvConditions.getRoot().setExpanded(true);
    // Every condition is expanded so its test rows are visible; the row indices used by the button
    // handler, prevCondition() and nextCondition() therefore include test rows.
    for (TreeItem<UITableCondition> leaf : ttvConditions.getRoot()
                                                        .getChildren()) {
      leaf.setExpanded(true);
    }

  }

  /**
   * Makes condition expression for description
   * @param test
   * @return
   */
  private String conditionExpression(Test test) {
    // Writes each attribute as name="value", separated by single spaces. Attributes a and b with
    // values 1 and 2 give a="1" b="2"; no attributes give an empty string. An empty builder means
    // the first pair is being written, so no separator is added.
    StringBuilder strBuilder = new StringBuilder();

    for (String attribute : test.getAttributeList()) {
      if (!strBuilder.toString().isEmpty()) {
        strBuilder.append(" ");
      }
      strBuilder.append(attribute);
      strBuilder.append("=\"");
      strBuilder.append(test.getValue(attribute));
      strBuilder.append("\"");
    }

    return strBuilder.toString();
  }

  /**
   * Getter of parent controller
   */
  public SubPdscViewController getParentController() {
    return parentController;
  }

  /**
   * Setter of parent controller
   * @param controller
   */
  void setParentController(SubPdscViewController controller) {
    parentController = controller;
  }

  /**
   * Collapse conditions pane
   * @param event
   */
  @FXML
  private void collapse(MouseEvent event) {
    // Only top-level condition items change; collapsing hides the test rows, so every visible row
    // becomes a condition and the row indices shift.
    for (TreeItem<UITableCondition> leaf : ttvConditions.getRoot()
                                                        .getChildren()) {
      leaf.setExpanded(false);
    }
  }

  /**
   * Expand conditions pane
   * @param event
   */
  @FXML
  private void expand(MouseEvent event) {
    // Shows the test rows again, restoring the row numbering that update() produces.
    for (TreeItem<UITableCondition> leaf : ttvConditions.getRoot()
                                                        .getChildren()) {
      leaf.setExpanded(true);
    }
  }

  /**
   * Add Condition open a pop-up screen
   * @param event
   */
  @FXML
  private void addCondition(MouseEvent event) {
    // Open popup on new condition pane to modify or clone existing condition
    openConditionPopup(new UITableCondition(), "new");
    // Reached only after the blocking editor closes; indexOfEditedCondition is not reset for a new
    // condition.
    event.consume();
  }

  /**
   * Selects previous condition and set indexOfEditedCondition to its index
   */
  UITableCondition prevCondition() {
    // Stops at row 0 so the index never goes negative; from the first condition, that same
    // condition is returned.
    if (indexOfEditedCondition > 0) {
      indexOfEditedCondition--;
    }
    // A test row stands for its condition, the parent of the row; a condition row (the previous
    // condition has no test, or the tree is collapsed) stands for itself.
    TreeItem<UITableCondition> item = ttvConditions.getSelectionModel()
                                                   .getModelItem(indexOfEditedCondition);
    // With rows 0 C1, 1 and 2 its tests, and 3 C2, starting from 3 the index drops to 2, which is
    // a test, so its parent C1 and row 0 are chosen.
    indexOfEditedCondition = ttvConditions.getRow(item.getParent() == ttvConditions.getRoot() ? item
                                                                                            : item.getParent());
    LOG.trace("Previous parent : " + indexOfEditedCondition);

    ttvConditions.getSelectionModel().select(indexOfEditedCondition);
    return ttvConditions.getSelectionModel()
                        .getModelItem(indexOfEditedCondition).getValue();
  }

  /**
   * Selects next condition and set indexOfEditedCondition to its index
   */
  UITableCondition nextCondition() {
    // Get the next condition element (skip tests)
    do {
      // Precondition: a condition row must follow the current index, because the loop advances
      // until it finds a row whose parent is the root. With rows 0 C1, 1 and 2 tests, and 3 C2,
      // starting at 0 it stops at 3.
      indexOfEditedCondition++;
    } while (ttvConditions.getSelectionModel()
                          .getModelItem(indexOfEditedCondition).getParent() != ttvConditions.getRoot());
    ttvConditions.getSelectionModel().select(indexOfEditedCondition);
    return ttvConditions.getSelectionModel()
                        .getModelItem(indexOfEditedCondition).getValue();
  }

  /**
   * Getter of line of the edited condition
   * @return indexOfEditedCondition
   */
  int getLineOfEditedCondition() {

    // Zero-based visible row index, not a position in the model's condition list.
    return indexOfEditedCondition;
  }

  /**
   * Getter of number of condition items in the tree table view
   * @return number of condition items in the tree table view
   */
  int getNbConditionItems() {
    // Includes test rows, so it matches the table's row count only while every condition is
    // expanded.
    return nbConditionItems;
  }

  /**
   * 
   * @param uiCondition
   * @return true if the current condition being edited/cloned is the
   *         last
   *         condition
   */
  boolean isLastCondition(UITableCondition uiCondition) {
    // Compares values with UITableCondition.equals against the item recorded by the latest
    // update().
    return lastCondition.getValue().equals(uiCondition);
  }

}

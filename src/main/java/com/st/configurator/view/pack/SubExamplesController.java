/*
 * Lists the pack's examples as flat rows under the hidden root of a tree table, and opens an
 * example editor popup from a row's edit button or for a new example. initialize() must create the
 * root before update() rebuilds its rows from AppController's example list and sets the parent
 * pane's title. indexOfEditedItem holds the row of the example being edited, or -1 for a new one,
 * and the popup receives this controller as its parent. Editors with many combo boxes are shown
 * through a background task while a non-modal waiting popup is displayed.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.examples.Example;
import com.st.configurator.controller.AppController;
import com.st.configurator.view.PopupGenericController;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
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

public class SubExamplesController implements
                                  Initializable {

  static final Logger LOG = Logger
                                  .getLogger(SubExamplesController.class.getName());

  @FXML
  private TreeTableView<UITableExample> ttvExamples;
  @FXML
  private TreeTableColumn<UITableExample, String> ttcExample;
  @FXML
  private TreeTableColumn<UITableExample, String> ttcVersion;
  @FXML
  private TreeTableColumn<UITableExample, String> ttcDescription;
  @FXML
  private TreeTableColumn<UITableExample, String> ttcEdit;

  private SubPdscViewController parentController;

  /**
   * Row index of the example being edited; -1 marks a new example.
   */
  private int indexOfEditedItem;
  /**
   * Number of examples added by the last update().
   */
  private int nbItems;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    // indexOfEditedItem = -1 mean that no example has been edited and that the
    // dialog box is for a new example
    indexOfEditedItem = -1;
    // Initialization of the tree table
    TreeItem<UITableExample> root = new TreeItem<>(new UITableExample());
    // Examples have no children, so each visible row index equals the example's position in the
    // list returned by getExamplesList(true).
    ttvExamples.setRoot(root);
    ttvExamples.setShowRoot(false);

    // The strings itemIdForDisplay, version, description and edit are property names looked up on
    // each row's UITableExample.
    ttcExample
              .setCellValueFactory(new TreeItemPropertyValueFactory<UITableExample, String>("itemIdForDisplay"));
    ttcVersion
               .setCellValueFactory(new TreeItemPropertyValueFactory<UITableExample, String>("version"));
    ttcDescription
                   .setCellValueFactory(new TreeItemPropertyValueFactory<UITableExample, String>("description"));
    ttcEdit
               .setCellValueFactory(new TreeItemPropertyValueFactory<UITableExample, String>("edit"));

    // Draws an edit button only where the edit property is exactly "edit"; text and graphic are
    // cleared first because cells are reused.
    Callback<TreeTableColumn<UITableExample, String>, TreeTableCell<UITableExample, String>> cellFactoryEdit = (
        TreeTableColumn<UITableExample, String> column) -> {
      return new TreeTableCell<UITableExample, String>() {
        @Override
        public void updateItem(String item,
                               boolean empty) {
          super.updateItem(item, empty);
          setText(null);
          setGraphic(null);

          if (!empty) {
            if (item.equals("edit")) {
              Button btn = new Button("");
              btn.setOnAction(editOrCloneExampleButtonHandler);
              btn.getStyleClass().add("edit18-button");
              btn.setId("edit");
              btn.addEventHandler(MouseEvent.MOUSE_ENTERED,
                                  e -> {
                                    Button source = (Button) e.getSource();
                                    // Button to cell to row; hovering selects the row under the
                                    // button.
                                    TreeTableRow row = (TreeTableRow) source
                                                                            .getParent()
                                                                            .getParent();
                                    ttvExamples.getSelectionModel()
                                               .select(row.getIndex());
                                  });
              setGraphic(btn);
              setText(null);
            }
          }
        }
      };
    };

    ttcEdit.setCellFactory(cellFactoryEdit);
    // TreeTableViews column resizing
    ttvExamples.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
    // Column size
    ttcExample.setMaxWidth(1f * Integer.MAX_VALUE * 20); // 20 %
    ttcVersion.setMaxWidth(1f * Integer.MAX_VALUE * 10); // 10 %
    ttcDescription.setMaxWidth(1f * Integer.MAX_VALUE * 50); // 50 %
    // Button columns
    ttcEdit.setMinWidth(40.0f);
    ttcEdit.setMaxWidth(40.0f);
    ttcEdit.setStyle("-fx-alignment: CENTER;");
  }

  /**
   * Called when edit (or clone) button is pressed
   */
  private EventHandler<ActionEvent> editOrCloneExampleButtonHandler = new EventHandler<ActionEvent>() {
    @Override
    public void handle(ActionEvent event) {
      // Get the selected example to modify
      Button btn = (Button) event.getSource();
      TreeTableRow<UITableExample> row = (TreeTableRow<UITableExample>) btn
                                                                           .getParent()
                                                                           .getParent();
      UITableExample uiExample = row.getTreeItem().getValue();
      // Stored before the popup opens, so the popup can read it back through
      // getLineOfEditedItem().
      indexOfEditedItem = row.getIndex();
      ttvExamples.getSelectionModel().select(indexOfEditedItem);

      // Open popup on example pane to modify existing example
      openExampleEditionPopup(uiExample);
      event.consume();
    }
  };

  /**
   * Open pop up to edit example
   */
  private void openExampleEditionPopup(UITableExample uiExample) {
    // These stay null if loading fails, so the checks below skip showing anything.
    PopPackExampleController popPackExampleController = null;
    Stage stage = null;
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackExample.fxml"));
      Pane pane = loader.load();
      popPackExampleController = loader.getController();
      stage = new Stage();
      stage.setTitle("Example editor");
      stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
      popPackExampleController.setStageAndPane(stage, pane);
      popPackExampleController.setParentController(this);
      popPackExampleController.update(uiExample);
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }

    if (stage != null && popPackExampleController != null) {
      // Editors with more than six combo boxes are opened through a background task, with a
      // waiting popup shown meanwhile; smaller ones open directly.
      if (popPackExampleController.nbComboBox() > 6) {
        // create a task that shows the editor stage on the FX thread
        Stage finalStage = stage;
        // The task runs off the FX thread, only posts showAndWait back to it with
        // Platform.runLater, and returns. Success therefore means the editor was queued, not that
        // it was closed.
        Task<Void> task = new Task<Void>() {
          @Override
          protected Void call() {
            Platform.runLater(() -> {
              finalStage.showAndWait();
            });
            return null;
          }
        };
        // open a non modal waiting popup
        Stage waitStage = new Stage();
        try {
          FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popupGeneric.fxml"));
          Pane pane = loader.load();
          PopupGenericController popupGenericController = loader.getController();
          popupGenericController.setStageAndPaneNonModal(waitStage, pane);
          popupGenericController.update("Please Wait. Opening example editor...",
                                        "",
                                        "WAITING_POPUP");
          // Shown before the task starts; if the waiting popup's FXML fails to load, the task
          // still runs and the editor still opens.
          waitStage.show();
        } catch (IOException ex) {
          LOG.fatal("Exception caught", ex);
        }
        new Thread(task).start();
        // When the task is finished, close the waiting pop up
        task.setOnSucceeded(taskFinishEvent -> {
          waitStage.close();
        });
      } else {
        // Blocks until the editor closes.
        stage.showAndWait();
      }
    }
  }

  /**
   * Update examples pane
   */
  void update() {

    // Clear the tree tables examples root children
    ttvExamples.getRoot().getChildren().clear();
    // Reset so the count reflects only this rebuild.
    nbItems = 0;

    // Loop on PDSC examples
    List<Example> examples = AppController.getPdscRoot().getPdscExamples()
                                          .getExamplesList(true);
    for (Example example : examples) {
      nbItems++;
      // create UI tree table object and add to tree table
      UITableExample uiTableExample = new UITableExample(example);
      TreeItem<UITableExample> item = new TreeItem<>(uiTableExample);

      ttvExamples.getRoot().getChildren().add(item);
    }
    // After the loop examples.size() equals nbItems, because every example gets exactly one row.
    parentController.setTitledPaneExamples("Examples (" + examples.size()
                                           + ")");

  }

  /**
   * Setter of the parent pane controller
   * 
   * @param parentController
   */
  void setParentController(SubPdscViewController parentController) {
    this.parentController = parentController;
  }

  /**
   * Add example: open a new popup with empty text fields
   */
  @FXML
  private void addExample() {
    // Marks the popup as creating a new example, so getLineOfEditedItem() returns 0.
    indexOfEditedItem = -1;
    // Open popup on new example pane
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackExample.fxml"));
      Pane pane = loader.load();
      PopPackExampleController exampleController = loader.getController();
      Stage stage = new Stage();
      stage.setTitle("Example editor");
      stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
      exampleController.setStageAndPane(stage, pane);
      exampleController.setParentController(this);
      // The popup controller's update() is not called, so the editor opens with empty fields; it
      // is shown directly, whatever its combo box count.
      stage.showAndWait();
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  /**
   * @return the line of the edited item
   */
  public int getLineOfEditedItem() {
    // Converts the zero-based row to a one-based line: row 0 gives 1, and -1 for a new example
    // gives 0.
    return indexOfEditedItem + 1;
  }

  /**
   * @return the nbItems
   */
  public int getNbItems() {
    return nbItems;
  }
}

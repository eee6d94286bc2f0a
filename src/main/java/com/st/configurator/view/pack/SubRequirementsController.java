/*
 * Builds three tables, for the required packages, compilers and languages, from the pdsc
 * requirements. Each column is set up from its id: the clone and edit ids get a button cell, any
 * other id becomes the property name its cells read. Those buttons and the add buttons open a
 * modal popup with this controller as parent. The add, update and delete methods edit the lists
 * returned by requirements, and update rebuilds one table from them with new row wrappers, so a
 * list change shows only after update is called for that type.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.requirements.Compiler;
import com.st.components.pdscmanager.xml.requirements.Language;
import com.st.components.pdscmanager.xml.requirements.Package;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorConstants;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.log4j.Logger;

/**
 * Requirements pane: one table each for the required packages, compilers and languages, with
 * clone and edit buttons on each row. The columns are named after the row properties they show.
 */
public class SubRequirementsController implements Initializable {

    static final Logger LOG = Logger.getLogger(SubRequirementsController.class.getName());

    @FXML
    private TableView<UITableReq> tvPackages;
    @FXML
    private TableView<UITableReq> tvCompilers;
    @FXML
    private TableView<UITableReq> tvLanguages;

    @Override
    @SuppressWarnings("unchecked")
    public void initialize(URL url, ResourceBundle rb) {
        // Every column needs an id: it serves both as the property name and as the marker for the
        // button columns.
        for (TableView<UITableReq> table : List.of(tvPackages, tvCompilers, tvLanguages)) {
            // The constrained policy shares the table's width among its columns instead of leaving
            // a filler column.
            table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
            for (TableColumn<UITableReq, ?> column : table.getColumns()) {
                String property = column.getId();
                if (property.equals(ConfiguratorConstants.CLONE_ITEM) || property.equals(ConfiguratorConstants.EDIT_ITEM)) {
                    ((TableColumn<UITableReq, String>) column).setCellFactory(c -> new TableCell<UITableReq, String>() {
                        @Override
                        protected void updateItem(String item, boolean empty) {
                            super.updateItem(item, empty);
                            // A new button is built on each updateItem call, but an empty cell
                            // gets a null graphic, so blank rows show no button.
                            Button btn = new Button("");
                            btn.getStyleClass().add(property.equals(ConfiguratorConstants.CLONE_ITEM) ? "clone-button" : "edit18-button");
                            // The button id and the updateType given to the popup are both the
                            // column id, clone or edit.
                            btn.setId(property);
                            // The row item is read at click time, so a reused cell acts on the
                            // requirement it now shows.
                            btn.setOnAction(e -> openRequirementPopup(getTableRow().getItem(), property));
                            setGraphic(empty ? null : btn);
                        }
                    });
                } else {
                    ((TableColumn<UITableReq, String>) column).setCellValueFactory(new PropertyValueFactory<>(property));
                }
            }
        }
        // All three tables are filled once here; later calls refresh one type at a time.
        update(ConfiguratorConstants.PACKAGE);
        update(ConfiguratorConstants.COMPILER);
        update(ConfiguratorConstants.LANGUAGE);
    }

    /**
     * Refreshes the table of the type from the pdsc requirements.
     */
    void update(String reqType) {
        // A type other than the three known ones refreshes nothing.
        switch (reqType) {
            case ConfiguratorConstants.PACKAGE:
                tvPackages.getItems().clear();
                // requirements returns List<Object>, so each element is cast back to the concrete
                // type this table holds.
                requirements(reqType).forEach(req -> tvPackages.getItems().add(new UITableReq((Package) req)));
                break;
            case ConfiguratorConstants.COMPILER:
                tvCompilers.getItems().clear();
                requirements(reqType).forEach(req -> tvCompilers.getItems().add(new UITableReq((Compiler) req)));
                break;
            case ConfiguratorConstants.LANGUAGE:
                tvLanguages.getItems().clear();
                requirements(reqType).forEach(req -> tvLanguages.getItems().add(new UITableReq((Language) req)));
                break;
            default:
                break;
        }
    }

    /**
     * @return the live pdsc list of the requirements of that type
     */
    @SuppressWarnings("unchecked")
    private List<Object> requirements(String reqType) {
        switch (reqType) {
            case ConfiguratorConstants.PACKAGE:
                // The cast through List<?> changes only the static type and copies nothing, so
                // add, set and remove through it act on the list the pdsc requirements returned.
                return (List<Object>) (List<?>) AppController.getPdscRoot().getPdscRequirements().getPackagesList();
            case ConfiguratorConstants.COMPILER:
                return (List<Object>) (List<?>) AppController.getPdscRoot().getPdscRequirements().getCompilersList();
            // Any type other than package or compiler gets the languages list, unlike update,
            // which ignores unknown types.
            default:
                return (List<Object>) (List<?>) AppController.getPdscRoot().getPdscRequirements().getLanguagesList();
        }
    }

    void deleteRequirement(UITableReq uiReq) {
        // remove matches by equals and takes out only the first match; nothing changes if none is
        // found.
        requirements(uiReq.type).remove(uiReq.getRequirement());
    }

    void updateRequirement(UITableReq oldReq, UITableReq updatedReq) {
        List<Object> list = requirements(oldReq.type);
        // The old requirement must be in the list: otherwise indexOf gives -1 and set throws
        // IndexOutOfBoundsException. The replacement keeps the old position.
        list.set(list.indexOf(oldReq.getRequirement()), updatedReq.getRequirement());
    }

    void addRequirement(UITableReq uiReq) {
        // New requirements go to the end of the list.
        requirements(uiReq.type).add(uiReq.getRequirement());
    }

    /**
     * Add button of a table: its user data is the requirement type.
     */
    @FXML
    private void newRequirement(ActionEvent event) {
        UITableReq uiReq;
        // The add button's user data names the type; anything but package or compiler creates a
        // language.
        switch ((String) ((Node) event.getSource()).getUserData()) {
            case ConfiguratorConstants.PACKAGE:
                // The new requirement starts with empty fields for the popup to fill.
                uiReq = new UITableReq(new Package("", "", ""));
                break;
            case ConfiguratorConstants.COMPILER:
                uiReq = new UITableReq(new Compiler("", ""));
                break;
            default:
                uiReq = new UITableReq(new Language("", ""));
        }
        openRequirementPopup(uiReq, ConfiguratorConstants.NEW_ITEM);
    }

    private void openRequirementPopup(UITableReq uiReq, String updateType) {
        try {
            // A fresh popup and controller are loaded each time.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackNewReq.fxml"));
            Pane pane = loader.load();
            PopPackNewReqController reqController = loader.getController();
            // The parent and the row are given before the stage exists, so the popup's controller
            // is ready when it is positioned and shown.
            reqController.setParentController(this);
            reqController.update(uiReq, updateType);

            Stage stage = new Stage();
            stage.setTitle("Requirement");
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            // Application modality blocks input to every other window until this popup closes.
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.initStyle(StageStyle.UNDECORATED);
            stage.setScene(new Scene(pane));
            // The stage is handed over before setStagePosition, after the scene is set.
            PopPackNewReqController.setStage(stage);
            reqController.setStagePosition();
            // showAndWait returns only when the popup is closed.
            stage.showAndWait();
        } catch (IOException ex) {
            // A load failure is logged and no popup is shown.
            LOG.fatal("Exception caught", ex);
        }
    }
}

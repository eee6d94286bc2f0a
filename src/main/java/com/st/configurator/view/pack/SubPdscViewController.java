/*
 * Registers itself with AppController when loaded, gives the conditions and examples sub-panes
 * this controller as parent and fills them, shows the licence target, and builds the components
 * tree table. updateComponents rebuilds that tree from the pdsc root on every call. The static
 * showFilesTarget loads the popup that picks a pack target for files on disk, lets the caller wire
 * its parent and files, and blocks until it closes. The licence here, the example folder and the
 * taxonomy doc all go through it. getPendingApply gathers the names of panes with unapplied edits.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorConstants;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

/**
 * Container of the pack view: it holds the pack panes and registers itself with AppController
 * when loaded.
 */
public class SubPdscViewController implements Initializable {

    static final Logger LOG = Logger.getLogger(SubPdscViewController.class.getName());

    @FXML
    private TitledPane tpConditions;
    @FXML
    private TitledPane tpExamples;
    @FXML
    private SubConditionsController subConditionsController;
    @FXML
    private SubExamplesController subExamplesController;
    @FXML
    private Label lblLicense;
    @FXML
    private TitledPane tpComponents;
    @FXML
    private TreeTableView<UITableItem> ttvComponents;
    @FXML
    private TreeTableColumn<UITableItem, String> ttcComponent, ttcComponentVersion, ttcComponentDescription, ttcComponentEdit;
    @FXML
    SubTaxonomyController subTaxonomyController;
    @FXML
    SubTreeFilesController subTreeFilesController;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        AppController.setSubPdscViewController(this);
        // Each sub-pane gets its parent before its update, so it already has this controller while
        // it fills itself.
        subConditionsController.setParentController(this);
        subConditionsController.update();
        subExamplesController.setParentController(this);
        subExamplesController.update();
        lblLicense.setText(AppController.getPdscRoot().getLicense());
        // The root is an empty placeholder, hidden, so bundles, components and APIs show as
        // top-level rows; updateComponents keeps this root and replaces only its children.
        ttvComponents.setRoot(new TreeItem<>(new UITableItem()));
        ttvComponents.setShowRoot(false);
        // TreeItemPropertyValueFactory looks up the named property on the row's UITableItem, so
        // each string here must match a property of the item classes.
        ttcComponent.setCellValueFactory(new TreeItemPropertyValueFactory<>("itemIdForDisplay"));
        ttcComponentVersion.setCellValueFactory(new TreeItemPropertyValueFactory<>("version"));
        ttcComponentDescription.setCellValueFactory(new TreeItemPropertyValueFactory<>("description"));
        ttcComponentEdit.setCellValueFactory(new TreeItemPropertyValueFactory<>("edit"));
        // Cells are reused as rows scroll, so the graphic is set on every call: a new edit button
        // for a filled cell, null for an empty one, so blank rows show no stale button.
        ttcComponentEdit.setCellFactory(column -> new TreeTableCell<UITableItem, String>() {
            @Override
            protected void updateItem(String value, boolean empty) {
                super.updateItem(value, empty);
                Button btn = null;
                if (!empty) {
                    btn = new Button();
                    btn.getStyleClass().add("edit18-button");
                    // The row item is read when the button is clicked, not when the cell is built,
                    // so a reused cell opens the item it now shows; the item's type picks the kind
                    // of editor.
                    btn.setOnAction(event -> PopPackComponentController.open(getTableRow().getItem().getType(), getTableRow().getItem()));
                }
                setGraphic(btn);
            }
        });
        updateComponents();
    }

    /**
     * Lists the bundles with their components, then the standalone components, then the APIs.
     */
    void updateComponents() {
        TreeItem<UITableItem> root = ttvComponents.getRoot();
        // Clearing first lets this run again after any edit without duplicating rows.
        root.getChildren().clear();
        for (Bundle bundle : AppController.getPdscRoot().getPdscComponents().getBundlesList(false)) {
            TreeItem<UITableItem> bundleItem = new TreeItem<>(new UITableComponent(bundle));
            // Bundles start expanded so their components are visible without a click.
            bundleItem.setExpanded(true);
            for (Component component : bundle.getComponentList()) {
                bundleItem.getChildren().add(new TreeItem<>(new UITableComponent(component)));
            }
            root.getChildren().add(bundleItem);
        }
        for (Component component : AppController.getPdscRoot().getPdscComponents().getComponentsList(false)) {
            root.getChildren().add(new TreeItem<>(new UITableComponent(component)));
        }
        for (Api api : AppController.getPdscRoot().getPdscApis().getApisList(false)) {
            root.getChildren().add(new TreeItem<>(new UITableApi(api)));
        }
        // The count is of top-level rows only: 2 bundles holding 3 components each, 1 standalone
        // component and 1 API give "Components (4)".
        tpComponents.setText("Components (" + root.getChildren().size() + ")");
    }

    /**
     * Opens the editor on a new component, bundle or API, as the button's user data says.
     */
    @FXML
    private void addComponent(ActionEvent event) {
        // The button's user data must be a String naming the type; a null item tells the editor it
        // is creating a new one.
        PopPackComponentController.open((String) ((Node) event.getSource()).getUserData(), null);
    }

    /**
     * Names the panes holding edits not yet applied; an empty string means nothing is pending.
     */
    public String getPendingApply() {
        // Empty names are dropped before joining: "" from the component editor and "Taxonomy" from
        // the taxonomy pane give "Taxonomy", two non-empty names give them on two lines.
        return Stream.of(PopPackComponentController.getPendingApply(), subTaxonomyController.getPendingApply())
                .filter(pending -> !pending.isEmpty()).collect(Collectors.joining("\n"));
    }

    void setTitledPaneConditions(String title) {
        tpConditions.setText(title);
    }

    void setTitledPaneExamples(String title) {
        tpExamples.setText(title);
    }

    /**
     * Sets the pack licence: a file on disk and its path in the pack.
     */
    void setLicense(String sourcePath, String targetInPack) {
        // The root keeps both source and target, while the label shows only the target; the
        // project is then marked unsaved.
        AppController.getPdscRoot().setLicense(sourcePath, targetInPack);
        lblLicense.setText(targetInPack);
        AppController.setProjectNotSaved(true);
    }

    @FXML
    private void setLicenseFile(ActionEvent event) {
        List<File> chosen = PopPackComponentController.choose("Licence file", ConfiguratorConstants.REG_LAST_LICENSE_PATH, false);
        // An empty list means nothing was picked; only the first file chosen is used.
        if (!chosen.isEmpty()) {
            openLicenseTarget(chosen.get(0));
        }
    }

    /**
     * Opens the target popup for the licence file; its apply calls setLicense.
     */
    void openLicenseTarget(File file) {
        // The setup runs before the popup is shown, so it already knows its parent, whose
        // setLicense its apply calls, and the file to place.
        showFilesTarget("Licence file target", target -> {
            target.setParentLicenseController(this);
            target.updateSingleFile(file);
        });
    }

    /**
     * Opens the popup choosing the target in the pack of files on disk; setup gives it its parent
     * controller and its files.
     */
    static void showFilesTarget(String title, Consumer<PopPackComponentFilesTargetController> setup) {
        try {
            // The FXML is loaded afresh on every call, so each popup has its own controller and
            // stage.
            FXMLLoader loader = new FXMLLoader(SubPdscViewController.class.getResource("/fxml/pack/popPackComponentFilesTarget.fxml"));
            Pane pane = loader.load();
            PopPackComponentFilesTargetController targetController = loader.getController();
            Stage stage = new Stage();
            stage.setTitle(title);
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            // The stage and pane are handed over before setup runs, so setup works on a fully
            // wired controller.
            targetController.setStageAndPane(stage, pane);
            setup.accept(targetController);
            // showAndWait blocks the caller until the popup is closed, whether or not a target was
            // applied.
            stage.showAndWait();
        } catch (IOException ex) {
            // If the FXML fails to load, the error is logged, no popup appears and setup is never
            // called.
            LOG.fatal("Exception caught", ex);
        }
    }
}

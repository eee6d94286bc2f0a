/*
 * Shows the pdsc taxonomy descriptions in a table and edits one of them in the fields below it.
 * Selecting a row loads it into the fields; add clears the selection and loads a blank. edited and
 * doc hold what the fields show, and pendingApply records any text change since the last load.
 * apply checks the fields, writes them to edited or appends a new description, then reloads the
 * table and blanks the fields. The doc comes from the files-target popup, given this controller as
 * parent, and is kept as "source::target" with only the target shown.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.common.Description;
import com.st.configurator.controller.AppController;
import com.st.configurator.model.pack.PdscRoot;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

import org.apache.log4j.Logger;

/**
 * The pdsc taxonomy: one description per Cclass and Cgroup, with its doc set through the
 * files-target popup. The fields below the table edit the selected description, or a new one.
 */
public class SubTaxonomyController implements Initializable {

    static final Logger LOG = Logger.getLogger(SubTaxonomyController.class.getName());

    @FXML
    private TableView<Description> tvTaxonomy;
    @FXML
    private TableColumn<Description, String> tcClass, tcGroup, tcDoc, tcText;
    @FXML
    private ComboBox<String> cbTaxonomyClass, cbTaxonomyGroup;
    @FXML
    private TextField tfTaxonomyDoc;
    @FXML
    private TextArea taTaxonomyText;

    /**
     * The description in the fields; null for a new one.
     */
    private Description edited;
    /**
     * The doc in the fields, "source::target".
     */
    private String doc = "";
    private boolean pendingApply;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Each cell gets a fresh property from the getters, so the table does not see later
        // changes; update sets the items again after every edit.
        tcClass.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getCClass()));
        tcGroup.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getCGroup()));
        // The doc column shows only the target part of "source::target".
        tcDoc.setCellValueFactory(cell -> new SimpleStringProperty(PdscRoot.target(cell.getValue().getDoc())));
        tcText.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getText()));
        PopPackComponentController.linkClassToGroups(cbTaxonomyClass, cbTaxonomyGroup, null);
        // A null selection, as when update or addDescription clears it, is ignored here; those
        // methods load the blank themselves.
        tvTaxonomy.getSelectionModel().selectedItemProperty().addListener((o, old, description) -> {
            if (description != null) {
                load(description);
            }
        });
        // Any text change sets the flag, including those made by load itself, which is why load
        // clears it last.
        ChangeListener<String> pending = (o, old, value) -> pendingApply = true;
        for (TextInputControl field : Arrays.asList(cbTaxonomyClass.getEditor(), cbTaxonomyGroup.getEditor(), tfTaxonomyDoc, taTaxonomyText)) {
            field.textProperty().addListener(pending);
        }
        update();
    }

    private List<Description> descriptions() {
        return AppController.getPdscRoot().getPdscTaxonomy().getDescriptionsList();
    }

    private void update() {
        tvTaxonomy.getItems().setAll(descriptions());
        tvTaxonomy.getSelectionModel().clearSelection();
        load(null);
    }

    private void load(Description description) {
        edited = description;
        // A blank description with four empty strings fills the fields for a new entry.
        Description shown = description == null ? new Description("", "", "", "") : description;
        PopPackComponentController.setText(cbTaxonomyClass, shown.getCClass());
        PopPackComponentController.setText(cbTaxonomyGroup, shown.getCGroup());
        taTaxonomyText.setText(shown.getText());
        // doc keeps the full "source::target" while the field shows only the target.
        doc = shown.getDoc();
        tfTaxonomyDoc.setText(PdscRoot.target(doc));
        // This must come after the setText calls above, since each of them fires the pending
        // listener.
        pendingApply = false;
    }

    /**
     * "Taxonomy" when the fields hold edits not yet applied, else "".
     */
    String getPendingApply() {
        // The name is what SubPdscViewController.getPendingApply reports for this pane.
        return pendingApply ? "Taxonomy" : "";
    }

    @FXML
    private void addDescription() {
        // Clearing the selection fires the listener with null, which it ignores, so load(null)
        // blanks the fields here.
        tvTaxonomy.getSelectionModel().clearSelection();
        load(null);
    }

    @FXML
    private void deleteDescription() {
        // Nothing is deleted while the fields hold a new description, or if the user declines the
        // confirmation.
        if (edited != null && ConfiguratorAlert.okToDelete()) {
            descriptions().remove(edited);
            AppController.setProjectNotSaved(true);
            update();
        }
    }

    @FXML
    private void cancel() {
        // Reverts the fields to the stored values of the edited description, or to blanks for a
        // new one.
        load(edited);
    }

    /**
     * Writes the fields to the edited description, or adds a new one. A Cclass and a text are
     * needed, and no two descriptions may share Cclass and Cgroup.
     */
    @FXML
    private void apply() {
        // Cclass and Cgroup are compared and stored trimmed.
        String cclass = cbTaxonomyClass.getEditor().getText().trim();
        String cgroup = cbTaxonomyGroup.getEditor().getText().trim();
        List<String> errors = new ArrayList<>();
        if (cclass.isEmpty()) {
            errors.add("Taxonomy" + ConfiguratorConstants.CLASS_MISSING_ERR);
        }
        if (taTaxonomyText.getText().trim().isEmpty()) {
            errors.add("Taxonomy" + ConfiguratorConstants.DESCRIPTION_MISSING_ERR);
        }
        // identity (other != edited) keeps the edited description from clashing with itself:
        // editing (A, B) while another description has (A, B) adds the error, once for each such
        // match.
        for (Description other : descriptions()) {
            if (other != edited && other.getCClass().equals(cclass) && other.getCGroup().equals(cgroup)) {
                errors.add(ConfiguratorConstants.DESCRIPTION_ALREADY_EXISTS_ERR);
            }
        }
        // All errors are shown in one alert and nothing is written.
        if (!errors.isEmpty()) {
            new ConfiguratorAlert().alertError(String.join("\n", errors));
            return;
        }
        Description description = edited == null ? new Description("", "", "", "") : edited;
        description.setCClass(cclass);
        description.setCGroup(cgroup);
        // The doc is written as held, "" if none was ever chosen.
        description.setDoc(doc);
        description.setText(taTaxonomyText.getText().trim());
        if (edited == null) {
            // A new description is added to the end of the list from descriptions().
            descriptions().add(description);
        }
        AppController.setProjectNotSaved(true);
        // update reloads the table, clears the selection, blanks the fields and resets
        // pendingApply.
        update();
    }

    @FXML
    private void chooseDoc() {
        chooseDoc(PopPackComponentController.choose("Select the doc file", ConfiguratorConstants.REG_LAST_BDOC_PATH, false));
    }

    void chooseDoc(List<File> chosen) {
        // An empty list means nothing was chosen, and no popup opens.
        if (!chosen.isEmpty()) {
            SubPdscViewController.showFilesTarget("Taxonomy doc target", target -> {
                target.setParentTaxonomyController(this);
                target.updateAddFiles(chosen, null, null);
            });
        }
    }

    void setDoc(String sourcePath, String targetInPack) {
        // With source "docs/a.pdf" and target "Documentation/a.pdf", doc becomes
        // "docs/a.pdf::Documentation/a.pdf" and the field shows the target; the description gets
        // it only on apply.
        doc = sourcePath + "::" + targetInPack;
        tfTaxonomyDoc.setText(targetInPack);
    }
}

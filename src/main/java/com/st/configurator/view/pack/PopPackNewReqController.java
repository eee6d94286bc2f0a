/*
 * Popup for creating, cloning, editing or deleting one Package, Compiler or Language requirement
 * of a pack. update must be called first: it stores the requirement and the mode, sets the title
 * and the delete button, shows the fields for the type, attaches the validation listener and fills
 * in the values. checkAllFields enables Apply only while the shown fields are valid. addValue
 * builds a new requirement from the fields, then replaces or adds it in the parent, refreshes the
 * parent's list, marks the project unsaved and closes the shared stage. Dragging the border pane
 * moves the stage.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.requirements.Language;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.Tools;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

public class PopPackNewReqController extends CenteredPopup implements Initializable {

    @FXML
    private ComboBox<String> comboBoxCompiler;
    @FXML
    private Button btnInformation;
    @FXML
    private Label lblVersion;
    @FXML
    private BorderPane newValueWindow;
    @FXML
    private Label lblTitle;
    @FXML
    private Label lblVendor;
    @FXML
    private Button btnDelete;
    @FXML
    private Button btnCancel;
    @FXML
    private Button btnApply;
    @FXML
    private TextField tfName;
    @FXML
    private TextField tfVersion;
    @FXML
    private TextField tfVendor;

    private SubRequirementsController parentController;
    /**
     * Distance from the stage's corner to the point where the mouse was pressed, so that dragging
     * keeps that point under the cursor.
     */
    private double xOffset = 0;
    private double yOffset = 0;
    private UITableReq uiReq;
    private String updateType;
    private String reqType;
    private boolean error;

    private ChangeListener<String> genericListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            checkAllFields();
        }
    };

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Hidden and left out of layout until update shows it for a Compiler requirement.
        comboBoxCompiler.setVisible(false);
        comboBoxCompiler.setManaged(false);
        newValueWindow.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // With the stage at x = 300 and a press at screen x = 350, the offset is -50. A
                // drag to 400 then moves the stage to 350.
                xOffset = stage.getX() - event.getScreenX();
                yOffset = stage.getY() - event.getScreenY();
            }
        });

        newValueWindow.setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                stage.setX(event.getScreenX() + xOffset);
                stage.setY(event.getScreenY() + yOffset);
            }
        });
        newValueWindow.setStyle("-fx-border-color: -pscol-darkblue;");
    }

    @FXML
    private void close(ActionEvent event) {
        popupClose();
    }

    @FXML
    private void delete(ActionEvent event) {
        parentController.deleteRequirement(uiReq);
        // Reads uiReq.type before uiReq is cleared below, so this refresh has to come first.
        parentController.update(uiReq.type);
        uiReq = null;
        AppController.setProjectNotSaved(true);
        popupClose();
    }

    @FXML
    private void popInformation() {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();
        // An unknown type shows no help.
        switch (reqType) {
            case "Package":
                myAlert.alertHtml("/html/reqPack.html");
                break;
            case "Compiler":
                myAlert.alertHtml("/html/reqComp.html");
                break;
            case "Language":
                myAlert.alertHtml("/html/reqLang.html");
                break;
        }
    }

    @FXML
    private void addValue(ActionEvent event) {
        UITableReq uiReqUpdated;
        // An unknown type produces an empty UITableReq.
        switch (reqType) {
            case "Package":
                uiReqUpdated = new UITableReq(
                        new com.st.components.pdscmanager.xml.requirements.Package(
                                tfVendor.getText(),
                                tfName.getText(),
                                tfVersion.getText()
                        )
                );
                break;
            case "Compiler":
                uiReqUpdated = new UITableReq(
                        new com.st.components.pdscmanager.xml.requirements.Compiler(
                                comboBoxCompiler.getValue(),
                                tfVersion.getText()
                        )
                );
                break;
            case "Language":
                uiReqUpdated = new UITableReq(
                        new Language(
                                tfName.getText(),
                                tfVersion.getText()
                        )
                );
                break;
            default:
                uiReqUpdated = new UITableReq();
        }

        // Only "edit" replaces the original requirement. "new" and "clone" both add the built one.
        if (updateType.equals("edit")) {
            parentController.updateRequirement(uiReq, uiReqUpdated);
        } else {
            parentController.addRequirement(uiReqUpdated);
        }

        // Uses the type of the original requirement, which must happen before uiReq is set to
        // null.
        parentController.update(uiReq.type);
        AppController.setProjectNotSaved(true);
        uiReq = null;
        popupClose();
    }

    void setParentController(SubRequirementsController controller) {
        parentController = controller;
    }

    private void popupClose() {
        // The stage is static and shared by every CenteredPopup, so this closes whichever stage
        // setStage stored last.
        stage.close();
    }

    void update(UITableReq uiReq, String updateType) {
        this.uiReq = uiReq;
        this.updateType = updateType;
        // reqType must be set before the listeners fire, because checkAllFields switches on it.
        reqType = uiReq.getType();
		String title = "New requirement ";
        // Any other mode leaves the title and the delete button unchanged.
        switch (updateType) {
            case "new" :
                lblTitle.setText(title + reqType + ".");
                // Unmanaged, the delete button takes no space in the layout for a new or cloned
                // requirement.
                btnDelete.setManaged(false);
                break;
            case "clone" :
                lblTitle.setText(title + reqType + " from copy.");
                btnDelete.setManaged(false);
                break;
            case "edit" :
                lblTitle.setText("Edit requirement " + reqType + ".");
                btnDelete.setManaged(true);
                break;                
        }

        switch (reqType) {
            case "Package":
                lblVersion.setText("Version");
                tfName.textProperty().addListener(genericListener);
                tfVendor.textProperty().addListener(genericListener);
                tfVersion.textProperty().addListener(genericListener);
                tfVersion.setPromptText("MAJOR.MINOR.PATCH[-Pre Rel.][+Build Metadata]");
                tfVendor.setPromptText("Alphanumeric, - and _ chars");
                tfName.setPromptText("Alphanumeric, - and _ chars");
                // Setting the text fires the listener, which runs checkAllFields with the fields
                // filled so far.
                tfName.setText(uiReq.getPack().getName());
                tfVendor.setText(uiReq.getPack().getVendor());
                tfVendor.setManaged(true);
                lblVendor.setManaged(true);
                tfVersion.setText(uiReq.getPack().getVersionRange());
                break;
            case "Compiler":
                comboBoxCompiler.setVisible(true);
                comboBoxCompiler.setManaged(true);
                comboBoxCompiler.valueProperty().addListener(genericListener);
                tfName.setVisible(false);
                tfName.setManaged(false);
                tfVersion.textProperty().addListener(genericListener);
                tfVersion.setPromptText("MAJOR.MINOR.PATCH[-Pre Rel.][+Build Metadata]");
                // Offers only the compiler names from the constants, and the combo box is made
                // non-editable below.
                comboBoxCompiler.getItems().addAll(ConfiguratorConstants.PDSC_REQCOMPILER);
                comboBoxCompiler.setValue(uiReq.getCompiler().getName());
                comboBoxCompiler.setEditable(false);
                tfVendor.setText("");
                tfVendor.setManaged(false);
                lblVendor.setManaged(false);
                tfVersion.setText(uiReq.getVersion());
                break;
            case "Language":
                tfName.textProperty().addListener(genericListener);
                tfVersion.textProperty().addListener(genericListener);
                tfName.setPromptText("See (?) for help");
                tfVersion.setPromptText("See (?) for help");
                tfName.setText(uiReq.getItemIdForDisplay());
                tfVendor.setText("");
                tfVendor.setManaged(false);
                lblVendor.setManaged(false);
                tfVersion.setText(uiReq.getVersion());
                break;
        }
        // Validates once more, because the listeners do not fire when a value set above equals the
        // current one.
        checkAllFields();
    }

    private void checkAllFields() {
        error = false;
        switch (reqType) {
            case "Package":
                error |= Tools.isErrorAndSetStyle(tfName, !Tools.isValidAndNotEmptyPackName(tfName.getText()));
                error |= Tools.isErrorAndSetStyle(tfVendor, !Tools.isValidAndNotEmptyVendorName(tfVendor.getText()));
                // The Package version uses isValidVersion, while the Compiler version below must
                // also be non-empty.
                error |= Tools.isErrorAndSetStyle(tfVersion, !Tools.isValidVersion(tfVersion.getText()));
                break;
            case "Compiler":
                if (comboBoxCompiler.getValue() == null) {
                    // Replacing a null value with "" lets isEmpty run. The change also triggers
                    // the listener, which re-enters checkAllFields one time.
                    comboBoxCompiler.setValue("");
                }
                error |= Tools.isErrorAndSetStyle(comboBoxCompiler, (comboBoxCompiler.getValue()).isEmpty());
                error |= Tools.isErrorAndSetStyle(tfVersion, !Tools.isValidAndNotEmptyVersion(tfVersion.getText()));
                break;
            case "Language":
                error |= Tools.isErrorAndSetStyle(tfName, !Tools.isValidAndNotEmptyLang(tfName.getText()));
                // The version is checked with the same language rule as the name.
                error |= Tools.isErrorAndSetStyle(tfVersion, !Tools.isValidAndNotEmptyLang(tfVersion.getText()));
                break;
        }
        updateOKCancelButtons();
    }

    private void updateOKCancelButtons() {
        // Cancel is always enabled; only Apply follows the error state.
        btnCancel.setDisable(false);
        btnApply.setDisable(error);
    }
}

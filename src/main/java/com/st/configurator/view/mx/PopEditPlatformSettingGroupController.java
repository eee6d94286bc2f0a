package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;
import com.st.configurator.view.pack.CenteredPopup;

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

import org.apache.log4j.Logger;

/**
 * Controller in a pop-up. It is used to rename or delete groups of the platform settings.
 * <br>Extends {@link CenteredPopup}
 */
public class PopEditPlatformSettingGroupController extends CenteredPopup implements Initializable {


	// LOGGERS
	static final Logger LOG = Logger.getLogger(PopEditPlatformSettingGroupController.class.getName());

	// FXML Elements
	@FXML private Button btnDelete;
	@FXML private Button btnRename;
	@FXML private Button btnCancel;
	@FXML private TextField tfGroupName;
	@FXML private ComboBox<String> cbTabName;
	@FXML private Label lblWarning;
	@FXML private BorderPane editGroupWindow;

	/** Name of the Group selected by user when the pop-up is built */
	private String groupToEdit;
	/** Parent controller refreshed after a rename/delete */
	private SubRightMxuiController parentController;

	/**
	 * Drag offset between the pointer and the window corner, captured on press.
	 */
	private double xOffset = 0;
	private double yOffset = 0;


	// ===========================================================
	// INITIALIZE
	// ===========================================================

	/**
	 * Init the pop-up controller ( mouse listener, button / text field parameters ).
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		//Move the Window on drag
		editGroupWindow.setOnMousePressed(new	EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				xOffset = stage.getX() - event.getScreenX();
				yOffset = stage.getY() - event.getScreenY();
			}
		});

		editGroupWindow.setOnMouseDragged(new EventHandler<MouseEvent>() {
			@Override public void handle(MouseEvent event) {
				stage.setX(event.getScreenX() + xOffset);
				stage.setY(event.getScreenY() + yOffset);
			}
		});

		editGroupWindow.setStyle("-fx-border-color: -pscol-darkblue;");
		
		// init warning labels
		lblWarning.setVisible(false);

		// button rename disabled by default
		btnRename.setDisable(true);
		
		// add a promptText
		tfGroupName.setPromptText("Printable w/o accent characters.");
		
		// add the listener to the textfield
		tfGroupName.textProperty().addListener(fieldListener);

		// groupToEdit is still null here, so the field check runs again once setGroupToEdit fills
		// the name.
		checkAllFields();
	}

	/**
	 * <b>RENAME</b> the selected group.
	 * <br> Show a warning in case of error or duplicate name.
	 */
	@FXML
	private void renValue(ActionEvent event) {
		// A name of spaces only would pass the character check but is refused here.
		if (tfGroupName.getText().trim().isEmpty()) {
			lblWarning.setVisible(true);
			lblWarning.setText("No name with only blank characters.");
			return;
		}

		LOG.debug("RENAMING  "+groupToEdit+"  TO  "+tfGroupName.getText()); //$NON-NLS-1$

		String renameStatus = "";
		String groupBefore = groupToEdit;
		String groupAfter = tfGroupName.getText();
		
		// NOTHING
		if(groupBefore.equals(groupAfter)) {
			LOG.debug("Rename : nothing to do");  //$NON-NLS-1$
		}
		// RENAME
		else { 
			LOG.debug("Rename : rename");  //$NON-NLS-1$
			// Platform setting groups always live in the one fixed tab named here, so no tab
			// choice is offered.
			renameStatus = AppController.getMxTabsPlatformSetting().renameGroupInTab("Platform Settings", groupBefore, groupAfter); //$NON-NLS-1$

			// An empty status means success; anything else is shown and Rename is disabled until
			// the text changes.
			if (renameStatus.isEmpty()) {
				// rename group
				AppController.getLeftViewtabsControllerHandler().populateMXTree();
				parentController.refresh(true);
				AppController.setProjectNotSaved(true);
				popupClose();
			}
			else
				displayError(renameStatus, true);
		}		

	}

	/**
	 * Closes the pop-up windows
	 */
	private void popupClose() {
		//close the pop-up
		stage.close();
	}

	/**
	 * Displays an error message 
	 * 
	 * @param error
	 * @param disableButton
	 */
	private void displayError(String error, Boolean disableButton) {
		lblWarning.setVisible(true);
		lblWarning.setText(error);
		btnRename.setDisable(disableButton);
	}

	/**
	 * Close the controller window.
	 * @param event FXML
	 */
	@FXML
	private void close(ActionEvent event) {
		stage.close();
	}

	/**
	 * Delete the group parameters.
	 * @param event FXML
	 */
	@FXML
	private void deleteGroup(ActionEvent event) {
		// Ask for confirmation
		if (ConfiguratorAlert.okToDelete()) {
			LOG.debug("Deleting " + groupToEdit);
			// Uses the same fixed tab name as rename; both must match the tab the model uses.
			AppController.getMxTabsPlatformSetting().deleteGroup("Platform Settings", groupToEdit); //$NON-NLS-1$
			// Refresh the tree
			AppController.getLeftViewtabsControllerHandler().populateMXTree();
			// False tells the parent the group no longer exists.
			parentController.refresh(false);
			AppController.setProjectNotSaved(true);
			popupClose();
		}
	}

	// ===========================================================
	// LISTENER
	// ===========================================================

	/*
	 * Listener checking only the model settings 
	 * (does not check the consistency of the project)
	 */
	private ChangeListener<String> fieldListener = new ChangeListener<String>() {

		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
			checkAllFields();
		}
	};

	// ===========================================================
	// METHODES TOOLS
	// ===========================================================

	/**
	 * Setter.
	 * @param groupToEdit
	 */
	public void setGroupToEdit(String groupToEdit) {
		this.groupToEdit = groupToEdit;
		// get back the group name in text box.
		tfGroupName.setText(groupToEdit);
	}

	/**
	 * Setter.
	 * @param parentController - the parent controller
	 */
	public void setParentController(SubRightMxuiController parentController) { this.parentController = parentController; }

	/**
	 * Check if the group name is unchanged ( then only delete is available ).
	 * @param actionEvent FXML
	 */
	@FXML
	private void chekcConsistency(ActionEvent actionEvent) {
		// When the name is unchanged, only Delete is offered.
		if(tfGroupName.getText().equals(groupToEdit)) {
			btnRename.setDisable(true);
			btnDelete.setDisable(false);
		} else {
			btnRename.setDisable(false);
			btnDelete.setDisable(true);
		}
		
	}

	/**
	 * Check if the name of the new group is conform to the model or not.
	 * <br> Set the error style on the field in case of <b>errors</b> and set the <b>btnRename</b> unavailable instead.
	 */
	private void checkAllFields() {
		boolean error = false;
		lblWarning.setVisible(false);
		
		// Same toggle as chekcConsistency, kept in step on each keystroke.
		if(tfGroupName.getText().equals(groupToEdit)) {
			btnRename.setDisable(true);
			btnDelete.setDisable(false);
		} else {
			btnRename.setDisable(false);
			btnDelete.setDisable(true);
		}
		// Only printable ASCII is allowed; empty names and names with a leading space are refused.
		error |= Tools.isErrorAndSetStyle(tfGroupName, !tfGroupName.getText().matches("[ -~]*")
				|| tfGroupName.getText().isEmpty() || tfGroupName.getText().startsWith(" ")); //$NON-NLS-1$ //$NON-NLS-2$
		
		if(error)
			btnRename.setDisable(true);
	}
}

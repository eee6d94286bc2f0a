package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiTab;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;
import com.st.configurator.view.pack.CenteredPopup;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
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
 * Controller in a pop-up. It is used to rename, move or delete groups in the group list.
 * <br>Extends {@link CenteredPopup}
 */
public class PopEditGroupController extends CenteredPopup implements Initializable {


	// LOGGERS
	static final Logger LOG = Logger.getLogger(PopEditGroupController.class.getName());

	// FXML Elements
	@FXML private Button btnDelete;
	@FXML private Button btnRename;
	@FXML private Button btnCancel;
	@FXML private TextField tfGroupName;
	@FXML private ComboBox<String> comboBoxTabName;
	@FXML private Label lblWarning;
	@FXML private BorderPane editGroupWindow;

	/** Name of the tab selected by user when the pop-up is built */
	private String tabToEdit;
	/** Name of the Group selected by user when the pop-up is built */
	private String groupToEdit;
	/** Parent controller refreshed after a move/rename/delete */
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

		// get tab name data
		List<UiTab> uiTabsList = AppController.getMxTabsParameter().getUiTabsList();
		// The combo box lists every tab so a group can be moved to another one.
		ObservableList<String> tabList = FXCollections.observableArrayList();

		for (UiTab uiTab : uiTabsList) {
			tabList.add(uiTab.getTabName());
		}

		// set the ui tab combo box
		comboBoxTabName.setItems(tabList);
		
		// groupToEdit and tabToEdit are still null at this point; the setters set the field values
		// afterwards, and the listener then runs the check again.
		checkAllFields();
	}

	/**
	 * <b>RENAME / MOVE</b> the selected group.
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

		LOG.debug("MOVING  " + tabToEdit +" -> "+groupToEdit+"  TO  "+comboBoxTabName.getValue()+" -> "+tfGroupName.getText()); //$NON-NLS-1$

		String renameStatus = "";
		String tabBefore = tabToEdit;
		String tabAfter = comboBoxTabName.getValue();
		String groupBefore = groupToEdit;
		String groupAfter = tfGroupName.getText();

		// ----- RENAME ----- //
		// CASE RENAME ONLY
		if(tabBefore.equals(tabAfter)) {
			// NOTHING
			if(groupBefore.equals(groupAfter)) {
				LOG.debug("Move/Rename : nothing to do");  //$NON-NLS-1$
			}
			// RENAME
			else { 
				LOG.debug("Move/Rename : rename");  //$NON-NLS-1$
				// The model returns an empty string on success, or otherwise a message such as a
				// duplicate name.
				renameStatus = AppController.getMxTabsParameter().renameGroupInTab(tabBefore, groupBefore, groupAfter);

				if (renameStatus.isEmpty()) {
					// rename group
					parentController.refresh(true);
					AppController.setProjectNotSaved(true);
					popupClose();
				}
				else
					displayError(renameStatus, true);
			}		
		}
		// CASE MOVE ONLY
		else if (groupBefore.equals(groupAfter)){
			LOG.debug("Move/Rename : move"); //$NON-NLS-1$
			// The move has no status check, so unlike a rename it always closes the pop-up.
			AppController.getMxTabsParameter().moveGroup(tabBefore, groupBefore, tabAfter);
			// move group
			parentController.refresh(true);
			AppController.setProjectNotSaved(true);
			popupClose();
		}
		// CASE RENAME AND MOVE ( NOT ALLOWED )
		else {
			// Rename stays disabled until the user reverts one of the two changes.
			displayError("Do not Move AND Rename together", true);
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
			LOG.debug("Deleting " + groupToEdit + " from tab " + tabToEdit);
			// The tree in the left view is rebuilt as well as the parent, because the group
			// disappears from both.
			AppController.getMxTabsParameter().deleteGroup(tabToEdit, groupToEdit);
			// Refresh the tree
			AppController.getLeftViewtabsControllerHandler().populateMXTree();
			// False tells the parent the group is gone, whereas rename and move pass true.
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
	 * @param tabToEdit
	 */
	public void setTabToEdit(String tabToEdit) {
		this.tabToEdit = tabToEdit;
		// get back the tab name in combo box.
		comboBoxTabName.setValue(tabToEdit);
	}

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
	 * Check if the group name and tab are unchanged ( then only delete is available ).
	 * @param actionEvent FXML
	 */
	@FXML
	private void chekcConsistency(ActionEvent actionEvent) {
		// Rename and Delete are exclusive: when nothing has changed, only Delete is offered.
		if(tfGroupName.getText().equals(groupToEdit) && comboBoxTabName.getValue().equals(tabToEdit)) {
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
		
		// Same toggle as chekcConsistency, so typing in the name field keeps the buttons in step.
		if(tfGroupName.getText().equals(groupToEdit) && comboBoxTabName.getValue().equals(tabToEdit)) {
			btnRename.setDisable(true);
			btnDelete.setDisable(false);
		} else {
			btnRename.setDisable(false);
			btnDelete.setDisable(true);
		}
		// Only printable ASCII from space to tilde is allowed, so accented characters fail. Empty
		// names and names with a leading space are also refused.
		error |= Tools.isErrorAndSetStyle(tfGroupName, !tfGroupName.getText().matches("[ -~]*")
				|| tfGroupName.getText().isEmpty() || tfGroupName.getText().startsWith(" ")); //$NON-NLS-1$ //$NON-NLS-2$
		
		// A format error overrides the toggle above and keeps Rename disabled.
		if(error)
			btnRename.setDisable(true);
	}
}

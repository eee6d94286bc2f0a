/*
 * Runs a draggable popup that renames or deletes one tab of the parameter tab model held by
 * AppController. The opener calls setParentController and setTabToEdit after loading. Every text
 * change reruns checkAllFields, which enables Rename only for a changed, valid name and Delete
 * only while the name is unchanged. Both actions write through AppController.getMxTabsParameter(),
 * refresh the parent view, mark the project unsaved and close the stage.
 */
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
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

import org.apache.log4j.Logger;

public class PopEditTabController extends CenteredPopup implements Initializable {

	static final Logger LOG = Logger.getLogger(PopEditTabController.class.getName());

	/**
	 * Widget field
	 */
	@FXML private BorderPane editTabWindow;

	@FXML private Button btnCancel;
	@FXML private Button btnRename;
	@FXML private TextField tfTabName;
	@FXML private Label lblWarning;
	@FXML private Button btnDelete;

	/**
	 * Internal field
	 */
	private String tabToEdit;	

	private SubRightMxuiController parentController;

	/**
	 * Gap between pointer and stage corner, taken on press and kept while dragging; e.g. stage at
	 * x=100 pressed at screen x=150 gives -50, so a drag to 300 puts the stage at 250.
	 */
	private double xOffset=0, yOffset=0;

	/*----------------------------------------------------------*\
	|*							Init							*|
	\*----------------------------------------------------------*/


	public void initialize(URL url, ResourceBundle rb) {	    
		//Draggable popup
		editTabWindow.setOnMousePressed(
				new EventHandler<MouseEvent>() {

					@Override public void handle(MouseEvent event) {
						xOffset = stage.getX() - event.getScreenX();
						yOffset = stage.getY() - event.getScreenY();
					}
				});
		editTabWindow.setOnMouseDragged(
				new EventHandler<MouseEvent>() {

					@Override public void handle(MouseEvent event) {
						stage.setX(event.getScreenX() + xOffset);
						stage.setY(event.getScreenY() + yOffset);
					}
				});

		editTabWindow.setStyle("-fx-border-color: -pscol-darkblue;");
		lblWarning.setVisible(false);
		btnRename.setDisable(true);
		btnDelete.setDisable(false);
		tfTabName.setPromptText("Printable w/o accent characters.");
		tfTabName.textProperty().addListener(fieldListener);

		// Runs before setTabToEdit, with the field still empty, so the empty name counts as an
		// error and Rename starts disabled.
		checkAllFields();
	}
	/*----------------------------------------------------------*\
	|*							Events							*|
	\*----------------------------------------------------------*/

	@FXML	private void close(ActionEvent event) {
		popupClose();
	}

	@FXML
	private void renValue(ActionEvent event) {
		String statusEnter;
		if(tfTabName.getText().trim().isEmpty()){
			lblWarning.setVisible(true);
			lblWarning.setText("No name with only blank characters.");
			return;
		}
		LOG.debug("Renaming "+tabToEdit+ " in "+ tfTabName.getText());
		//rename tab
		statusEnter=AppController.getMxTabsParameter().renameTab(tabToEdit,tfTabName.getText());
		// renameTab signals success with an empty string and otherwise returns the message shown
		// here; Rename then stays disabled until the text changes.
		if (statusEnter.isEmpty()) {
			// refresh tabs mxui
			parentController.refresh(true);
			AppController.setProjectNotSaved(true);
			popupClose();
		}
		else {
			lblWarning.setVisible(true);
			lblWarning.setText(statusEnter);
			btnRename.setDisable(true);
		}
	}

	/**
	 * set the parent controller for refreshing its display 
	 * @param parentController
	 */
	public void setParentController(SubRightMxuiController parentController){
		this.parentController=parentController;	
	}
	/**
	 * set Tab Name to Edit
	 * @param tabName
	 */
	public void setTabToEdit(String tabName) {
		// tabToEdit must be set before the text, since setText fires the listener and
		// checkAllFields compares against tabToEdit; otherwise the unchanged name would leave
		// Rename enabled and Delete disabled.
		tabToEdit=tabName;
		tfTabName.setText(tabName);
	}

	@FXML
	private void deleteTab(ActionEvent event) {
		// Nothing changes unless the confirmation returns true; then both the left tree and the
		// parent view are rebuilt.
		if (ConfiguratorAlert.okToDelete()) {
			LOG.debug("Deleting "+tabToEdit);
			AppController.getMxTabsParameter().deleteTab(tabToEdit);
			AppController.getLeftViewtabsControllerHandler().populateMXTree();
			// refresh tabs
			parentController.refresh(false);

			AppController.setProjectNotSaved(true);
			popupClose();
		}
	}

	private void popupClose(){
		stage.close();

	}


	/*----------------------------------------------------------*\
	|*							Tools							*|
	\*----------------------------------------------------------*/


	private ChangeListener<String> fieldListener = new ChangeListener<String>() {
		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
			checkAllFields();
		}
	};

	private void checkAllFields() {
		boolean error=false;

		lblWarning.setVisible(false);
		lblWarning.setVisible(false);
		// Editing the name, e.g. Main to Main2, swaps the two buttons, so a tab cannot be deleted
		// while a new name is being typed.
		if (tfTabName.getText().equals(tabToEdit)){
			btnRename.setDisable(true);
			btnDelete.setDisable(false);
		}else{
			btnRename.setDisable(false);
			btnDelete.setDisable(true);
		}
		// The name must be printable ASCII from space to tilde, non-empty and not start with a
		// space; an error overrides the enabling above.
		error |= Tools.isErrorAndSetStyle(tfTabName, !tfTabName.getText().matches("[ -~]*")||
				tfTabName.getText().isEmpty() ||
				tfTabName.getText().startsWith(" "));

		if (error){
			btnRename.setDisable(true);
		}
	}
}

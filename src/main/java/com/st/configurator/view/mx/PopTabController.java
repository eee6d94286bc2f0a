/*
 * Runs a draggable popup that creates a new tab in AppController's parameter tab model. Each
 * change to the name reruns checkAllFields, which enables Add only for non-empty printable ASCII
 * that does not start with a space. On Add the tab is created with a default group "Parameter
 * Settings". The parent set through setParentController is told to show that tab and group, and
 * the project is marked unsaved.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiTab;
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

public class PopTabController  extends CenteredPopup implements Initializable {

	@FXML private BorderPane tabWindow;
	@FXML private Button btnCancel;
	@FXML private Button btnAdd;
	@FXML private TextField tfTabName;

	private SubRightParameterdetailsController parentController;

	@FXML private Label lblWarning;

	/**
	 * Pointer-to-stage-corner gap taken on press so the stage follows the drag without jumping.
	 */
	private double xOffset=0, yOffset=0;

	/*----------------------------------------------------------*\
	|*						Init								*|
	\*----------------------------------------------------------*/

	public void initialize(URL location, ResourceBundle resources) {
	 // Draggable popup
	    tabWindow.setOnMousePressed(
		     new EventHandler<MouseEvent>() {
			      @Override public void handle(MouseEvent event) {
			       xOffset = stage.getX() - event.getScreenX();
			       yOffset = stage.getY() - event.getScreenY();
			      }
		     });
		     tabWindow.setOnMouseDragged(
			      new EventHandler<MouseEvent>() {
				       @Override public void handle(MouseEvent event) {
				        stage.setX(event.getScreenX() + xOffset);
				        stage.setY(event.getScreenY() + yOffset);
				       }
			      });
		     
		     tabWindow.setStyle("-fx-border-color: -pscol-darkblue;");
	    
		lblWarning.setVisible(false);
		tfTabName.setPromptText("Printable w/o accent characters.");
		tfTabName.textProperty().addListener(fieldListener);
		
		// Starts with an empty field, so Add begins disabled.
		checkAllFields();

	}

	/*----------------------------------------------------------*\
	|*						Events								*|
	\*----------------------------------------------------------*/

	@FXML private void close(ActionEvent event) {
		stage.close();
	}

	@FXML private void addValue(ActionEvent event) {
		// Names of only blanks are rejected before the model is touched.
		if(tfTabName.getText().trim().isEmpty()){
			lblWarning.setVisible(true);
			lblWarning.setText("No name with only blank characters.");
			return;
		}
		UiTab uiTab = new UiTab(tfTabName.getText());
		
		// addTab returns false when the tab already exists; the default group is added only after
		// it succeeds, under the same name.
		if(AppController.getMxTabsParameter().addTab(uiTab)){
			AppController.getMxTabsParameter().addGroup(tfTabName.getText(), new UiGroup("Parameter Settings"));
			// parentController must be set before Add is pressed.
			parentController.setUITabGroup(tfTabName.getText(),"Parameter Settings");
			AppController.setProjectNotSaved(true);
			stage.close();
		}
		else{
			lblWarning.setVisible(true);
			lblWarning.setText("Tab \""+tfTabName.getText()+"\" already exists !");
			// Add stays disabled until the next edit reruns checkAllFields and re-enables it for a
			// valid name.
			btnAdd.setDisable(true);
		}
	}
		
	/**
	 * set the parent controller for mxui refreshing its display 
	 * @param parameterdetailsController
	 */
	public void setParentController(SubRightParameterdetailsController parameterdetailsController){
		this.parentController=parameterdetailsController;	
	}

	/*----------------------------------------------------------*\
	|*						Tools								*|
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
		// Printable ASCII from space to tilde, non-empty, no leading space; an error disables Add.
		error |= Tools.isErrorAndSetStyle(tfTabName, !tfTabName.getText().matches("[ -~]*")||
				tfTabName.getText().isEmpty() ||
				tfTabName.getText().startsWith(" "));
		btnAdd.setDisable(error);
	}
}

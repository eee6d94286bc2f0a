/*
 * Runs a draggable popup that adds a named group to one tab, in either the parameter or the
 * platform-setting tab model of AppController. The opener calls one overload of
 * setParentController, which picks the model, and update, which puts the target tab name into
 * lblTab; addValue reads both. Each text change reruns checkAllFields so Add is enabled only for a
 * valid name. On success the parent is told to show the new group, the project is marked unsaved
 * and the stage closes.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiTab;
import com.st.configurator.util.Tools;
import com.st.configurator.view.pack.CenteredPopup;

import java.net.URL;
import java.util.List;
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

public class PopGroupController extends CenteredPopup implements Initializable  {

	@FXML private BorderPane groupWindow;
	@FXML private Button btnCancel;
	@FXML private Button btnAdd;
	@FXML private TextField tfNewGroup;
	@FXML private Label lblTab;
	/**
	 * addValue tests parameterController and otherwise uses platformSettingController, so one of
	 * the two setters must be called before Add is pressed.
	 */
	private SubRightParameterdetailsController parameterController=null;
	private SubRightPlatformsettingdetailsController platformSettingController=null;

	@FXML private Label lblWarning;

	/**
	 * Pointer-to-stage-corner gap taken on press; e.g. stage at y=200 pressed at screen y=230
	 * gives -30, so dragging to 400 puts the stage at 370.
	 */
	private double xOffset=0, yOffset=0;
	/*----------------------------------------------------------*\
	|*						Init								*|
	\*----------------------------------------------------------*/


	public void initialize(URL location, ResourceBundle resources) {
		btnAdd.setDisable(true);
		tfNewGroup.setPromptText("Printable w/o accent characters.");

		// Draggable popup
		groupWindow.setOnMousePressed(
				new EventHandler<MouseEvent>() {

					@Override public void handle(MouseEvent event) {
						xOffset = stage.getX() - event.getScreenX();
						yOffset = stage.getY() - event.getScreenY();
					}
				});
		groupWindow.setOnMouseDragged(
				new EventHandler<MouseEvent>() {

					@Override public void handle(MouseEvent event) {
						stage.setX(event.getScreenX() + xOffset);
						stage.setY(event.getScreenY() + yOffset);
					}
				});
		groupWindow.setStyle("-fx-border-color: -pscol-darkblue;");
		lblWarning.setVisible(false);
		tfNewGroup.textProperty().addListener(fieldListener);

		// The first run sees an empty field, flags an error and keeps Add disabled.
		checkAllFields();

	}

	/*----------------------------------------------------------*\
	|*						Events								*|
	\*----------------------------------------------------------*/

	@FXML private void close(ActionEvent event) {
		stage.close();
	}

	@FXML private void addValue(ActionEvent event) {
		if(tfNewGroup.getText().trim().isEmpty()){
			lblWarning.setVisible(true);
			lblWarning.setText("No name with only blank characters.");
			return;
		}
		if (parameterController!=null) {
			// addGroup returns false for a group name the tab already has; Add is then disabled
			// until the next edit reruns checkAllFields.
			if(AppController.getMxTabsParameter().addGroup(lblTab.getText(), new UiGroup(tfNewGroup.getText()))){
				parameterController.setUITabGroup(lblTab.getText(), tfNewGroup.getText());

				AppController.setProjectNotSaved(true);
				stage.close();
			}
			else{
				lblWarning.setVisible(true);
				lblWarning.setText("Group \""+tfNewGroup.getText()+"\" already exists !");
				btnAdd.setDisable(true);
			}
		}
		else {
			if(AppController.getMxTabsPlatformSetting().addGroup(lblTab.getText(),new UiGroup(tfNewGroup.getText()))){
				platformSettingController.setUITabGroup(lblTab.getText(), tfNewGroup.getText());
				AppController.setProjectNotSaved(true);
				stage.close();
			}
			else{
				lblWarning.setVisible(true);
				lblWarning.setText("Group \""+tfNewGroup.getText()+"\" already exists !");
				btnAdd.setDisable(true);
			}
		}		
	}

	/**
	 * Only tabSelected is used; it becomes the target tab label that addValue passes to addGroup
	 * and to the parent.
	 */
	public void update(List<UiTab> uiTabsList,String tabSelected) {
		lblTab.setText(tabSelected);
	}
	/**
	 * set the parent controller for mxui refreshing its display 
	 * @param parentController
	 */
	public void setParentController(SubRightParameterdetailsController parentController){
		this.parameterController=parentController;	
	}

	/**
	 * set the parent controller for mxui refreshing its display 
	 * @param parentController
	 */
	public void setParentController(SubRightPlatformsettingdetailsController parentController){
		this.platformSettingController=parentController;	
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
		// Printable ASCII from space to tilde, non-empty, no leading space; the result drives Add
		// directly, so any valid edit re-enables it after a duplicate warning.
		error |= Tools.isErrorAndSetStyle(tfNewGroup, !tfNewGroup.getText().matches("[ -~]*")||
				tfNewGroup.getText().isEmpty() ||
				tfNewGroup.getText().startsWith(" "));
		btnAdd.setDisable(error);
	}
}

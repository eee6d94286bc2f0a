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
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

/**
 * Popup that adds or edits one "name = value" entry in the caller's possible-value list. setList
 * must be called before the user confirms.
 */
public class PopNewPossibleValueController extends CenteredPopup implements Initializable {
	@FXML private Button btnCancel;
	@FXML private Button btnAdd;
	@FXML private TextField tfNewValue;
	@FXML private TextField tfNewName;
	@FXML private BorderPane newValueWindow;

	private double xOffset=0, yOffset=0;
	/**
	 * While true, each edit of the value is copied into the name, so typing "12" also fills the
	 * name with "12".
	 */
	private boolean autoFill;

	ConfiguratorAlert configuratorAlert = new ConfiguratorAlert();

	private static final String POSSIBLEVALUE_EXIST = "Possible value already exist";
	private boolean editMode = false;
	private String oldPossibleValue;
	private ListView<String> lvPossibleValues;
	/*----------------------------------------------------------*\
	|*							Init							*|
	\*----------------------------------------------------------*/

	/**
	 * Activate triggers on field variation
	 * Activate Move position on screen
	 */
	public void initialize(URL url, ResourceBundle rb) {
		autoFill=true;
		//Draggable popup
		newValueWindow.setOnMousePressed(
				new EventHandler<MouseEvent>() {
					@Override public void handle(MouseEvent event) {
						xOffset = stage.getX() - event.getScreenX();
						yOffset = stage.getY() - event.getScreenY();
					}
				});
		newValueWindow.setOnMouseDragged(
				new EventHandler<MouseEvent>() {
					@Override public void handle(MouseEvent event) {
						stage.setX(event.getScreenX() + xOffset);
						stage.setY(event.getScreenY() + yOffset);
					}});

		newValueWindow.setStyle("-fx-border-color: -pscol-darkblue;");
		tfNewName.textProperty().addListener(newNameListener);
		tfNewValue.textProperty().addListener(newValueListener);		

		btnAdd.setDisable(true);
	}

	public void setList(ListView<String> lvPossibleValueList) {
		this.lvPossibleValues=lvPossibleValueList;	
	}
	/*----------------------------------------------------------*\
	|*							Events							*|
	\*----------------------------------------------------------*/

	@FXML	private void close(ActionEvent event) {
		stage.close();
	}

	@FXML
	private void addValue(ActionEvent event) {
		// The name and value are joined as "name = value"; duplicates are detected on that joined
		// string, so "A = 1" and "B = 1" both fit.
		if (!tfNewName.getText().isEmpty() && !tfNewValue.getText().isEmpty()){
			// On a duplicate the popup stays open and nothing is marked unsaved or removed; in edit
			// mode the edited entry itself is no duplicate.
			if (lvPossibleValues.getItems().contains(tfNewName.getText()+" = "+tfNewValue.getText())
					&& !(editMode && oldPossibleValue.equals(tfNewName.getText()+" = "+tfNewValue.getText())))
				configuratorAlert.alertInfo(String.join("\n", POSSIBLEVALUE_EXIST));

			else {
				if(editMode)
					lvPossibleValues.getItems().remove(oldPossibleValue);
				lvPossibleValues.getItems().add(tfNewName.getText()+" = "+tfNewValue.getText());
				AppController.setProjectNotSaved(true);
				stage.close();
			}

		}
	}
	void updateToEditMode(String value,String displayedName) {
		tfNewValue.setText(value);
		tfNewName.setText(displayedName);
		// Must match the format built in addValue, or the remove in edit mode finds nothing and
		// the old entry stays.
		oldPossibleValue=displayedName+" = "+value;
		// an entry with its own name keeps it while its value is edited
		autoFill=value.equals(displayedName);
		editMode=true;
		btnAdd.setText("Apply");
	}
	/*----------------------------------------------------------*\
	|*							Tools							*|
	\*----------------------------------------------------------*/

	/**
	 * Trigger if one character is changed into the #name field
	 */
	private ChangeListener<String> newNameListener = new ChangeListener<String>() {
		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
			// The name allows a wider ASCII set than the value, including "=" and brackets. Only
			// the field style changes here; the Add button ignores this result.
			Tools.isErrorAndSetStyle(tfNewName, !tfNewName.getText().matches("[ !#$%()*+./:;=?@^\\[\\]\\\\_{|}~0-9`a-zA-Z_-]*")||
					tfNewName.getText().isEmpty() ||
					tfNewName.getText().startsWith(" "));
			//stop copying the value into the name once the name is edited while the value is empty
			if (tfNewValue.getText().isEmpty()){
				autoFill=false;
			}
			// refresh add button state
			refreshButtonAdd();
		}
	};
	/**
	 * Trigger if one character is changed into the #value field
	 */
	private ChangeListener<String> newValueListener = new ChangeListener<String>() {
		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
			// The value allows only whitespace, digits, letters, underscore and hyphen.
			Tools.isErrorAndSetStyle(tfNewValue, !tfNewValue.getText().matches("[\\s0-9a-zA-Z_-]*")||
					tfNewValue.getText().isEmpty() ||
					tfNewValue.getText().startsWith(" "));
			if(autoFill){
				// Writing the name fires newNameListener; value is non-empty at that point, so
				// autoFill stays on.
				tfNewName.setText(tfNewValue.getText());
			}
			// refresh add button state
			refreshButtonAdd();
		}
	};
	/**
	 * Each time a field is changed it will check these fields to decide if the button Add of the window may
	 * be disabled
	 */
	private void refreshButtonAdd(){
		// Only emptiness decides the button state; fields styled as invalid can still be added.
		btnAdd.setDisable(tfNewName.getText().isEmpty() || tfNewValue.getText().isEmpty());
	}

	String getValue() {
		return tfNewValue.getText();
	}
}

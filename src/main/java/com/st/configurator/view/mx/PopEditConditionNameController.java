package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.model.mx.MxConditions;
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

/**
 * Pop-up to edit the name of the selected condition.
 * <br>Extends {@link CenteredPopup}
 */
public class PopEditConditionNameController extends CenteredPopup implements Initializable {
	
	// FXML Elements
	@FXML private Button btnRename;
	@FXML private Button btnCancel;
	@FXML private TextField tfCondName;
	@FXML private Label lblWarning;
	@FXML private BorderPane editCondNameWindow;
	
	/** Whether the edited condition is a platform condition */
	private boolean isPlatformCondition;
	/** Parent controller used to call the rename method */
	private PopConditionController parentController;
	
	/**
	 * Offset from the pointer to the window corner, captured on press so that dragging keeps the
	 * window under the same point of the pointer.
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
		// The flag is stored through a setter but is not used by the rename logic.
		isPlatformCondition = false;
		
		btnRename.setDisable(true);
		tfCondName.setPromptText("Alphanum and '_' chars");
		
		//Move the Window on drag
		editCondNameWindow.setOnMousePressed(new	EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// Stored as a negative distance so the drag handler only needs to add it to the
				// pointer position.
				xOffset = stage.getX() - event.getScreenX();
				yOffset = stage.getY() - event.getScreenY();
			}
		});

		editCondNameWindow.setOnMouseDragged(new EventHandler<MouseEvent>() {
			@Override public void handle(MouseEvent event) {
				stage.setX(event.getScreenX() + xOffset);
				stage.setY(event.getScreenY() + yOffset);
			}
		});

		editCondNameWindow.setStyle("-fx-border-color: -pscol-darkblue;");

		// add the listener to the textfield
		tfCondName.textProperty().addListener(fieldListener);

		// Runs while the field is still empty, so Rename starts disabled.
		checkAllFields();

	}
	
	/**
	 * Call a setName method in the parent controller.
	 * @param event
	 */
	@FXML
	private void renCondition(ActionEvent event) {
		String newName = tfCondName.getText(); 
		// The model returns an empty string when the name is acceptable, or otherwise the message
		// to show.
		String error = getMxConditions().checkNewName(newName);
		if(error.isEmpty()) {
			// The parent applies the rename; this pop-up only validates the name and closes.
			parentController.setName(newName);
			stage.close();
		} else {
			// The window stays open so the user can correct the name.
			lblWarning.setText(error);
			lblWarning.setVisible(true);
		}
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
	 * Setter.
	 * @param aThis - the parent controller
	 */
	void setParentController(PopConditionController aThis) {
		parentController = aThis; 
	}
	
	/**
	 * Set whether the edited condition is a platform condition.
	 * @param platformCondition - boolean
	 */
	void setIsPlatformCondition(boolean platformCondition) {
		isPlatformCondition = platformCondition;
	}
	
	// ===========================================================
	// METHODES TOOLS
	// ===========================================================

	/**
	 * Getter.
	 * @return the model main root for condition
	 */
	private MxConditions getMxConditions() {
		return AppController.getMxConditions();
	}
	
	/**
	 * Check if the name of the new condition is conform to the model or not.
	 * <br> Set the error style on the field in case of <b>errors</b> and set the <b>btnRename</b> unavailable instead.
	 */
	private void checkAllFields() {
		// Any earlier model warning is hidden as soon as the text changes.
		lblWarning.setVisible(false);
		boolean error = false;
		// Only letters, digits and underscore are allowed. The empty check is needed because the
		// pattern also matches an empty string.
		error |= Tools.isErrorAndSetStyle(tfCondName, !tfCondName.getText().matches("[0-9a-zA-Z_]*") || tfCondName.getText().isEmpty()); //$NON-NLS-1$
		
		btnRename.setDisable(error);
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
}

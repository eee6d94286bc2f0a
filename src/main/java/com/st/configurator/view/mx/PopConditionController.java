package com.st.configurator.view.mx;

import com.bestcode.mathparser.ParserException;
import com.st.configurator.controller.AppController;
import com.st.configurator.model.Semaphore;
import com.st.configurator.model.mx.MxConditions;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.model.mx.MxParam;
import com.st.configurator.util.AutoCompleteTextField;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.PackCreatorMathParser;
import com.st.configurator.util.Tools;
import com.st.configurator.view.MovableSizableWindow;
import com.st.configurator.view.pack.CenteredPopup;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.log4j.Logger;

/**
 * Condition editor: creates (also from the condition combos of the parameter editor), edits,
 * clones and renames a CubeMX condition. The expression is checked with the math parser over the
 * semaphores and the parameters.
 */
public class PopConditionController extends MovableSizableWindow implements Initializable {

	static final Logger LOG = Logger.getLogger(PopConditionController.class.getName());

	/**
	 * One parser is shared by every editor. initialize empties it and refills it, so it holds the
	 * variables of the editor opened last.
	 */
	private static final PackCreatorMathParser packCreatorMathParser = new PackCreatorMathParser();

	@FXML
	private Label lblTitle;
	@FXML
	private TextField tfName;
	@FXML
	private Button btnRename;
	@FXML
	private Label lblExpression;
	@FXML
	private AutoCompleteTextField tfExpression;
	@FXML
	private Button btnOk;

	private final Tooltip tooltipError = new Tooltip("");
	/** Set when the editor was opened from a condition combo of the parameter editor */
	private SubRightParameterdetailsController parameterController;
	/** Name of the condition being edited; null while creating or cloning */
	private String editedName;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// 520 by 230 is both the start size and the smallest size. It must be set before
		// setStageAndPane builds the scene.
		moveAndResizeInit(520, 230);
		lblExpression.setTooltip(tooltipError);
		lblExpression.setContentDisplay(ContentDisplay.RIGHT);
		tfName.setPromptText(ConfiguratorConstants.COND_NAME_VALID_CHARS_HELP);
		tfExpression.setPromptText(ConfiguratorConstants.CHECK_HELP_MESSAGE);
		tfExpression.setDisplayNumbers(false);
		// Clearing first drops variables from an earlier editor, including semaphores or
		// parameters removed since.
		packCreatorMathParser.deleteAllVars();
		for (Semaphore sem : AppController.getProject().getSemaphores().values()) {
			String semName = sem.getSemaphoreName();
			tfExpression.getEntries().add(semName);
			packCreatorMathParser.addVar(semName);
		}
		// Parameters of every mode are offered; a name used in several modes is added once per
		// mode.
		for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
			for (MxParam mxParam : mxMode.getParamsList()) {
				tfExpression.getEntries().add(mxParam.getName());
				packCreatorMathParser.addVar(mxParam.getName());
			}
		}
		// Rename is shown only in edit mode. Unmanaged, it takes no space in the other modes.
		btnRename.setVisible(false);
		btnRename.setManaged(false);
		tfName.textProperty().addListener((obs, oldValue, newValue) -> checkAllFields());
		tfExpression.textProperty().addListener((obs, oldValue, newValue) -> checkAllFields());
		checkAllFields();
	}

	void setSubRightParameterdetailsController(SubRightParameterdetailsController controller) {
		parameterController = controller;
	}

	/**
	 * Edits the named condition: its expression here, its name through the rename pop-up.
	 */
	void loadConditionForEdition(String condName) {
		editedName = condName;
		lblTitle.setText("Edit condition");
		tfName.setText(condName);
		// In edit mode the name changes only through the rename pop-up, which calls setName.
		tfName.setEditable(false);
		btnRename.setVisible(true);
		btnRename.setManaged(true);
		showExpressionOf(condName);
	}

	/**
	 * Starts a new condition with the expression of the named one; the user gives the new name.
	 */
	void loadConditionForCloning(String condName) {
		// editedName stays null, so OK creates a new condition under the name the user types.
		lblTitle.setText("Clone condition " + condName);
		showExpressionOf(condName);
	}

	/**
	 * Fills the expression field without opening its completion pop-up.
	 */
	private void showExpressionOf(String condName) {
		tfExpression.disableTextListener();
		tfExpression.setText(getMxConditions().getUiCondition(condName).getExpression());
		tfExpression.enableTextListener();
	}

	/**
	 * Called by the rename pop-up once the new name is accepted; the rename is applied on OK.
	 */
	void setName(String newName) {
		tfName.setText(newName);
	}

	@FXML
	private void rename(ActionEvent event) {
		showCenteredPopup("/fxml/mx/popEditConditionName.fxml", "Rename condition",
				(PopEditConditionNameController controller) -> {
					controller.setParentController(this);
					controller.setIsPlatformCondition(false);
				});
	}

	/**
	 * Loads a centered modal pop-up, lets setup prepare its controller, then shows it and waits.
	 */
	static <T extends CenteredPopup> void showCenteredPopup(String fxml, String title, Consumer<T> setup) {
		try {
			FXMLLoader loader = new FXMLLoader(PopConditionController.class.getResource(fxml));
			Pane pane = loader.load();
			T controller = loader.getController();
			// setup runs after load, so the pop-up's FXML fields are already injected.
			setup.accept(controller);
			Stage stage = new Stage();
			stage.setTitle(title);
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.initStyle(StageStyle.UNDECORATED);
			stage.setScene(new Scene(pane));
			// The stage is registered before setStagePosition, which positions that stage.
			CenteredPopup.setStage(stage);
			controller.setStagePosition();
			// Blocks until the pop-up closes, so a rename has reached setName before this returns.
			stage.showAndWait();
		} catch (IOException ex) {
			// A load failure is only logged and no pop-up appears.
			LOG.fatal("Exception caught", ex);
		}
	}

	@FXML
	private void ok(ActionEvent event) {
		MxConditions mxConditions = getMxConditions();
		String name = tfName.getText();
		// Creating or cloning: the name must pass checkNewName before anything is added.
		if (editedName == null) {
			String error = mxConditions.checkNewName(name);
			if (!error.isEmpty()) {
				new ConfiguratorAlert().alertError(error);
				return;
			}
			mxConditions.addCondition(name, tfExpression.getText());
			if (parameterController != null) {
				// The parameter editor's combo gets the new condition when it opened this editor.
				parameterController.setNewCondValue(name);
			}
		} else {
			// The rename comes first, so the update finds the condition under its new name.
			if (!editedName.equals(name)) {
				mxConditions.renameCondition(editedName, name);
			}
			mxConditions.updateCondition(name, tfExpression.getText());
		}
		// Any accepted change marks the project as unsaved.
		AppController.setProjectNotSaved(true);
		closeFrame();
	}

	@FXML
	private void cancel(ActionEvent event) {
		closeFrame();
	}

	private MxConditions getMxConditions() {
		return AppController.getMxConditions();
	}

	/**
	 * OK needs a valid name and a non-empty expression that the math parser accepts.
	 */
	private void checkAllFields() {
		boolean error = Tools.isErrorAndSetStyle(tfName,
				!tfName.getText().matches("[" + ConfiguratorConstants.COND_NAME_VALID_CHARS + "]+"));
		// "||" skips parsing for a blank expression.
		error |= Tools.isErrorAndSetStyle(tfExpression, tfExpression.getText().trim().isEmpty() || syntaxError());
		btnOk.setDisable(error);
	}

	/**
	 * Parses the expression; on an error the label shows the alert icon and its tooltip the
	 * offending part.
	 */
	private boolean syntaxError() {
		// The marks are cleared before parsing, so an expression that now parses drops the earlier
		// error.
		lblExpression.setGraphic(null);
		tooltipError.setGraphic(null);
		tooltipError.setText(ConfiguratorConstants.NO_SYNTAX_ERROR_DETECTED);
		packCreatorMathParser.setExpression(tfExpression.getText());
		try {
			packCreatorMathParser.parse();
			return false;
		} catch (Exception ex) {
			lblExpression.setGraphic(Tools.cssIcon(ConfiguratorConstants.IMG_VIEW_ICON_ALERT));
			tooltipError.setGraphic(Tools.cssIcon(ConfiguratorConstants.IMG_VIEW_ICON_ALERT));
			tooltipError.setText("Syntax Error : \n" + ((ParserException) ex).getInvalidPortionOfExpression());
			return true;
		}
	}
}

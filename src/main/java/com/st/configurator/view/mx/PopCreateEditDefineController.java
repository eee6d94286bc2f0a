package com.st.configurator.view.mx;

import com.bestcode.mathparser.ParserException;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.model.Semaphore;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.model.mx.MxParam;
import com.st.configurator.util.AutoCompleteTextField;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.PackCreatorMathParser;
import com.st.configurator.util.Tools;
import com.st.configurator.view.MovableSizableWindow;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;

import org.apache.log4j.Logger;

/**
 * Configuration pop-up for Defines.
 * 
 * The condition is an expression which must be parsable by the math parser.
 * A syntax error is shown as an icon on the condition label, and its reason
 * is given in the label tooltip.
 */
public class PopCreateEditDefineController extends MovableSizableWindow implements Initializable {
	
	// LOGGERS
	static final Logger LOG = Logger.getLogger(PopCreateEditDefineController.class.getName());
	
	// FXML Elements
	@FXML
	private Label lblCond;
	@FXML
	private ComboBox<String> comboBoxType;
	@FXML
	private TextField tfName;
	@FXML
	private TextField tfValue;
	@FXML
	private AutoCompleteTextField tfCondition;
	@FXML
	private Button btnCancel;
	@FXML
	private Button btnOk;
	
	/** UiDefine: The modified or created {@link UiDefine} */
	private UiDefine uiDefine;
	/** Previous uiDefine (only for modification) */
	private UiDefine previousUiDefine;
	/** The parent Controller */
	private SubRightModedetailsController parentController;
	
	/** Math parser, used in syntaxErrorCheck() */
	private static final PackCreatorMathParser packCreatorMathParser = new PackCreatorMathParser(); 
	/** Tooltip on the label, contains the detected error */
	private Tooltip tooltipErrorCond = new Tooltip(""); //$NON-NLS-1$
	
	// ===========================================================
    // INITIALIZE
    // ===========================================================
	
	/**
	 * Cancel the current window ( no change saved in root ).
	 * 
	 * @param actionEvent
	 */
	@FXML
	private void cancel(ActionEvent actionEvent) {
		// Closes without touching the model; any changes typed into the fields are dropped.
		super.closeFrame();
	}
	
	/**
	 * Pop a menu which explain the capacity of the interpreter.
	 */
	@FXML 
	private void popInformation() {
		ConfiguratorAlert myAlert = new ConfiguratorAlert();
		// The link text is shown beside the help page so the user can reach the parser's
		// expression syntax reference.
		String eLink = "http://www.mathparsers.com/docs/javadoc/com/bestcode/mathparser/IMathParser.html#setExpression-java.lang.String-"; //$NON-NLS-1$
		String eLinkText = "Link to IMathParser"; //$NON-NLS-1$
		myAlert.alertHtml("/html/define.html",eLink,eLinkText); //$NON-NLS-1$
	}
	
	/**
	 * If every field is filled, create the define inside the application.
	 * 
	 * @param actionEvent
	 */
	@FXML
	private void ok(ActionEvent actionEvent) {
		ConfiguratorAlert alert = new ConfiguratorAlert();
		
		// Model updates report problems as a list of messages; an empty list means the define was
		// accepted.
		List<String> updateErrors;
		// A non-null define means the pop-up was opened on an existing define through update();
		// previousUiDefine then holds its state before editing.
		if (uiDefine != null) { // existing define

			//retrieve uidefine for modifications
			uiDefine.setCondition(tfCondition.getText());
			uiDefine.setType(comboBoxType.getValue());
			uiDefine.setValue(tfValue.getText());
			uiDefine.setName(tfName.getText());

			// The previous copy lets the model find and replace the old entry even when fields
			// such as the name were changed.
			updateErrors = AppController.getMxRoot().updateMxDefine(uiDefine,previousUiDefine);

		} else { // new define

			// A new define takes its mode from the parent controller, so the parent must be set
			// before OK is pressed.
			uiDefine = new UiDefine(tfName.getText());
			uiDefine.setCondition(tfCondition.getText());
			uiDefine.setType(comboBoxType.getValue());
			uiDefine.setValue(tfValue.getText());
			uiDefine.setModeName(parentController.getModeName());
			// A null previous define tells the model to add rather than replace.
			updateErrors = AppController.getMxRoot().updateMxDefine(uiDefine,null);
		}
		if (updateErrors.isEmpty()) {
			// The refresh is queued on the FX thread so it runs after this frame closes.
			Platform.runLater(() -> parentController.refresh());
			super.closeFrame();
		} else {
			// On failure the window stays open, OK is disabled and the name field is flagged and
			// made editable again, on the assumption that the name is the usual cause. Editing any
			// field re-runs checkAllFields, which re-enables OK.
			alert.alertError(String.join("\n", updateErrors)); //$NON-NLS-1$
			btnOk.setDisable(true);
			Tools.isErrorAndSetStyle(tfName, true);
			tfName.setEditable(true);
		}
	}

	/**
	 * <b>INIT</b><br>
	 * Called when the controller is created.<br>
	 * <b>Fill comboBoxType</b> and add the field listeners.<br>
	 * This controller requires : 
	 * <li> {@link AutoCompleteTextField tfCondition}, which needs a <b>list of entries</b>
	 * <li> The parent controller ( {@link SubRightModedetailsController} ), used to call the Refresh method at the end. 
	 */
	public void initialize(URL location, ResourceBundle resources) {
		moveAndResizeInit(600,412);

		// Creating the dataset for the comboBoxType
		comboBoxType.getItems().setAll(ConfiguratorConstants.MX_TYPE);

		/////ListenersFields/////
		tfName.textProperty().addListener(fieldListener);
		tfCondition.textProperty().addListener(fieldListener);
		tfValue.textProperty().addListener(fieldListener);
		// The type is set to an empty string before the listener is attached, so this first value
		// does not trigger a field check.
		comboBoxType.setValue(""); //$NON-NLS-1$
		comboBoxType.valueProperty().addListener(fieldListener);
		
		// MathParser ( error )
		lblCond.setTooltip(tooltipErrorCond);
		lblCond.setContentDisplay(ContentDisplay.RIGHT);
		// Hides the numbers in the auto-complete suggestions for the condition field.
		tfCondition.setDisplayNumbers(false);
	}

	/**
	 * @param uiDefine
	 */
	public void update(UiDefine uiDefine) {
		this.uiDefine = uiDefine;
		
		// For an existing define the name is read-only, so editing keeps it unless an update error
		// unlocks it.
		if (uiDefine != null) {
			tfCondition.setText(uiDefine.getCondition());
			tfName.setText(uiDefine.getName());
			tfValue.setText(uiDefine.getValue());
			comboBoxType.setValue(uiDefine.getType());
			tfName.setEditable(false);
			// A separate snapshot is taken because later edits change uiDefine in place; without
			// it the model could not tell what the define was before.
			previousUiDefine= new UiDefine(this.uiDefine.getType(),this.uiDefine.getName(),this.uiDefine.getValue(),this.uiDefine.getCondition(),this.uiDefine.getModeName());
		} else {
			previousUiDefine = null;
			// A new pop-up validates at once, so OK starts disabled while the required name is
			// empty.
			checkAllFields();
		}

		// Must run after the fields are filled: variables are registered with the parser here, so
		// the condition is checked again once they are known.
		initTfCondition();
		syntaxErrorCheck();
	}

	/**
	 * Getter.
	 * 
	 * @return the parent controller.
	 */
	public SubRightModedetailsController getParentController() { return parentController; }
	
	/**
	 * Setter.
	 * 
	 * @param parentController - the parent controller.
	 */
	public void setParentController(SubRightModedetailsController parentController) { this.parentController = parentController; }

	// ===========================================================
    // METHODS
    // ===========================================================
	
	// ---Listener--- //
	
	/** 
	 * Listener for the various fields 
	 */
	private ChangeListener<String> fieldListener = new ChangeListener<String>() {
		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue,
				String newValue) {
			// One listener serves both text fields and the type combo box; any change re-validates
			// the whole form.
			checkAllFields();
		}
	};

	// ---Methods--- //
	
	/**
	 * Check every field.
	 */
	public void checkAllFields() {
		// Name must be non-empty; condition and value may be empty but must pass the basic
		// character check.
		boolean error = false;
		error |= Tools.isErrorAndSetStyle(tfName, !Tools.isValidAndNotEmptyBasic(tfName.getText()));
		error |= Tools.isErrorAndSetStyle(tfCondition, !Tools.isValidBasic(tfCondition.getText()));
		error |= Tools.isErrorAndSetStyle(tfValue, !Tools.isValidBasic(tfValue.getText()));

		// MathParser
		syntaxErrorCheck();
		
		// A parser syntax error only sets the icon and tooltip; it does not disable OK.
		btnOk.setDisable(error);
	}
	
	/** 
	 * <b>ADD</b> every semaphore and mode parameter to the autoCompleteTextField and to the math parser.
	 * Also set the popup window as parent. 
	 */
	private void initTfCondition() {
		tfCondition.setParentWindow(this.thisWindow());
		// first remove all existing data
		tfCondition.getEntries().clear();
		packCreatorMathParser.deleteAllVars();

		// setup the Auto Complete Text Field
		tfCondition.setController(this);

		// The parser is static and shared by every instance, so its variables are cleared above and
		// only the current semaphores and parameters are known.
		for (Map.Entry sem : AppController.getProject().getSemaphores().entrySet()) {
			String semName = ((Semaphore) sem.getValue()).getSemaphoreName();
			tfCondition.getEntries().add(semName); 
			packCreatorMathParser.addVar(semName);// Set Semaphore
		}

		// Parameters of every mode are offered, not only those of the current mode.
		for (MxMode mxMode: AppController.getMxRoot().getMxModesList()) {
			for (MxParam mxParam: mxMode.getParamsList()){
				String paramName = mxParam.getName();
				tfCondition.getEntries().add(paramName);
				packCreatorMathParser.addVar(paramName);// Set Parameter
			}
		}
	}
	
	/** Check and display error if it's detected */
	private void syntaxErrorCheck() {
		packCreatorMathParser.setExpression(tfCondition.getText());
		// The error icon and tooltip are reset before each parse so a fixed expression clears the
		// earlier error.
		lblCond.setGraphic(null);
		tooltipErrorCond.setGraphic(null);
		tooltipErrorCond.setText("No syntax error detected."); //$NON-NLS-1$
		
		try {
			// An empty condition is accepted and is not parsed.
			if(!tfCondition.getText().isEmpty())
				packCreatorMathParser.parse();
		} catch (Exception ex) {
			lblCond.setGraphic(Tools.cssIcon("img-view-icon-alert")); //$NON-NLS-1$
			tooltipErrorCond.setGraphic(Tools.cssIcon("img-view-icon-alert")); //$NON-NLS-1$
			// The cast assumes the parser throws only ParserException; any other exception would
			// raise ClassCastException here.
			tooltipErrorCond.setText("Syntax Error : \n" + ((ParserException) ex).getInvalidPortionOfExpression()); //$NON-NLS-1$
			LOG.trace("Error detected in expression :" + ((ParserException) ex).getInvalidPortionOfExpression()); //$NON-NLS-1$
		}
	}
}

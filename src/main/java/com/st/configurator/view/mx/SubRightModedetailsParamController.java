/*
 * Shows one entry of a mode's details as a name label and a name/value table, filled from a
 * parameter or from a define depending on which update overload is called. Only that overload's
 * field is set, and the delete and edit handlers branch on whether uiParameter is null to decide
 * which kind they act on. For a parameter, the name and instance are kept in the label's id as
 * "NAME#N" and parsed back by two helpers when deleting or selecting it. Editing a define goes
 * through the parent controller, so setParentController must be called before that button is used.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.apache.log4j.Logger;

/**
 * FXML Controller class
 *
 */
public class SubRightModedetailsParamController implements Initializable {

	static final Logger LOG = Logger.getLogger(SubRightModedetailsParamController.class.getName());

	/**
	 * Set by the mode details controller for each define pane it loads.
	 */
	public SubRightModedetailsController parentController;

	@FXML
	private Label paramName;
	@FXML
	private TableView<UITableNameValue> tvParam;
	@FXML
	private TableColumn<UITableNameValue, String> tcParamFieldName;
	@FXML
	private TableColumn<UITableNameValue, String> tcParamFieldValue;
	@FXML
	private Button btnDelete;
	@FXML
	private Button btnEdit;
	@FXML
	private VBox vBoxModeDetails;

	/**
	 * A null uiParameter means this pane shows a define.
	 */
	private UiParameter uiParameter;
	private UiDefine uiDefine;

	/**
	 * Initializes the controller class.
	 */
	@Override
	public void initialize(final URL url, final ResourceBundle rb) {
		uiParameter = null;
		uiDefine = null;
	}

	/**
	 * An id "NAME#3" gives "NAME"; an id without "#" is returned whole.
	 */
	private String paramNameGetNameFromId() {
		final String pName = paramName.getId();
		final int hashIndex = pName.indexOf("#");
		if (hashIndex >= 0) {
			return pName.substring(0, hashIndex);
		}
		return pName;
	}

	/**
	 * An id "NAME#3" gives 3 and one without "#" gives 0; a non-numeric suffix throws
	 * NumberFormatException.
	 */
	private int paramNameGetInstanceFromId() {
		final String pName = paramName.getId();
		final int hashIndex = pName.indexOf("#");
		if (hashIndex >= 0) {
			return Integer.parseInt(pName.substring(hashIndex + "#".length()));
		}
		return 0;
	}

	void update(final UiParameter uiParameter) {
		this.uiParameter = uiParameter;
		// Both branches show the same text; only the id carries the instance.
		if (uiParameter.getInstance() > 0) {
			paramName.setText("[Param] " + uiParameter.getName());
			paramName.setId(uiParameter.getName() + "#" + uiParameter.getInstance());
		} else {
			paramName.setText("[Param] " + uiParameter.getName());
			paramName.setId(uiParameter.getName());
		}

		// The Modes row shows the key set's toString, for example "[A, B]" for two modes.
		final ObservableList<UITableNameValue> data = FXCollections.observableArrayList(
				new UITableNameValue("Type", Tools.typeToTypeDisplayed(uiParameter.getType())),
				new UITableNameValue("Default Value", uiParameter.getDefaultValue()),
				new UITableNameValue("Tab", uiParameter.getTab()),
				new UITableNameValue("Group", uiParameter.getGroup()),
				new UITableNameValue("Modes", uiParameter.getModeConditionList().keySet().toString()));
		// PropertyValueFactory reads the "name" and "value" properties of each row by reflection.
		tcParamFieldName.setCellValueFactory(new PropertyValueFactory<>("name"));
		tcParamFieldValue.setCellValueFactory(new PropertyValueFactory<>("value"));

		tvParam.getItems().setAll(data);
		vBoxModeDetails.setPrefHeight(144);
	}

	void update(final UiDefine uiDefine) {
		this.uiDefine = uiDefine;
		paramName.setText(uiDefine.getName());
		paramName.setId(uiDefine.getName());

		final ObservableList<UITableNameValue> data = FXCollections.observableArrayList(
				new UITableNameValue("Type", uiDefine.getType()),
				new UITableNameValue("Condition", uiDefine.getCondition()),
				new UITableNameValue("Value", uiDefine.getValue()));
		tcParamFieldName.setCellValueFactory(new PropertyValueFactory<>("name"));
		tcParamFieldValue.setCellValueFactory(new PropertyValueFactory<>("value"));

		// Wrap long values inside the value column
		tcParamFieldValue.setCellFactory(column -> {
			TableCell<UITableNameValue, String> cell = new TableCell<UITableNameValue, String>();
			Text text = new Text();
			cell.setGraphic(text);
			cell.setPrefHeight(Control.USE_COMPUTED_SIZE);
			text.wrappingWidthProperty().bind(tcParamFieldValue.widthProperty());
			text.textProperty().bind(cell.itemProperty());
			return cell;
		});
		tvParam.getItems().setAll(data);
		vBoxModeDetails.setPrefHeight(120);
		// Equal min and max pin the name column's width.
		tcParamFieldName.setMinWidth(100);
		tcParamFieldName.setMaxWidth(100);
	}

	@FXML
	private void deleteParameter(final ActionEvent event) {
		if (uiParameter != null) {
			if (ConfiguratorAlert.okToDeleteParam()) {
				// Name and instance come from the label id set in update.
				AppController.getMxRoot().deleteParameter(paramNameGetNameFromId(), paramNameGetInstanceFromId());
				// The tree is rebuilt and the last mode shown again, since the parameter is gone
				// from it.
				AppController.getLeftViewtabsControllerHandler().populateMXTree();
				AppController.getLeftViewtabsControllerHandler().backOnLastMode();
				// Hidden and unmanaged, so the removed pane also gives up its layout space.
				vBoxModeDetails.setVisible(false);
				vBoxModeDetails.setManaged(false);
				AppController.setProjectNotSaved(true);
			}
		} else { // it is a define
			if (ConfiguratorAlert.okToDeleteDefine()) {
				// A define is removed by object, and unlike a parameter no tree rebuild follows.
				AppController.getMxRoot().deleteMxDefine(uiDefine);
				vBoxModeDetails.setVisible(false);
				vBoxModeDetails.setManaged(false);
				AppController.setProjectNotSaved(true);
			}
		}
	}

	@FXML
	private void editParameter(final ActionEvent event) {
		if (uiParameter != null) {
			// Editing a parameter selects it in the left tree instead of opening a popup.
			AppController.getLeftViewtabsControllerHandler().selectParameter(paramNameGetNameFromId(),
					paramNameGetInstanceFromId());
		} else {
			// Reopens the parent's define editor for this define.
			parentController.editDefine(uiDefine);
		}
	}

	public SubRightModedetailsController getParentController() {
		return parentController;
	}

	public void setParentController(final SubRightModedetailsController parentController) {
		this.parentController = parentController;
	}

}

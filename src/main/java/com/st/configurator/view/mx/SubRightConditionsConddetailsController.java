/*
 * Shows one condition: its name, the parameters, platform settings and templates that use it, and
 * its expression, with buttons to edit, clone or delete it. update fills the view by scanning
 * every parameter, platform setting and config file from AppController.getMxRoot(). Each match
 * goes both into the usage pane as a label and into the usages set as a string. Deletion reads
 * that set, so update must run first, and setParentController must be called before any button is
 * used because all three actions end by refreshing the parent list. Edit and clone open the same
 * modal editor and refresh only after it closes.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;
import com.st.ipmodeconfigmanager.xml.MxPackages;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

public class SubRightConditionsConddetailsController implements Initializable {

	static final Logger LOG = Logger.getLogger(SubRightParameterdetailsController.class.getName());

	@FXML
	public Label lblExpression;
	@FXML
	public Label lblUsage;
	@FXML
	public HBox hboxUsage;
	@FXML
	public FlowPane flowPaneUsage;

	/**
	 * Public, so FXMLLoader can inject it without the annotation.
	 */
	public Button btnClone;
	@FXML
	private Button btnDelete;
	@FXML
	private Button btnEdit;
	@FXML
	private Label condName;

	/**
	 * Set via setParentController; refreshed after a delete, edit or clone so the list of
	 * conditions shows the change.
	 */
	private SubRightConditionsController parentController;
	/** What uses the condition, e.g. "[Param] NAME"; a condition in use is not deleted. */
	private final TreeSet<String> usages = new TreeSet<>();
	
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		btnEdit.setTooltip(new Tooltip("Edit condition"));
		btnClone.setTooltip(new Tooltip("Clone condition"));
		btnDelete.setTooltip(new Tooltip("Delete condition"));
	}

	@FXML
	private void deleteCondition(ActionEvent event) {
		// The set is sorted, so the alert lists "[Param] A", then "[Platform] B", then "[Template]
		// C".
		if (!usages.isEmpty()) {
			new ConfiguratorAlert().alertError("Condition " + condName.getText() + " is in use by:\n"
					+ String.join("\n", usages));
		} else if (ConfiguratorAlert.okToDeleteCondition()) {
			// The condition is removed by name, the parent refresh rebuilds the list, and the
			// project is flagged as unsaved.
			AppController.getMxConditions().deleteCondition(condName.getText());
			parentController.refresh();
			AppController.setProjectNotSaved(true);
		}
	}

	@FXML
	private void editCondition(ActionEvent event) {
		FXMLLoader loader;
		try {
			loader = new FXMLLoader(getClass().getResource("/fxml/mx/popCondition.fxml"));
			Pane pane;
			pane = loader.load();

			PopConditionController conditionController = loader.getController();
			// The editor is given only the name and loads the condition itself.
			conditionController.loadConditionForEdition(condName.getText());

			Stage stage = new Stage();
			stage.setTitle("Condition editor");
			stage.getIcons().add(new Image(("/fxml/newimg/PC_Icon.png")));
			conditionController.setStageAndPane(stage, pane);
			// Blocks until the editor closes, so the refresh below sees its changes.
			stage.showAndWait();
		} catch (IOException ex) {
			LOG.fatal("Exception caught", ex);
		}
		// Runs even when loading the editor failed and was only logged.
		parentController.refresh();
	}

	void update(UiCondition uiCondition) {
		condName.setText(uiCondition.getName());
		// Labels go straight into the pane, one for each parameter, setting or template found.
		for (final UiParameter uiParameter : AppController.getMxRoot().getAllUiParameters()) {
			// A parameter keeps one condition per mode, so the scan of its modes stops at the
			// first match.
			for (final UiCondition uiCond : uiParameter.getModeConditionList().values()) {
				// Conditions are matched by name, not by object identity.
				if (uiCond.getName().equals(uiCondition.getName())) {
					usages.add("[Param] " + uiParameter.getName());
					final Label label = new Label(uiParameter.getName());
					label.setGraphic(Tools.cssIcon("img-view-icon-prm"));
					flowPaneUsage.getChildren().add(label);
					break;
				}
			}
		}
		for (final UiPlatformSetting uiPlatformSetting : AppController.getMxRoot().getAllUiPlatformSettings()) {
			for (final UiCondition uiCond : uiPlatformSetting.getModeConditionList().values()) {
				if (uiCond.getName().equals(uiCondition.getName())) {
					usages.add("[Platform] " + uiPlatformSetting.getName());
					final Label label = new Label(uiPlatformSetting.getName());
					label.setGraphic(Tools.cssIcon("img-view-icon-plf"));
					flowPaneUsage.getChildren().add(label);
					break;
				}
			}
		}
		for (final UiConfigFile uiConfigFile : AppController.getMxRoot().getAllUiConfigFiles()) {
			// A config file holds a single condition, so no inner loop or break is needed here.
			if (uiConfigFile.getUiCondition().getName().equals(uiCondition.getName())) {
				usages.add("[Template] " + uiConfigFile.getName());
				final Label label = new Label(uiConfigFile.getName());
				label.setGraphic(Tools.cssIcon("img-view-icon-tpl"));
				flowPaneUsage.getChildren().add(label);
			}
		}

		// With no usages found, deletion stays allowed and the pane shows a "Not used" label
		// instead of an empty area.
		if (usages.isEmpty()) {
			final Label label = new Label("Not used");
			label.setGraphic(Tools.cssIcon("img-view-icon-alert"));
			flowPaneUsage.getChildren().add(label);
		}

		// Each "Cc" and "Jj" in the stored expression becomes "_" before the string is
		// unnormalized for display.
		lblExpression.setText(MxPackages.unnormalizePdscString(uiCondition.getExpression().replaceAll("Cc", "_")
				.replaceAll("Jj", "_")));
	}

	void setParentController(SubRightConditionsController controller) {
		parentController = controller;
	}

	public void cloneCondition(ActionEvent actionEvent) {
		FXMLLoader loader;
		try {
			loader = new FXMLLoader(getClass().getResource("/fxml/mx/popCondition.fxml"));
			Pane pane;
			pane = loader.load();

			PopConditionController conditionController = loader.getController();
			// Same flow as editCondition, except that the editor loads the condition for cloning.
			conditionController.loadConditionForCloning(condName.getText());

			Stage stage = new Stage();
			stage.setTitle("Condition editor");
			stage.getIcons().add(new Image(("/fxml/newimg/PC_Icon.png")));
			conditionController.setStageAndPane(stage, pane);
			stage.showAndWait();
		} catch (IOException ex) {
			LOG.fatal("Exception caught", ex);
		}
		parentController.refresh();
	}

}

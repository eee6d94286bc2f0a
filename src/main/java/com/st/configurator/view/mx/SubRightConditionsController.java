package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.util.ConfiguratorConstants;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

/**
 * Lists the CubeMX conditions, one card per condition with its expression and what uses it.
 * "Always" and "Never" are built in and cannot be edited, so they get no card.
 */
public class SubRightConditionsController implements Initializable {

	static final Logger LOG = Logger.getLogger(SubRightConditionsController.class.getName());

	private static final String FXML_CONDDETAILS = "/fxml/mx/subRightConditionsConddetails.fxml";

	@FXML
	private VBox vboxConditions;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		refresh();
	}

	/**
	 * Rebuilds the cards from the current conditions.
	 */
	void refresh() {
		// Cleared first so that each refresh replaces the cards instead of adding a second set.
		vboxConditions.getChildren().clear();
		for (UiCondition uiCondition : AppController.getMxConditions().getUiConditionsList()) {
			// Matched on the name alone, so any condition named like either built-in one is hidden
			// too.
			if (uiCondition.getName().equals(ConfiguratorConstants.ALWAYS_CONDITION_NAME)
					|| uiCondition.getName().equals(ConfiguratorConstants.NEVER_CONDITION_NAME)) {
				continue;
			}
			try {
				// One loader per card: an FXMLLoader cannot load a second time, and each card
				// needs its own controller.
				FXMLLoader loader = new FXMLLoader(getClass().getResource(FXML_CONDDETAILS));
				Node card = loader.load();
				SubRightConditionsConddetailsController cardController = loader.getController();
				cardController.setParentController(this);
				cardController.update(uiCondition);
				vboxConditions.getChildren().add(card);
			} catch (IOException ex) {
				LOG.fatal("Exception caught", ex);
			}
		}
	}
}

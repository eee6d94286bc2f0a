/*
 * Renders tree entries whose text starts with a tag such as "[Platform] ", "[Param] ", "[Template]
 * " or "[Mode] ", picking an icon from the tag. Leaf entries and mode entries are checked against
 * the platform settings held by AppController. When a checked platform has a filter with no files,
 * the normal text is replaced by a label plus a stop button that opens an info alert asking for a
 * template.
 */
package com.st.configurator.util;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiFilter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.model.mx.MxPlatformSetting;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TreeCell;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

public class CustomButtonCell extends TreeCell<String> {
	@Override
	protected void updateItem(String item, boolean empty) {
		// Must run first so the cell's empty and item state are current before it is restyled.
		super.updateItem(item, empty);
		// format of the cell
		if (isEmpty()) {
			// Cells are reused, so both graphic and text are cleared to drop a previous item's
			// content.
			setGraphic(null);
			setText(null);
		} else {
			setGraphic(null);
			if (item.startsWith("[Platform] ")) {
				setGraphic(Tools.cssIcon("img-view-icon-plf"));
			}
			if (item.startsWith("[Param] ")) {
				setGraphic(Tools.cssIcon("img-view-icon-prm"));
			}
			if (item.startsWith("[Template] ")) {
				setGraphic(Tools.cssIcon("img-view-icon-tpl"));
			}
				
			if(getTreeItem().isLeaf()) {	//if leaf item
				// The platform name is the item text without its "[Platform] " tag, passed with
				// the platform icon for the warning label.
				if (!checkTemplateIntegrity(item.toString().replace("[Platform] ", ""), Tools.cssIcon("img-view-icon-plf"))) {
					return;
				}
			} else {	//if modes
				for (MxMode mode : AppController.getMxRoot().getMxModesList()) {
					
					// Mode nodes are matched by name, and each platform setting in that mode is
					// checked; the first failure keeps the warning graphic and skips setText.
					if (item.equals("[Mode] " + mode.getMxModeName())) {
						for (MxPlatformSetting pSetting : mode.getMxPlatformSettingsList()) {
							if (!checkTemplateIntegrity(pSetting.getName(), null))
								return;
						}
						
					}
				}
			}
			
			setText(item);
		}
	}
	
	/**
	 * Returns false, after installing the warning graphic, at the first filter with an empty file
	 * list in a matching setting; only settings whose API is "Unknown" or "HAL_EXTI_DRIVER" are
	 * checked.
	 */
	private boolean checkTemplateIntegrity(String platformToCheck, ImageView icon) {
		//check whether any template is associated to a middleware that requires templates
		for (UiPlatformSetting uiPSetting : AppController.getMxRoot().getAllUiPlatformSettings()) {
			if (platformToCheck.equals(uiPSetting.getName()) && 
					(uiPSetting.getApi().equals("Unknown") ||
							uiPSetting.getApi().equals("HAL_EXTI_DRIVER")) ) {
				//check if at least 1 file is included in each filter
				for (UiFilter uiF : uiPSetting.getFilterList()) {
					if (uiF.getUiFilesList().isEmpty()) {
						//draw cell exception
						HBox cellBox = new HBox(5);
						cellBox.setStyle("-fx-background-color: transparent;");
						Button btnEditTab = new Button();
						btnEditTab.getStyleClass().add("stop-button");
						btnEditTab.setCursor(Cursor.HAND);
		
						btnEditTab.setOnAction(warning);

						Label myLbl = new Label(getTreeItem().getValue());
						myLbl.getStyleClass().clear();
						// The label takes the cell's first style class so it is styled like
						// ordinary cell text.
						myLbl.getStyleClass().add(getStyleClass().get(0));
						cellBox.getChildren().addAll(myLbl, btnEditTab);
						myLbl.setGraphic(icon);
						setGraphic(cellBox);
						setText(null);
						return false;
					}
					
					
				}
				
				
			}
		}
		return true;
	}
	
	/**
	 * One handler per cell, shared by every stop button this cell creates.
	 */
	private EventHandler<ActionEvent> warning = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
        	ConfiguratorAlert myAlert = new ConfiguratorAlert();
        	myAlert.alertInfo("The templates directory has changed. No template selected. \nPlease select at least one template");
        	
        }
    };
}

package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.exchange.UiPossibleValue;
import com.st.configurator.exchange.UiTab;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

/**
 * Preview of the CubeMX configuration UI: one tab per parameter tab, then the "Platform Settings"
 * tab; each group lists its visible parameters with their default value, or its platform
 * settings. The edit buttons open the pop-ups that rename, move and delete tabs and groups.
 */
public class SubRightMxuiController implements Initializable {

	static final Logger LOG = Logger.getLogger(SubRightMxuiController.class.getName());

	@FXML
	private TabPane tabPaneMxui;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		refresh(true);
	}

	/**
	 * Rebuilds the preview. The selected tab stays selected while the edited group still exists;
	 * otherwise the first tab is shown.
	 */
	void refresh(boolean groupStillExists) {
		// Read before the tabs are cleared, since clearing drops the selection.
		int selectedIndex = tabPaneMxui.getSelectionModel().getSelectedIndex();
		tabPaneMxui.getTabs().clear();
		for (UiTab uiTab : AppController.getMxTabsParameter().getUiTabsList()) {
			// Kept in locals so that the edit buttons' handlers capture this tab's and group's
			// names.
			String tabName = uiTab.getTabName();
			VBox content = new VBox(10);
			content.getChildren().add(editButton("Edit tab", event -> editTab(tabName)));
			for (UiGroup uiGroup : uiTab.getGroupList()) {
				String groupName = uiGroup.getGroupName();
				GridPane grid = addGroup(content, groupName, event -> editGroup(tabName, groupName));
				// Hidden parameters are left out of the preview, as they are of the CubeMX UI.
				for (UiParameter uiParameter : AppController.getMxRoot().getUiParametersWithTabGroup(tabName, groupName)) {
					if (uiParameter.isVisible()) {
						addParameterRow(grid, uiParameter);
					}
				}
			}
			addTab(tabName, content);
		}
		// Platform setting tabs come after the parameter tabs and have no edit-tab button.
		for (UiTab uiTab : AppController.getMxTabsPlatformSetting().getUiTabsList()) {
			VBox content = new VBox(10);
			for (UiGroup uiGroup : uiTab.getGroupList()) {
				String groupName = uiGroup.getGroupName();
				GridPane grid = addGroup(content, groupName, event -> editPlatformSettingGroup(groupName));
				for (UiPlatformSetting uiPlatformSetting : AppController.getMxRoot().getUiPlatformSettingsWithGroup(groupName)) {
					// The row count is the next free row index, so each call appends a row.
					grid.addRow(grid.getRowCount(), new Label(uiPlatformSetting.getName()), new Label(uiPlatformSetting.getApi()));
				}
			}
			addTab(uiTab.getTabName(), content);
		}
		// Index 0 is skipped, since the rebuilt pane already shows the first tab, and -1 means
		// none was selected; the bound check covers a preview that now has fewer tabs.
		if (groupStillExists && selectedIndex > 0 && selectedIndex < tabPaneMxui.getTabs().size()) {
			tabPaneMxui.getSelectionModel().select(selectedIndex);
		}
	}

	private void addTab(String tabName, VBox content) {
		content.setStyle("-fx-padding: 10;");
		ScrollPane scrollPane = new ScrollPane(content);
		// The content is stretched to the viewport width instead of keeping its own width.
		scrollPane.setFitToWidth(true);
		tabPaneMxui.getTabs().add(new Tab(tabName, scrollPane));
	}

	/**
	 * Adds the group's title with its edit button, and returns the grid that takes its rows.
	 */
	private GridPane addGroup(VBox content, String groupName, EventHandler<ActionEvent> edit) {
		Label title = new Label(groupName);
		title.setStyle("-fx-font-weight: bold; -fx-text-fill: -pscol-darkblue;");
		Region spacer = new Region();
		HBox.setHgrow(spacer, Priority.ALWAYS);
		HBox header = new HBox(5, title, spacer, editButton("Edit group", edit));
		header.setAlignment(Pos.CENTER_LEFT);
		header.getStyleClass().add("odd-background");
		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(3);
		content.getChildren().addAll(header, grid);
		return grid;
	}

	private static Button editButton(String text, EventHandler<ActionEvent> action) {
		Button button = new Button(text);
		button.getStyleClass().add("edit18-button");
		button.setOnAction(action);
		return button;
	}

	/**
	 * A parameter shows as CubeMX shows it: its displayed name, and its default value in a list
	 * of its possible values or in a field.
	 */
	private static void addParameterRow(GridPane grid, UiParameter uiParameter) {
		// A parameter with no displayed name shows its name.
		Label label = new Label(uiParameter.getDisplayedName().isEmpty() ? uiParameter.getName() : uiParameter.getDisplayedName());
		if (!uiParameter.getHelpMessage().isEmpty()) {
			label.setTooltip(new Tooltip(uiParameter.getHelpMessage()));
		}
		Control value;
		if (uiParameter.getPossibleValuesList().isEmpty()) {
			TextField field = new TextField(uiParameter.getDefaultValue());
			field.setEditable(false);
			value = field;
		} else {
			ComboBox<String> comboBox = new ComboBox<>();
			for (UiPossibleValue uiPossibleValue : uiParameter.getPossibleValuesList()) {
				// A value's comment is shown in its place when there is one; the default is
				// matched on the value, so with no match the list shows no selection.
				String shown = uiPossibleValue.getComment().isEmpty() ? uiPossibleValue.getValue() : uiPossibleValue.getComment();
				comboBox.getItems().add(shown);
				if (uiPossibleValue.getValue().equals(uiParameter.getDefaultValue())) {
					comboBox.setValue(shown);
				}
			}
			value = comboBox;
		}
		// One width for every value control keeps the second column even.
		value.setPrefWidth(250);
		grid.addRow(grid.getRowCount(), label, value);
	}

	private void editTab(String tabName) {
		PopConditionController.showCenteredPopup("/fxml/mx/popEditTab.fxml", "Edit tab",
				(PopEditTabController controller) -> {
					controller.setParentController(this);
					controller.setTabToEdit(tabName);
				});
	}

	private void editGroup(String tabName, String groupName) {
		// The tab must be set before the group: the group's field listener reads the tab combo.
		PopConditionController.showCenteredPopup("/fxml/mx/popEditGroup.fxml", "Edit group",
				(PopEditGroupController controller) -> {
					controller.setParentController(this);
					controller.setTabToEdit(tabName);
					controller.setGroupToEdit(groupName);
				});
	}

	/**
	 * Platform setting groups belong to a single tab, so only the group is passed.
	 */
	private void editPlatformSettingGroup(String groupName) {
		PopConditionController.showCenteredPopup("/fxml/mx/popEditPlatformSettingGroup.fxml", "Edit group",
				(PopEditPlatformSettingGroupController controller) -> {
					controller.setParentController(this);
					controller.setGroupToEdit(groupName);
				});
	}
}

package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.model.mx.MxMode;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The modes tree of the Cube view (J21), its custom templates (J25) and the defines of the mode
 * summary (J27), from the started program with a project of two components.
 */
class CubeTreeTest extends FxRobot {

	@TempDir
	Path tmp;

	@BeforeEach
	void open() throws Exception {
		openTwoComponents(this, tmp);
	}

	@AfterEach
	void close() {
		AppController.getProject().closeProject();
	}

	@Test
	void treeShowsOneModePerComponent() {
		List<String> modes = tree(this).getRoot().getChildren().stream().map(TreeItem::getValue)
				.collect(Collectors.toList());
		// The list is the failure message, so a wrong count shows the labels.
		assertEquals(2, modes.size(), modes.toString());
		// Alpha's mode is expected before Beta's, the order in which the components are added.
		assertTrue(modes.get(0).startsWith("[Mode] ") && modes.get(0).contains("Alpha"), modes.toString());
		assertTrue(modes.get(1).startsWith("[Mode] ") && modes.get(1).contains("Beta"), modes.toString());
		// The new mode of Alpha starts with no templates or other children.
		assertEquals(List.of(), leaves(this, "Alpha"));
	}

	@Test
	void customTemplateIsAddedToItsModeThenDeleted() {
		clickOn("#btnAddCustomTemplate");
		clickOn("#tfName").write("app_cfg");
		// The value is set through choose, because clicks on an opened combo list miss now and
		// then.
		choose(lookup("#comboBoxTemplate").queryComboBox(), "default_conf.ftl");
		clickOn("#tfFileName").write("app_cfg.h");
		clickOn("#btnApply");
		assertEquals(List.of("[Template] app_cfg"), leaves(this, "Alpha"));
		// Tree labels carry a "[Mode] " prefix, so the mode name for the lookup comes from the
		// model.
		String alpha = AppController.getMxRoot().getMxModesList().get(0).getMxModeName();
		UiConfigFile template = AppController.getMxRoot().getUiConfigFile("app_cfg", alpha);
		// No condition is picked in the dialog, and the template is expected to hold the one named
		// Always.
		assertEquals("default_conf.ftl app_cfg.h Always", template.getTemplate() + " " + template.getFileName() + " "
				+ template.getUiCondition().getName());
		clickOn("#btnDelete");
		CubeConditionsTest.confirm(this);
		assertEquals(List.of(), leaves(this, "Alpha"));
	}

	@Test
	void defineIsCreatedEditedAndDeletedFromTheModeSummary() {
		clickTree(this, "Alpha");
		clickOn("Defines");
		clickOn("Add Define");
		choose(lookup("#comboBoxType").queryComboBox(), "Cdefine");
		clickOn("#tfName").write("USE_LED");
		clickOn("#tfValue").write("1");
		clickOn("#btnOk");
		assertEquals(List.of("Cdefine USE_LED 1"), defines(0));
		clickOn("#btnEdit");
		// SHORTCUT is Ctrl or Cmd depending on the platform, so select-all works on either.
		clickOn("#tfValue").push(KeyCode.SHORTCUT, KeyCode.A).write("2");
		clickOn("#btnOk");
		assertEquals(List.of("Cdefine USE_LED 2"), defines(0));
		clickOn("#btnDelete");
		CubeConditionsTest.confirm(this);
		assertEquals(List.of(), defines(0));
	}

	@Test
	void modeSummaryGivenASecondModeAddsItsDefinesToThatMode() {
		// One summary is given both modes in turn; the tree loads a new one for each mode.
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/subRightModedetails.fxml"));
		List<MxMode> modes = AppController.getMxRoot().getMxModesList();
		// The controller is loaded on the FX thread and given Alpha's mode, then Beta's.
		interact(() -> {
			loader.load();
			SubRightModedetailsController modeController = loader.getController();
			for (MxMode mode : modes) {
				modeController.update("[Mode] " + mode.getMxModeName(), mode);
			}
			return modeController;
		});
		// This is run later rather than through interact, so the test thread goes on while the
		// define pop-up is open.
		Platform.runLater(() -> loader.<SubRightModedetailsController>getController().editDefine(null));
		WaitForAsyncUtils.waitForFxEvents();
		choose(lookup("#comboBoxType").queryComboBox(), "Cdefine");
		clickOn("#tfName").write("USE_LED");
		clickOn("#tfValue").write("1");
		clickOn("#btnOk");
		// The define lands only in the last mode the summary was given (index 1), not in the
		// first.
		assertEquals(List.of(), defines(0));
		assertEquals(List.of("Cdefine USE_LED 1"), defines(1));
	}

	/**
	 * mode is an index into the modes list: 0 is Alpha and 1 is Beta.
	 */
	private static List<String> defines(int mode) {
		return AppController.getMxRoot().getMxModesList().get(mode).getUiDefinesList().stream()
				.map((UiDefine define) -> define.getType() + " " + define.getName() + " " + define.getValue())
				.collect(Collectors.toList());
	}

	/**
	 * Makes and saves a project with the components Alpha and Beta (one mode each), then opens it
	 * in the started program and shows the Cube view.
	 *
	 * @return the project directory
	 */
	static String openTwoComponents(FxRobot robot, Path tmp) throws Exception {
		String dir = tmp.resolve("cube").toString();
		CubeConditionsTest.openNewProject(robot, dir, () -> {
			for (String group : List.of("Alpha", "Beta")) {
				CubeConditionsTest.addDevice(group, group + " driver");
			}
		});
		// The details panes are taller than the 800x600 main window.
		robot.interact(() -> {
			Window window = AppController.getRootWindow();
			// The window is placed at the origin so that, once enlarged, it stays on the screen.
			window.setX(0);
			window.setY(0);
			window.setWidth(1280);
			window.setHeight(1000);
		});
		return dir;
	}

	/**
	 * Picks a combo value as a user does; the pick runs later, so that this thread goes on when
	 * it opens a modal pop-up. (Clicks on the list of an opened combo miss now and then.)
	 */
	static void choose(ComboBox<String> comboBox, String value) {
		Platform.runLater(() -> comboBox.setValue(value));
		// This waits until the value change and its listeners have run before the next robot step.
		WaitForAsyncUtils.waitForFxEvents();
	}

	static TreeView<String> tree(FxRobot robot) {
		return robot.lookup("#treeMxMode").query();
	}

	/**
	 * @return the labels under the mode whose label contains mode
	 */
	static List<String> leaves(FxRobot robot, String mode) {
		// The children of every mode whose label contains the text are merged. With Alpha and
		// Beta, only one mode matches.
		return tree(robot).getRoot().getChildren().stream().filter(item -> item.getValue().contains(mode))
				.flatMap(item -> item.getChildren().stream()).map(TreeItem::getValue).collect(Collectors.toList());
	}

	/**
	 * Expands the modes and clicks the first tree line whose label contains text.
	 */
	static void clickTree(FxRobot robot, String text) {
		// Collapsed items have no cells to click, so every mode is expanded first.
		robot.interact(() -> tree(robot).getRoot().getChildren().forEach(mode -> mode.setExpanded(true)));
		// Cells with a null item are empty rows of the tree and are skipped.
		robot.clickOn(robot.lookup(".tree-cell")
				.match((TreeCell<String> cell) -> cell.getItem() != null && cell.getItem().contains(text)).<TreeCell<String>>query());
	}
}

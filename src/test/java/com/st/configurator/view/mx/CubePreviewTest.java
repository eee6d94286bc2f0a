/*
 * Drives the CubeMX UI preview through TestFX. Each test opens the project of
 * CubeConditionsTest.openCubeProject in a fresh temporary folder, clicks the preview button, and
 * reads tabs and labels straight from the scene graph. Every helper starts from the tab pane with
 * id tabPaneMxui and its selected tab, so a test must click a tab title before it reads or edits
 * that tab's groups. The editing test ends by saving, closing and reopening the project, then
 * checks the parameter model rather than the view, so the changes are checked as stored.
 */
package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.configurator.controller.AppController;
import com.st.configurator.model.Project;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;

/**
 * The preview of the CubeMX UI and the tab and group editing it opens, on the project of
 * {@link CubeConditionsTest#openCubeProject}.
 */
class CubePreviewTest extends FxRobot {

	@TempDir
	Path tmp;

	/**
	 * Project folder, kept so the editing test can reopen the same project after closing it.
	 */
	private String dir;

	@BeforeEach
	void openPreview() throws Exception {
		dir = tmp.resolve("cube").toString();
		CubeConditionsTest.openCubeProject(this, dir);
		clickOn("#btnMxUi");
	}

	@AfterEach
	void close() {
		// Closes the project opened in openPreview; JUnit runs this after every test, failing ones
		// included.
		AppController.getProject().closeProject();
	}

	@Test
	void previewShowsTheTabsWithTheirGroupsAndParameters() {
		assertEquals(List.of("Parameter Settings", "Advanced", "Platform Settings"), tabNames());
		clickOn("Advanced");
		assertEquals(List.of("Timing", "Delay value", "Tuning", "Gain value"), labelsOfSelectedTab());
	}

	@Test
	void renamedTabMovedGroupAndDeletedGroupReachTheParametersAfterSaveAndReopen() throws Exception {
		clickOn("Advanced");
		clickOn(from(selectedTab().getContent()).lookup("Edit tab").queryButton());
		// Ctrl+A selects the old name, so the typed text replaces it instead of being added to it.
		clickOn("#tfTabName").push(KeyCode.CONTROL, KeyCode.A).write("Expert");
		clickOn("#btnRename");
		assertEquals(List.of("Parameter Settings", "Expert", "Platform Settings"), tabNames());

		editGroup("Timing");
		ComboBox<String> tabs = lookup("#comboBoxTabName").queryComboBox();
		// The tab is set on the FX thread instead of being picked from the open drop-down.
		interact(() -> tabs.setValue("Parameter Settings"));
		clickOn("#btnRename");
		// Timing and its parameter have left the selected Expert tab, so only Tuning and its
		// parameter remain there.
		assertEquals(List.of("Tuning", "Gain value"), labelsOfSelectedTab());

		clickOn("Parameter Settings");
		editGroup("Basic Parameters");
		clickOn("#btnDelete");
		CubeConditionsTest.confirm(this);
		// Parameter Settings now shows only the moved Timing group, since Basic Parameters was
		// deleted.
		assertEquals(List.of("Timing", "Delay value"), labelsOfSelectedTab());

		Project project = AppController.getProject();
		project.setSaveOnly(true);
		assertEquals(List.of(), project.saveProject());
		project.closeProject();
		assertEquals(List.of(), project.openProject(dir));
		// Each parameter is written as name, tab and group, then sorted: Delay now sits in
		// Parameter Settings under Timing, and Gain keeps Tuning in the renamed Expert tab.
		assertEquals(List.of("Delay Parameter Settings Timing", "Gain Expert Tuning"),
				AppController.getMxRoot().getAllUiParameters().stream()
						.map(p -> p.getName() + " " + p.getTab() + " " + p.getGroup()).sorted().collect(Collectors.toList()));
	}

	private TabPane tabPane() {
		return lookup("#tabPaneMxui").queryAs(TabPane.class);
	}

	private Tab selectedTab() {
		return tabPane().getSelectionModel().getSelectedItem();
	}

	private List<String> tabNames() {
		return tabPane().getTabs().stream().map(Tab::getText).collect(Collectors.toList());
	}

	/**
	 * The group titles and parameter names of the shown tab, top down.
	 */
	private List<String> labelsOfSelectedTab() {
		return from(selectedTab().getContent()).lookup((Node node) -> node instanceof Label).queryAllAs(Label.class)
				.stream().map(Label::getText).collect(Collectors.toList());
	}

	private void editGroup(String group) {
		Label title = from(selectedTab().getContent()).lookup((Label label) -> label.getText().equals(group)).query();
		// The group title sits in an HBox whose third child is clicked as the group's edit
		// control, so a change to that row's layout breaks this index.
		clickOn(((HBox) title.getParent()).getChildren().get(2));
	}
}

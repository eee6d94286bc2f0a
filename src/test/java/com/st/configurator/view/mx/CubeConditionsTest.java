package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiTab;
import com.st.configurator.model.Project;
import com.st.configurator.model.mx.MxRoot;
import com.st.configurator.view.SavedProject;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;

/**
 * The conditions pane of the Cube view, from the started program with a project whose parameter
 * "Delay" uses the condition "Fast"; "Spare" is a condition that nothing uses.
 */
class CubeConditionsTest extends FxRobot {

	@TempDir
	Path tmp;

	@BeforeEach
	void openConditions() throws Exception {
		openCubeProject(this, tmp.resolve("cube").toString());
		// Spare is added after the project was saved and opened, so only the open project has it
		// and no parameter uses it.
		AppController.getMxConditions().addCondition("Spare", "Speed=1");
		clickOn("#btnConditions");
	}

	@AfterEach
	void close() {
		AppController.getProject().closeProject();
	}

	@Test
	void eachConditionIsListedWithWhatUsesIt() {
		assertEquals(List.of("Fast", "Spare"), conditionNames());
		assertEquals(List.of("Delay"), usage("Fast"));
		assertEquals(List.of("Not used"), usage("Spare"));
	}

	@Test
	void deletingAnUnusedConditionRemovesIt() {
		clickOn(cardButton("Spare", "#btnDelete"));
		confirm(this);
		assertEquals(List.of("Fast"), conditionNames());
		assertNull(AppController.getMxConditions().getMxCondition("Spare"));
	}

	@Test
	void deletingAConditionInUseIsRefusedNamingWhatUsesIt() {
		clickOn(cardButton("Fast", "#btnDelete"));
		// The refusal lists each user as "[Param] " and the parameter name, one per line after the
		// heading.
		assertEquals("Condition Fast is in use by:\n[Param] Delay",
				lookup(".dialog-pane").queryAs(DialogPane.class).getContentText());
		confirm(this);
		// Confirming the refusal only closes it; the condition and its expression stay.
		assertEquals("Speed>=2", AppController.getMxConditions().getUiCondition("Fast").getExpression());
	}

	@Test
	void cloningGivesANewConditionWithTheSameExpression() {
		clickOn(cardButton("Fast", "#btnClone"));
		clickOn("#tfName").write("Faster");
		clickOn("#btnOk");
		assertEquals("Speed>=2", AppController.getMxConditions().getUiCondition("Faster").getExpression());
		assertEquals(List.of("Not used"), usage("Faster"));
	}

	private List<String> conditionNames() {
		return lookup("#condName").queryAllAs(Label.class).stream().map(Label::getText).collect(Collectors.toList());
	}

	private Node card(String condition) {
		// The card is the grandparent of its name label; if the card layout changes, its buttons
		// are found elsewhere.
		return lookup("#condName").match((Label label) -> label.getText().equals(condition)).query().getParent().getParent();
	}

	private Button cardButton(String condition, String button) {
		// The lookup stays inside one card, because every card has buttons with the same ids.
		return from(card(condition)).lookup(button).queryButton();
	}

	private List<String> usage(String condition) {
		return from(card(condition)).lookup("#flowPaneUsage").queryAs(FlowPane.class).getChildren().stream()
				.map(node -> ((Label) node).getText()).collect(Collectors.toList());
	}

	/**
	 * Clicks the default button of the confirmation dialog.
	 */
	static void confirm(FxRobot robot) {
		// Clicks the default button rather than one with a given text, so it serves both
		// confirmations and refusals.
		robot.clickOn(robot.lookup(".dialog-pane .button").match(Button::isDefaultButton).queryButton());
	}

	/**
	 * Makes a saved project whose one component gives one mode with
	 * "Speed" (Parameter Settings / Basic Parameters), "Delay" (Advanced / Timing, in the mode
	 * under the condition "Fast") and "Gain" (Advanced / Tuning), opens it and shows the Cube view.
	 */
	static void openCubeProject(FxRobot robot, String dir) throws Exception {
		openNewProject(robot, dir, () -> {
			addDevice("Sensor", "A sensor");
			UiTab advanced = new UiTab("Advanced");
			advanced.getGroupList().add(new UiGroup("Timing"));
			advanced.getGroupList().add(new UiGroup("Tuning"));
			AppController.getMxTabsParameter().addTab(advanced);
			addParameter("Speed", "Parameter Settings", "Basic Parameters", "Always");
			AppController.getMxConditions().addCondition("Fast", "Speed>=2");
			// Fast must exist before Delay, whose mode condition is looked up by that name when it
			// is added.
			addParameter("Delay", "Advanced", "Timing", "Fast");
			addParameter("Gain", "Advanced", "Tuning", "Always");
		});
	}

	/**
	 * Closes the open project, makes one in dir, runs fill to add to it, saves it and shows it in
	 * the Cube view.
	 */
	static void openNewProject(FxRobot robot, String dir, Runnable fill) throws Exception {
		Project project = AppController.getProject();
		project.closeProject();
		// An empty list means no errors; otherwise the test fails showing the messages.
		assertEquals(List.of(), project.createProjectFromScratch(dir, "Acme", "Demo", "A demo pack.", "1.0.0", false));
		fill.run();
		project.setSaveOnly(true);
		assertEquals(List.of(), project.saveProject());
		showInCubeView(robot, dir);
	}

	/**
	 * Adds a component of class Device from Acme to the pack, and its mode.
	 */
	static void addDevice(String group, String description) {
		Component component = new Component();
		component.setCClass("Device");
		component.setCGroup(group);
		component.setCVendor("Acme");
		component.setCVersion("1.0.0");
		component.setDescription(description);
		AppController.getPdscRoot().getPdscComponents().getComponentsList(false).add(component);
		AppController.getMxRoot().addMxMode(component);
	}

	/**
	 * Starts the program once, closes the open project, opens the one in dir and shows the Cube
	 * view.
	 */
	static void showInCubeView(FxRobot robot, String dir) throws Exception {
		// A null root window means the program has not been started in this JVM; the stage is then
		// made once on the FX thread and reused by later tests.
		if (AppController.getRootWindow() == null) {
			FxToolkit.registerPrimaryStage();
			FxToolkit.setupFixture(() -> {
				AppController.loadStage(new Stage());
				return null;
			});
		}
		// Closed first so the project is read back from what was saved.
		AppController.getProject().closeProject();
		SavedProject.open(robot, dir);
		robot.clickOn("#btnCubeView");
	}

	private static void addParameter(String name, String tab, String group, String condition) {
		MxRoot mxRoot = AppController.getMxRoot();
		UiParameter uiParameter = new UiParameter(name);
		uiParameter.setDisplayedName(name + " value");
		uiParameter.setType("stringRW");
		uiParameter.setDefaultValue("1");
		uiParameter.setTab(tab);
		uiParameter.setGroup(group);
		// Every parameter goes into the first mode, the only one addDevice makes here.
		uiParameter.addModeCondition(mxRoot.getMxModesList().get(0).getMxModeName(),
				AppController.getMxConditions().getUiCondition(condition));
		// An empty result means the parameter was accepted.
		assertEquals(List.of(), mxRoot.updateParameter(uiParameter, null));
	}
}

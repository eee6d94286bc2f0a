/*
 * Checks parameter editing in the Cube view of a saved two-component project, driving the real
 * editor by node ids and its popups by window ids such as conditionWindow. Setup adds an Advanced
 * tab with a Filters group, and a condition Fast whose expression is the name of the first project
 * semaphore containing Alpha. It then adds the parameter SPEED, which uses Fast in the first mode
 * and Never in the second, and rebuilds the tree so SPEED shows under Alpha. Tests add, clone,
 * delete and re-edit parameters, create tabs, groups and conditions from the editor, and read the
 * result back from AppController's model or from the tree leaves. The project is closed after each
 * test.
 */
package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiTab;
import com.st.configurator.model.Semaphore;
import com.st.configurator.model.mx.MxRoot;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Parameters (J22, J23), from the started program in the Cube view of a project of two
 * components; SPEED (a string parameter of Advanced / Filters, in the mode Alpha under the
 * condition Fast) is there from the start.
 */
class CubeParameterTest extends FxRobot {

	@TempDir
	Path tmp;

	/**
	 * Kept from setup so the list test can reopen the same saved project after saving it.
	 */
	private String dir;

	@BeforeEach
	void open() throws Exception {
		dir = CubeTreeTest.openTwoComponents(this, tmp);
		MxRoot mxRoot = AppController.getMxRoot();
		UiTab advanced = new UiTab("Advanced");
		advanced.getGroupList().add(new UiGroup("Filters"));
		AppController.getMxTabsParameter().addTab(advanced);
		UiParameter speed = new UiParameter("SPEED");
		speed.setDisplayedName("Speed");
		speed.setType("stringRW");
		speed.setDefaultValue("fast");
		speed.setTab("Advanced");
		speed.setGroup("Filters");
		// alphaSemaphore picks the first semaphore name containing Alpha, and that name alone
		// becomes the expression of Fast.
		AppController.getMxConditions().addCondition("Fast", alphaSemaphore());
		// Mode index 0 gets Fast; index 1 gets Never, which is looked up here and not added, so it
		// must already be among the conditions.
		speed.addModeCondition(mxRoot.getMxModesList().get(0).getMxModeName(),
				AppController.getMxConditions().getUiCondition("Fast"));
		speed.addModeCondition(mxRoot.getMxModesList().get(1).getMxModeName(),
				AppController.getMxConditions().getUiCondition("Never"));
		// updateParameter returns a list of problems; an empty list means SPEED was accepted into
		// the model.
		assertEquals(List.of(), mxRoot.updateParameter(speed, null));
		// The tree was drawn before SPEED existed, so it is rebuilt, on the FX thread because it
		// changes scene nodes.
		interact(() -> AppController.getLeftViewtabsControllerHandler().populateMXTree());
	}

	@AfterEach
	void close() {
		AppController.getProject().closeProject();
	}

	@Test
	void listParameterWithTwoValuesAndAConditionIsListedSavedAndReopened() throws Exception {
		clickOn("#btnAddParameter");
		clickOn("#tfName").write("LEVEL");
		clickOn("#tfDisplayedName").write("Level");
		CubeTreeTest.choose(lookup("#comboBoxType").queryComboBox(), "List");
		addPossibleValue("Low", "1");
		addPossibleValue("High", "2");
		// The first combo box in the condition area is the one for the first mode, Alpha; the
		// second mode's combo is left at Never, as the reopened model shows.
		ComboBox<String> alpha = lookup("#vboxCondAssign .combo-box").<ComboBox<String>>queryAll().iterator().next();
		CubeTreeTest.choose(alpha, "Create a new Condition...");
		clickOn("#conditionWindow #tfName").write("WithAlpha");
		// The expression is set directly instead of typed, and closeCompletion then moves the
		// pointer so the completion pop-up does not cover the OK button.
		interact(() -> lookup("#conditionWindow #tfExpression").queryAs(TextField.class).setText(alphaSemaphore()));
		closeCompletion();
		clickOn("#conditionWindow #btnOk");
		WaitForAsyncUtils.waitForFxEvents();
		assertEquals("WithAlpha", alpha.getValue());
		clickOn("#btnApply");
		// SPEED and LEVEL both sit under Alpha; Beta stays empty because both use Never in that
		// mode.
		assertEquals(List.of("[Param] SPEED", "[Param] LEVEL"), CubeTreeTest.leaves(this, "Alpha"));
		assertEquals(List.of(), CubeTreeTest.leaves(this, "Beta"));

		assertEquals(List.of(), AppController.getProject().saveProject());
		// showInCubeView closes the project and opens it again from dir, so every assertion after
		// this reads what the save wrote.
		CubeConditionsTest.showInCubeView(this, dir);
		assertEquals(List.of("[Param] SPEED", "[Param] LEVEL"), CubeTreeTest.leaves(this, "Alpha"));
		UiParameter level = AppController.getMxRoot().getUiParameter("LEVEL", 0);
		// The editor choice "List" is stored as "list", and the first value added, Low = 1, became
		// the default "1".
		assertEquals("list", level.getType());
		assertEquals("1", level.getDefaultValue());
		assertEquals(List.of("Low = 1", "High = 2"), level.getPossibleValuesList().stream()
				.map(value -> value.getComment() + " = " + value.getValue()).collect(Collectors.toList()));
		// The conditions come out in mode order: WithAlpha for Alpha, then Never for Beta.
		assertEquals(List.of("WithAlpha", "Never"), level.getModeConditionList().values().stream()
				.map(condition -> condition.getName()).collect(Collectors.toList()));
		assertEquals(alphaSemaphore(), AppController.getMxConditions().getUiCondition("WithAlpha").getExpression());

		// shown again, the default is still chosen from the list only
		CubeTreeTest.clickTree(this, "[Param] LEVEL");
		TextField defaultValue = lookup("#tfDefault").queryAs(TextField.class);
		assertFalse(defaultValue.isEditable());
		// a new value keeps the entry's own name
		editPossibleValue(1, "3", null);
		clickOn("#newValueWindow #btnAdd");
		ListView<String> possibleValues = lookup("#lvPossibleValues").queryListView();
		assertEquals(List.of("Low = 1", "High = 3"), possibleValues.getItems());
		// editing the default entry into another one is refused; cancelled, entry and default stay
		editPossibleValue(0, "3", "High");
		clickOn("#newValueWindow #btnAdd");
		CubeConditionsTest.confirm(this);
		clickOn("#newValueWindow #btnCancel");
		assertEquals(List.of("Low = 1", "High = 3"), possibleValues.getItems());
		assertEquals("1", defaultValue.getText());
	}

	@Test
	void syntaxCheckFlagsABadParameterCondition() {
		CubeTreeTest.clickTree(this, "[Param] SPEED");
		TextField expression = lookup("#tfExprParameterCondition").queryAs(TextField.class);
		Label label = lookup("#lblParamCond").queryAs(Label.class);
		// The unbalanced "(SPEED" puts an icon and a "Syntax Error" tooltip on the label; the
		// valid "SPEED" removes the icon.
		interact(() -> expression.setText("(SPEED"));
		assertNotNull(label.getGraphic());
		assertTrue(label.getTooltip().getText().startsWith("Syntax Error"), label.getTooltip().getText());
		interact(() -> expression.setText("SPEED"));
		assertNull(label.getGraphic());
	}

	@Test
	void cloneIsAddedAsANewParameterOfTheSameTabAndGroupAndDeleted() {
		CubeTreeTest.clickTree(this, "[Param] SPEED");
		// The clone starts from SPEED's fields, so only a new name is entered; its default, tab
		// and group are checked as one string.
		clickOn("#btnClone");
		clickOn("#tfName").write("SPEED_B");
		clickOn("#btnApply");
		assertEquals(List.of("[Param] SPEED", "[Param] SPEED_B"), CubeTreeTest.leaves(this, "Alpha"));
		UiParameter clone = AppController.getMxRoot().getUiParameter("SPEED_B", 0);
		assertEquals("fast Advanced / Filters", clone.getDefaultValue() + " " + clone.getTab() + " / " + clone.getGroup());
		// Delete acts on the clone, which is the parameter now shown, leaving SPEED alone under
		// Alpha.
		clickOn("#btnDelete");
		CubeConditionsTest.confirm(this);
		assertEquals(List.of("[Param] SPEED"), CubeTreeTest.leaves(this, "Alpha"));
	}

	@Test
	void expressionParameterOpensAgainAsExpression() {
		clickOn("#btnAddParameter");
		clickOn("#tfName").write("DOUBLE_SPEED");
		clickOn("#tfDisplayedName").write("Double speed");
		CubeTreeTest.choose(lookup("#comboBoxType").queryComboBox(), "Expression");
		// A default starting with "=" makes an expression; the type stored is stringRW, and
		// reselecting the parameter must show Expression again.
		interact(() -> lookup("#tfDefault").queryAs(TextField.class).setText("= SPEED * 2"));
		CubeTreeTest.choose(lookup("#vboxCondAssign .combo-box").<ComboBox<String>>queryAll().iterator().next(), "Always");
		clickOn("#btnApply");
		assertEquals("stringRW", AppController.getMxRoot().getUiParameter("DOUBLE_SPEED", 0).getType());
		// SPEED is clicked first so that clicking DOUBLE_SPEED reloads the editor from the model.
		CubeTreeTest.clickTree(this, "[Param] SPEED");
		CubeTreeTest.clickTree(this, "[Param] DOUBLE_SPEED");
		assertEquals("Expression", lookup("#comboBoxType").queryComboBox().getValue());
	}

	@Test
	void newTabAndGroupAreCreatedFromTheEditor() {
		CubeTreeTest.clickTree(this, "[Param] SPEED");
		CubeTreeTest.choose(lookup("#comboBoxTab").queryComboBox(), "Create a new Tab...");
		clickOn("#tabWindow #tfTabName").write("Extra");
		clickOn("#tabWindow #btnAdd");
		CubeTreeTest.choose(lookup("#comboBoxGroup").queryComboBox(), "Create a new Group...");
		clickOn("#groupWindow #tfNewGroup").write("Timing");
		clickOn("#groupWindow #btnAdd");
		clickOn("#btnApply");
		UiParameter speed = AppController.getMxRoot().getUiParameter("SPEED", 0);
		assertEquals("Extra / Timing", speed.getTab() + " / " + speed.getGroup());
		List<String> groups = new ArrayList<>();
		for (UiTab tab : AppController.getMxTabsParameter().getUiTabsList()) {
			if (tab.getTabName().equals("Extra")) {
				tab.getGroupList().stream().map(UiGroup::getGroupName).forEach(groups::add);
			}
		}
		// The new tab Extra holds a Parameter Settings group besides Timing, made by the group
		// popup.
		assertEquals(List.of("Parameter Settings", "Timing"), groups);
	}

	@Test
	void leavingAnUnappliedEditAsksFirst() {
		CubeTreeTest.clickTree(this, "[Param] SPEED");
		// Appending " max" makes an unapplied edit; clicking Beta asks first, cancel keeps the
		// typed text, and the default button then discards it, shows Beta's web view and leaves
		// the model's name "Speed".
		clickOn("#tfDisplayedName").write(" max");
		CubeTreeTest.clickTree(this, "Beta");
		clickOn(lookup(".dialog-pane .button").match(Button::isCancelButton).queryButton());
		assertEquals("Speed max", lookup("#tfDisplayedName").queryAs(TextField.class).getText());
		CubeTreeTest.clickTree(this, "Beta");
		CubeConditionsTest.confirm(this);
		assertTrue(lookup("#webView").tryQuery().isPresent());
		assertEquals("Speed", AppController.getMxRoot().getUiParameter("SPEED", 0).getDisplayedName());
	}

	@Test
	void conditionRenamedAndEditedInItsEditorIsFollowedByItsParameter() {
		clickOn("#btnConditions");
		// The first Edit button found opens Fast's editor; after the rename to Quick and the new
		// expression SPEED, the parameter's first-mode condition shows both and Fast is gone.
		clickOn("#btnEdit");
		clickOn("#conditionWindow #btnRename");
		clickOn("#editCondNameWindow #tfCondName").write("Quick");
		clickOn("#editCondNameWindow #btnRename");
		interact(() -> lookup("#conditionWindow #tfExpression").queryAs(TextField.class).setText("SPEED"));
		closeCompletion();
		clickOn("#conditionWindow #btnOk");
		UiCondition alpha = AppController.getMxRoot().getUiParameter("SPEED", 0).getModeConditionList().values()
				.iterator().next();
		assertEquals("Quick SPEED", alpha.getName() + " " + alpha.getExpression());
		assertNull(AppController.getMxConditions().getUiCondition("Fast"));
	}

	/**
	 * The pointer passing over the expression field and away closes its completion pop-up.
	 */
	private void closeCompletion() {
		// Passing over the field and then onto the title closes the completion pop-up, as the
		// method comment says.
		moveTo("#conditionWindow #tfExpression").moveTo("#conditionWindow #lblTitle");
	}

	private void addPossibleValue(String name, String value) {
		clickOn("#btnAdd");
		clickOn("#newValueWindow #tfNewName").write(name);
		clickOn("#newValueWindow #tfNewValue").write(value);
		clickOn("#newValueWindow #btnAdd");
	}

	/**
	 * Opens the editor of the possible value at index and sets its value, then its name unless null.
	 */
	private void editPossibleValue(int index, String value, String name) {
		// Selecting through the selection model on the FX thread decides which entry the Edit
		// button opens.
		interact(() -> lookup("#lvPossibleValues").queryListView().getSelectionModel().select(index));
		clickOn("#btnEdit");
		interact(() -> lookup("#newValueWindow #tfNewValue").queryAs(TextField.class).setText(value));
		if (name != null) {
			interact(() -> lookup("#newValueWindow #tfNewName").queryAs(TextField.class).setText(name));
		}
	}

	private static String alphaSemaphore() {
		// get throws if no semaphore name contains Alpha, which would stop setup before any test
		// runs.
		return AppController.getProject().getSemaphores().values().stream().map(Semaphore::getSemaphoreName)
				.filter(name -> name.contains("Alpha")).findFirst().get();
	}
}

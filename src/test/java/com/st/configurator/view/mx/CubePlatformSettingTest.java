/*
 * Checks platform settings in the Cube view of a two-component project. Setup adds a setting LED
 * with the API BSP_COMMON_DRIVER, one filter (GPIO, Output, LED pin) whose fields are found by
 * their prompt text, and Always for the first mode in the grid. Tests then read the tree under
 * Alpha and Beta and the model keyed as "name : group" to check adding, deleting and cloning.
 */
package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiFilter;

import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;

/**
 * Platform settings (J24), from the started program in the Cube view of a project of two
 * components.
 */
class CubePlatformSettingTest extends FxRobot {

	@TempDir
	Path tmp;

	@BeforeEach
	void open() throws Exception {
		CubeTreeTest.openTwoComponents(this, tmp);
		clickOn("#btnAddPlatformSetting");
		clickOn("#tfName").write("LED");
		CubeTreeTest.choose(lookup("#comboBoxApi").queryComboBox(), "BSP_COMMON_DRIVER");
		// Adding a filter creates the empty fields that the field helper then finds by their
		// prompt text.
		clickOn("Add filter");
		clickOn(field("BSP IP name")).write("GPIO");
		clickOn(field("BSP mode name")).write("Output");
		clickOn(field("Help")).write("LED pin");
		CubeTreeTest.choose(lookup("#gridModes .combo-box").<ComboBox<String>>queryAll().iterator().next(), "Always");
		clickOn("#btnApply");
	}

	@AfterEach
	void close() {
		AppController.getProject().closeProject();
	}

	@Test
	void platformSettingIsAddedToItsModeThenDeleted() {
		// Tree label and model key join name and group: LED with group BSP gives "LED : BSP"; Beta
		// stays empty because only the first mode was set to Always.
		assertEquals(List.of("[Platform] LED : BSP"), CubeTreeTest.leaves(this, "Alpha"));
		assertEquals(List.of(), CubeTreeTest.leaves(this, "Beta"));
		UiFilter filter = AppController.getMxRoot().getUiPlatformSetting("LED : BSP").getFilterList().get(0);
		assertEquals("GPIO Output LED pin", filter.getBspIpName() + " " + filter.getBspModeName() + " " + filter.getComment());
		clickOn("#btnDelete");
		CubeConditionsTest.confirm(this);
		assertEquals(List.of(), CubeTreeTest.leaves(this, "Alpha"));
	}

	@Test
	void cloneInANewGroupIsAddedBesideTheOriginal() {
		clickOn("#btnClone");
		// A clone starts with an empty name; reusing LED is accepted because the new group Leds
		// gives the different key "LED : Leds", and the filter is copied over.
		assertEquals("", lookup("#tfName").queryAs(TextField.class).getText());
		clickOn("#tfName").write("LED");
		CubeTreeTest.choose(lookup("#comboBoxGroup").queryComboBox(), "Create a new Group...");
		clickOn("#groupWindow #tfNewGroup").write("Leds");
		clickOn("#groupWindow #btnAdd");
		clickOn("#btnApply");
		assertEquals(List.of("[Platform] LED : BSP", "[Platform] LED : Leds"), CubeTreeTest.leaves(this, "Alpha"));
		assertEquals("GPIO", AppController.getMxRoot().getUiPlatformSetting("LED : Leds").getFilterList().get(0).getBspIpName());
	}

	private TextField field(String prompt) {
		// Matches any TextField whose prompt equals the given text and returns the first one
		// found.
		return lookup((TextField textField) -> prompt.equals(textField.getPromptText())).queryAs(TextField.class);
	}
}

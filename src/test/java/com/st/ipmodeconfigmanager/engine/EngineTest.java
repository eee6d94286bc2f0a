/*
 * Checks how Engine turns a pack description into modes, configs and reference conditions. Before
 * each test, a two-component pack with one condition is written to the temporary folder, then
 * opened and generated. The tests read the generated files back through new Engine instances to
 * check mode and config naming and the condition reference of a mode. They also check saving and
 * reopening of a user parameter, the reset when a folder without a pdsc is opened, and in-place
 * replacement of modes and files. The last test uses ConditionMgr alone, with no files.
 */
package com.st.ipmodeconfigmanager.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.Release;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.ipmodeconfigmanager.xmlManager.XmlManager;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IpModeCondition;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

class EngineTest {

	/**
	 * The generated mode name of the component of class Device and group Driver; "DeviceJjStartup"
	 * follows the same pattern.
	 */
	private static final String DRIVER_MODE = "DeviceJjDriver";

	@TempDir
	Path dir;

	/**
	 * Rebuilt by generate before each test; tests that reopen the files use their own Engine.
	 */
	private Engine engine;

	private static Component component(String cClass, String cGroup, String condition) {
		Component component = new Component();
		component.setCClass(cClass);
		component.setCGroup(cGroup);
		component.setCondition(condition);
		return component;
	}

	/**
	 * Attributes come as name and value pairs, so ("Cclass", "Device", "Cgroup", "Startup") sets
	 * two values; an odd count throws ArrayIndexOutOfBoundsException on the missing value.
	 */
	private static Test test(String type, String... attributes) {
		Test test = new Test(type);
		for (int i = 0; i < attributes.length; i += 2) {
			test.setValue(attributes[i], attributes[i + 1]);
		}
		return test;
	}

	/**
	 * A pack of two components, Device/Startup and Device/Driver, the driver requiring the startup
	 * and denying a component the pack does not offer; the Modes and Configs files generated.
	 */
	@BeforeEach
	void generate() {
		PdscPackages pdsc = new PdscPackages();
		pdsc.setPackVendor("V");
		pdsc.setPackName("P");
		// Vendor, name and this release version give the prefix V.P.1.0.0 of the generated file
		// names.
		pdsc.getReleaseList().add(new Release("1.0.0", "", ""));
		Condition condition = new Condition("needs startup");
		condition.setDescription("Startup required");
		condition.addTest(test("require", "Cclass", "Device", "Cgroup", "Startup"));
		condition.addTest(test("deny", "Cclass", "RTOS"));
		pdsc.getConditionList().add(condition);
		pdsc.getComponentList(false).add(component("Device", "Startup", ""));
		pdsc.getComponentList(false).add(component("Device", "Driver", "needs startup"));
		// writeFile reports success as a boolean, and the pack cannot be opened without this file.
		assertTrue(pdsc.writeFile(dir.resolve("V.P.pdsc").toString()));

		engine = new Engine(new XmlManager());
		// The pack must be opened before the Modes and Configs files can be generated into the
		// same folder.
		engine.openPack(dir.toString());
		engine.generateModeConfigFiles(dir.toString());
	}

	@org.junit.jupiter.api.Test
	void generatedFilesOpenWithOneModePerComponent() {
		assertTrue(new File(dir.toFile(), "STM32CubeMX/V.P.1.0.0_Modes.xml").isFile());
		assertTrue(new File(dir.toFile(), "STM32CubeMX/V.P.1.0.0_Configs.xml").isFile());

		Engine opened = new Engine(new XmlManager());
		assertTrue(opened.openProject(dir.toString()));
		// Modes are listed in component order, Startup first.
		assertEquals(Arrays.asList("DeviceJjStartup", DRIVER_MODE), opened.getModesNames());
		// Each mode gets one config named after it with the suffix "_conf".
		assertEquals(DRIVER_MODE + "_conf",
				opened.getXmlManager().getIpconfigmanager().getRefConfig(DRIVER_MODE).getListOfConfigFile().get(0).getName());
		// the generated semaphore and condition references are not user parameters
		assertTrue(opened.getRefMode(DRIVER_MODE).getParameters().isEmpty());
	}

	@org.junit.jupiter.api.Test
	void requireConditionBecomesTheReferenceConditionOfTheMode() {
		XmlManager xmlManager = engine.getXmlManager();
		// Index 1 is the driver because the components were added Startup first. Its parameter at
		// index 1 is the generated condition reference, which isAdded reports as not user-added.
		RefMode driver = xmlManager.getListOfRefMode().get(1);
		Parameter conditionReference = driver.getParameters().get(1);
		// The space of "needs startup" becomes "Cc" in the normalized name, giving
		// "CMPCND_needsCcstartup".
		assertEquals("CMPCND_needsCcstartup", conditionReference.getName());
		assertFalse(conditionReference.isAdded());
		for (RefParameter refParameter : xmlManager.getListOfRefParameter()) {
			if (refParameter.getName().equals(conditionReference.getName())) {
				IpModeCondition condition = refParameter.getConditionList().get(0);
				// the denied RTOS is offered by no component of the pack: nothing to deny
				assertEquals("SEMDeviceJjStartup", condition.getExpression());
				assertEquals("Startup required", condition.getDiagnostic());
				return;
			}
		}
		// Reached only when no reference parameter carries the condition reference's name.
		throw new AssertionError("no reference condition");
	}

	@org.junit.jupiter.api.Test
	void addedReferenceParameterSurvivesSaveAndOpen() {
		XmlManager xmlManager = engine.getXmlManager();
		RefParameter speed = new RefParameter("SPEED", "Speed", "integer", null);
		speed.setMaxValue("10");
		speed.getConditionList().add(new IpModeCondition("SEMDeviceJjStartup=1", "needs the startup"));
		// The reference parameter is registered under the driver's config, and the parameter built
		// from it is added to the driver mode under the same config.
		xmlManager.addRefParameter(speed, DRIVER_MODE + "_conf");
		Parameter parameter = speed.createParameter();
		parameter.setCondition("WithStartup::SEMDeviceJjStartup");
		xmlManager.addParameter(DRIVER_MODE, parameter, DRIVER_MODE + "_conf");
		// save writes the files to disk, so the second Engine reads the change from there.
		engine.save();

		Engine opened = new Engine(new XmlManager());
		assertTrue(opened.openProject(dir.toString()));
		List<Parameter> parameters = opened.getRefMode(DRIVER_MODE).getParameters();
		// Only the added parameter is listed, since the generated references are not user
		// parameters.
		assertEquals(1, parameters.size());
		assertEquals("WithStartup::SEMDeviceJjStartup", parameters.get(0).getCondition());
		RefParameter reopened = parameters.get(0).getRefParameterList().get(0);
		assertEquals("SPEED", reopened.getName());
		assertEquals("10", reopened.getMaxValue());
		assertEquals("SEMDeviceJjStartup=1", reopened.getConditionList().get(0).getExpression());
	}

	@org.junit.jupiter.api.Test
	void aFolderWithoutPdscOpenedAfterThePackKeepsNothingOfIt() {
		// The no-argument constructor followed by setXmlManager is the other way of giving an
		// Engine its XmlManager.
		Engine opened = new Engine();
		opened.setXmlManager(new XmlManager());
		assertTrue(opened.openProject(dir.toString()));
		File empty = new File(dir.toFile(), "empty");
		assertTrue(empty.mkdir());

		// Opening a folder without a pdsc fails and clears the path and conditions loaded from the
		// earlier folder.
		assertFalse(opened.openProject(empty.getPath()));
		assertNull(opened.getPdscFilePath());
		assertTrue(opened.getXmlManager().getPdscPackages().getConditionList().isEmpty());
	}

	@org.junit.jupiter.api.Test
	void savedModeAndFileReplaceTheStoredOnes() {
		RefMode editedMode = new RefMode(DRIVER_MODE);
		engine.saveRefMode(DRIVER_MODE, editedMode);
		// saveRefMode stores the given object itself, not a copy.
		assertSame(editedMode, engine.getRefMode(DRIVER_MODE));

		com.st.ipmodeconfigmanager.engine.File editedFile = new com.st.ipmodeconfigmanager.engine.File(
				DRIVER_MODE + "_conf", "driver.h", "header");
		engine.saveFile(DRIVER_MODE + "_conf", editedFile);
		assertSame(editedFile, engine.getFile(DRIVER_MODE + "_conf"));
		// Saving the file also updates the XmlManager's record for that config.
		assertEquals("driver.h", engine.getXmlManager().getFile(DRIVER_MODE + "_conf").getFile().getName());
	}

	@org.junit.jupiter.api.Test
	void requireTestsNamingOtherCompilersStayTwoRequirements() {
		Condition condition = new Condition("toolchains");
		// Both tests require the same class and group but differ in Tcompiler. The assertion
		// expects them to stay two separate requirements.
		condition.addTest(test("require", "Cclass", "Device", "Cgroup", "Startup", "Tcompiler", "GCC", "Toptions", "AC6"));
		condition.addTest(test("require", "Cclass", "Device", "Cgroup", "Startup", "Tcompiler", "ARMCC", "Toptions", "AC6"));
		ConditionMgr conditionMgr = new ConditionMgr();
		conditionMgr.initLists(List.of(condition));
		conditionMgr.addOfferedComponent(component("Device", "Startup", ""));
		conditionMgr.genConditionsDependencies();

		// The list at index 1 of this condition's lists must hold both requirements.
		assertEquals(2, conditionMgr.getConditionList("toolchains").get(1).size());
	}
}

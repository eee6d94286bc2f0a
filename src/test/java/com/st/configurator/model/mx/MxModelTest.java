/*
 * Tests the CubeMX model (modes, parameters, defines, platform settings, template config files,
 * conditions, tabs and semaphores) through the Project, MxRoot, MxConditions, MxTabs and
 * MxSemaphores objects handed out by AppController and Project. The main test builds a project
 * with two components, which give two modes. It edits one item of each kind, saves, closes,
 * reopens and reads every value back. The update calls take the edited Ui object and the saved
 * one, with null for a new item, and return error strings, where empty means accepted. Each test
 * ends with closeProject.
 */
package com.st.configurator.model.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.exchange.UiFilter;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.model.Project;
import com.st.ipmodeconfigmanager.xml.MxPackages;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CubeMX model through Project (save, close, open) and MxRoot, as the Cube view calls them.
 */
class MxModelTest {

	@TempDir
	Path tmp;

	private final Project project = AppController.getProject();
	private final MxRoot mxRoot = AppController.getMxRoot();
	private final MxConditions mxConditions = AppController.getMxConditions();

	@AfterEach
	void close() {
		project.closeProject();
	}

	private static Component component(String cClass, String cGroup, String cSub) {
		Component component = new Component();
		component.setCClass(cClass);
		component.setCGroup(cGroup);
		component.setCSub(cSub);
		return component;
	}

	/**
	 * An integer parameter in the given modes: the first under the given condition, the others
	 * "Never".
	 */
	private static UiParameter parameter(String condition, String min, String max, List<MxMode> modes) {
		// Builds an integer SPEED parameter with default 5 in tab Timing and group Clocks.
		UiParameter uiParameter = new UiParameter("SPEED");
		uiParameter.setDisplayedName("Speed");
		uiParameter.setType("integer");
		uiParameter.setMin(min);
		uiParameter.setMax(max);
		uiParameter.setDefaultValue("5");
		uiParameter.setTab("Timing");
		uiParameter.setGroup("Clocks");
		for (MxMode mxMode : modes) {
			// Modes are compared by reference, so only the list's first element gets the given
			// condition and every other mode gets Never.
			uiParameter.addModeCondition(mxMode.getMxModeName(),
					AppController.getMxConditions().getUiCondition(mxMode == modes.get(0) ? condition : "Never"));
		}
		return uiParameter;
	}

	@Test
	void parameterDefinePlatformSettingAndTemplateSurviveSaveCloseAndOpen() throws IOException {
		String dir = tmp.resolve("demo").toString();
		assertEquals(List.of(), project.createProjectFromScratch(dir, "Acme", "Demo", "A demo pack.", "1.0.0", true));
		List<Component> components = AppController.getPdscRoot().getPdscComponents().getComponentsList(false);
		components.add(component("Device", "Startup", ""));
		components.add(component("Device", "Driver", ""));
		// The empty template is written into the project's templates folder before the save, so
		// the platform setting's filter and the config file below can name it.
		Files.writeString(Path.of(project.getFilesManager().getProjectCubeMxDir(), "templates", "bus_c.ftl"), "");
		assertEquals(List.of(), project.saveProject());
		project.closeProject();
		assertEquals(List.of(), project.openProject(dir));
		List<MxMode> modes = mxRoot.getMxModesList();
		// Two components were added, and two modes come back after the reopen, one per component.
		assertEquals(2, modes.size());
		String first = modes.get(0).getMxModeName();
		String second = modes.get(1).getMxModeName();

		mxConditions.addCondition("OnBoard", "SEMDeviceJjDriver");
		// Passing null as the saved parameter makes this an addition rather than an edit.
		assertEquals(List.of(), mxRoot.updateParameter(parameter("OnBoard", "1", "10", modes), null));
		assertEquals(List.of(), mxRoot.updateMxDefine(new UiDefine("Cdefine", "USE_BUS", "1", "", first), null));
		UiPlatformSetting bus = new UiPlatformSetting("BUS", "BSP");
		bus.setApi("BSP_BUS_DRIVER");
		bus.getFilterList().add(new UiFilter("I2C", "I2C_Mode", "The bus", List.of("bus_c.ftl")));
		bus.addModeCondition(first, mxConditions.getUiCondition("Never"));
		bus.addModeCondition(second, mxConditions.getUiCondition("Always"));
		// The platform setting is off in the first mode (Never) and on in the second (Always).
		assertEquals(List.of(), mxRoot.updatePlatformSetting(bus, null));
		UiConfigFile template = new UiConfigFile("BusInit");
		template.setTemplate("bus_c.ftl");
		template.setFileName("bus_init.c");
		template.setUiCondition(mxConditions.getUiCondition("OnBoard"));
		template.getArgumentList().put("SPEED", "The speed");
		template.setModeName(first);
		assertEquals(List.of(), mxRoot.updateMxConfigFile(template, true));
		assertEquals(List.of(), project.saveProject());
		project.closeProject();
		assertEquals(List.of(), project.openProject(dir));

		UiParameter speed = mxRoot.getUiParameter("SPEED", 0);
		assertEquals(List.of("Speed", "integer", "1", "10", "5", "Timing", "Clocks"), List.of(speed.getDisplayedName(),
				speed.getType(), speed.getMin(), speed.getMax(), speed.getDefaultValue(), speed.getTab(), speed.getGroup()));
		// Mode conditions are keyed by mode name, and a condition keeps both its name and its
		// expression across the reload.
		assertEquals("OnBoard", speed.getModeConditionList().get(first).getName());
		assertEquals("SEMDeviceJjDriver", speed.getModeConditionList().get(first).getExpression());
		assertEquals("Never", speed.getModeConditionList().get(second).getName());
		UiDefine define = mxRoot.getMxMode(first).getUiDefinesList().get(0);
		assertEquals(List.of("Cdefine", "USE_BUS", "1"), List.of(define.getType(), define.getName(), define.getValue()));
		// The platform setting is looked up by its name and type joined with " : ".
		UiPlatformSetting busRead = mxRoot.getUiPlatformSetting("BUS : BSP");
		assertEquals("BSP_BUS_DRIVER", busRead.getApi());
		assertEquals(List.of("bus_c.ftl"), busRead.getFilterList().get(0).getUiFilesList());
		assertEquals("Never", busRead.getModeConditionList().get(first).getName());
		assertEquals("Always", busRead.getModeConditionList().get(second).getName());
		// A config file is looked up by its name together with its mode.
		UiConfigFile templateRead = mxRoot.getUiConfigFile("BusInit", first);
		assertEquals(List.of("bus_c.ftl", "bus_init.c", "OnBoard"), List.of(templateRead.getTemplate(),
				templateRead.getFileName(), templateRead.getUiCondition().getName()));
		assertEquals("The speed", templateRead.getArgumentList().get("SPEED"));
	}

	@Test
	void aBadMinOrMaxIsRefusedAndChangesNothing() {
		// A mode is added from a component directly, with no project created.
		mxRoot.addMxMode(component("Device", "Startup", ""));
		UiParameter speed = parameter("Always", "1", "10", mxRoot.getMxModesList());
		assertEquals(List.of(), mxRoot.updateParameter(speed, null));
		UiParameter saved = mxRoot.getUiParameter("SPEED", 0);

		List<String> errors = mxRoot.updateParameter(parameter("Always", "20", "10", mxRoot.getMxModesList()), saved);
		assertEquals(List.of("- Min value greater than Max value."), errors);
		// A refused update leaves the stored parameter as it was, so min is still 1.
		assertEquals("1", mxRoot.getUiParameter("SPEED", 0).getMin());

		// switched to hex, the integer min kept with no "0x"
		UiParameter hex = parameter("Always", "1", "0x10", mxRoot.getMxModesList());
		hex.setType("hex");
		hex.setDefaultValue("0x5");
		// Switching the type to hex checks the old integer min "1" as hex, and it fails because it
		// has no "0x"; the type stays integer.
		assertEquals(List.of("- Min value is not a valid hexadecimal number."), mxRoot.updateParameter(hex, saved));
		assertEquals("integer", mxRoot.getUiParameter("SPEED", 0).getType());
	}

	@Test
	void aCloneSavedUnderTheSameNameWithAConditionIsASecondInstance() {
		mxRoot.addMxMode(component("Device", "Startup", ""));
		assertEquals(List.of(), mxRoot.updateParameter(parameter("Always", "1", "10", mxRoot.getMxModesList()), null));
		UiParameter clone = new UiParameter(mxRoot.getUiParameter("SPEED", 0));
		// The copy constructor leaves the name empty, so the clone has to be named before it is
		// saved.
		assertEquals("", clone.getName());
		clone.setName("SPEED");
		clone.setParameterConditionList(List.of(new UiCondition("", "FAST=1", "")));
		assertEquals(List.of(), mxRoot.updateParameter(clone, null));
		// A parameter saved under an existing name with its own condition becomes a second
		// instance, numbered 2 after the first.
		assertEquals(List.of(1, 2), mxRoot.getAllUiParameters().stream().map(UiParameter::getInstance).toList());
	}

	@Test
	void renamingATabMovesItsParameters() {
		mxRoot.addMxMode(component("Device", "Startup", ""));
		assertEquals(List.of(), mxRoot.updateParameter(parameter("Always", "1", "10", mxRoot.getMxModesList()), null));
		MxTabs tabs = AppController.getMxTabsParameter();
		// The test expects "Parameter Settings" to exist already in MxTabs, so renaming a tab to
		// that name is refused.
		assertEquals("- Already existing tab.", tabs.renameTab("Timing", "Parameter Settings"));
		assertEquals("", tabs.renameTab("Timing", "Clocking"));
		// A successful rename returns "" and moves the parameter into the renamed tab.
		assertEquals("Clocking", mxRoot.getUiParameter("SPEED", 0).getTab());
	}

	@Test
	void semaphoreRenameAndRemovalReachTheConditions() {
		Component driver = component("Device", "Driver", "");
		Component fastDriver = component("Device", "Driver", "Fast");
		String driverSemaphore = MxPackages.generateSemaphoreName(driver);
		// The two components differ only in Csub, and the two semaphore names are expected to
		// differ as well.
		String fastSemaphore = MxPackages.generateSemaphoreName(fastDriver);
		mxConditions.addCondition("OnBoard", driverSemaphore + " & !" + fastSemaphore);
		Component motor = component("Device", "Motor", "");
		project.getMxSemaphores().addSemaphore(driver);

		// Renaming the semaphore rewrites the condition expression, and only the driver's name
		// changes; the Fast name stays as it was.
		project.getMxSemaphores().updateSemaphore(driver, motor);
		String motorSemaphore = MxPackages.generateSemaphoreName(motor);
		assertEquals(motorSemaphore + " & !" + fastSemaphore, mxConditions.getUiCondition("OnBoard").getExpression());
		project.getMxSemaphores().removeSemaphore(motor);
		// Removing a semaphore replaces its name in the expression with 0.
		assertEquals("0 & !" + fastSemaphore, mxConditions.getUiCondition("OnBoard").getExpression());
	}
}

/*
 * Tests reading, writing and schema-checking a pack description through PdscPackages and
 * PdscShemaChecker, using one XML text held in PDSC and written into a JUnit temporary folder. The
 * main test reads the text, checks the parsed model field by field, writes it, reads the written
 * file, writes again and expects both written files to be identical. Other tests build variants of
 * PDSC with String.replace to check kept sections, api exclusivity, schema failures and malformed
 * XML. Two tests build Condition, Test, Bundle and Component objects directly, with no file.
 */
package com.st.components.pdscmanager.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;

import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;

class PdscPackagesTest {

	/**
	 * The tests rely on the counts in this text: two releases with the newest listed first, one
	 * condition with two accepts, one require and one deny, a bundle holding one component, one
	 * top-level component, one api and one example. They also rely on exact substrings such as
	 * exclusive="1", </api></apis>, </example> and </package>, which the variants replace, so
	 * editing these breaks the replace calls without an error.
	 */
	private static final String PDSC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<package schemaVersion=\"1.7.7\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xs:noNamespaceSchemaLocation=\"PACK.xsd\">\n"
			+ "  <vendor>Acme</vendor>\n  <name>Widgets</name>\n  <description>Widget pack</description>\n"
			+ "  <url>http://acme.example/</url>\n  <license>LICENSE.txt</license>\n"
			+ "  <releases>\n    <release version=\"1.1.0\" date=\"2026-01-02\">Fixes</release>\n"
			+ "    <release version=\"1.0.0\">First</release>\n  </releases>\n"
			+ "  <keywords><keyword>IMPLEMENTED_WITH_STM32CUBEMX</keyword></keywords>\n"
			+ "  <requirements>\n    <packages><package vendor=\"ARM\" name=\"CMSIS\" version=\"5.0.0:6.0.0\"/></packages>\n"
			+ "    <compilers><compiler name=\"GCC\" version=\"6.0.0\"/></compilers>\n"
			+ "    <languages><language name=\"C99\"/></languages>\n  </requirements>\n"
			+ "  <conditions>\n    <condition id=\"CM4\">\n      <description>Cortex-M4</description>\n"
			+ "      <accept Dcore=\"Cortex-M4\"/>\n      <accept Dcore=\"Cortex-M7\"/>\n"
			+ "      <require Cclass=\"CMSIS\" Cgroup=\"CORE\"/>\n      <deny Tcompiler=\"IAR\"/>\n"
			+ "    </condition>\n  </conditions>\n"
			+ "  <components>\n    <bundle Cbundle=\"Boards\" Cclass=\"Board Support\" Cversion=\"1.0.0\" Cvendor=\"Acme\">\n"
			+ "      <description>Board drivers</description>\n      <doc>doc/boards.html</doc>\n"
			+ "      <component Cgroup=\"LED\" condition=\"CM4\" isDefaultVariant=\"true\" maxInstances=\"2\">\n"
			+ "        <description>LED driver</description>\n"
			+ "        <RTE_Components_h>\n          #define LED\n          #define LED2\n        </RTE_Components_h>\n"
			+ "        <files><file category=\"source\" name=\"C:/w/led.c::Drivers/led.c\"/>"
			+ "<file category=\"header\" name=\"led_conf.h\" attr=\"config\"/></files>\n"
			+ "      </component>\n    </bundle>\n"
			+ "    <component Cclass=\"Device\" Cgroup=\"Startup\" Cversion=\"2.0.0\" Csub=\"S\" Cvariant=\"V\">\n"
			+ "      <description>Startup</description>\n"
			+ "      <files><file category=\"include\" name=\"C:/w/inc/::Drivers/inc/\"/></files>\n"
			+ "    </component>\n  </components>\n"
			+ "  <apis><api Cclass=\"Device\" Cgroup=\"Driver\" Capiversion=\"1.0.0\" exclusive=\"1\">"
			+ "<description>API</description></api></apis>\n"
			+ "  <examples><example name=\"Blinky\" doc=\"readme.txt\" folder=\"Projects/Blinky\" version=\"1.0\">"
			+ "<description>Blinks</description><board vendor=\"Acme\" name=\"Board1\"/></example></examples>\n"
			+ "  <taxonomy><description Cclass=\"Board Support\" doc=\"doc/bs.html\">Boards</description></taxonomy>\n"
			+ "</package>\n";

	/**
	 * JUnit gives each test a fresh directory, so files written by one test never reach another.
	 */
	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 and returns the path as a string, the form that readFile and
	 * checkPdscShema take.
	 */
	private String write(String name, String text) throws IOException {
		Path path = dir.resolve(name);
		Files.write(path, text.getBytes("UTF-8"));
		return path.toString();
	}

	@org.junit.jupiter.api.Test
	void readWriteReadKeepsTheContentAndPassesTheSchema() throws IOException {
		String original = write("in.pdsc", PDSC);
		PdscPackages first = new PdscPackages();
		assertTrue(first.readFile(original, 0));
		// Two releases are present, and the one expected is 1.1.0, the first listed.
		assertEquals("Acme.Widgets.1.1.0", first.getPackVendor() + "." + first.getPackName() + "."
				+ first.getLatestReleaseVersion());
		// With true, the list holds the top-level Startup component and the LED component from the
		// bundle, two in all; the LED is expected at index 1 even though it comes first in the
		// XML.
		List<Component> components = first.getComponentList(true);
		assertEquals(2, components.size());
		Component led = components.get(1);
		// The bundled component reports the bundle's Cclass, vendor, name, description and doc as
		// its own.
		assertEquals(Arrays.asList("Board Support", "Acme", "Boards", "Board drivers", "doc/boards.html"),
				Arrays.asList(led.getCClass(), led.getCVendor(), led.getParentBundleName(),
						led.getBundleDescription(), led.getBundleDoc()));
		// The indented, multi-line RTE_Components_h text comes back with each line trimmed, the
		// blank lines at the edges dropped and the lines joined by single newlines.
		assertEquals("#define LED\n#define LED2", led.getRteComponents());
		assertEquals(2, led.getMaxInstances());
		assertTrue(led.getDefaultVariant());
		assertEquals("config", led.getFilesList().get(1).getAttr());
		Condition condition = first.getConditionList().get(0);
		assertEquals(2, condition.getAcceptList().size());
		// The attribute names of the require come back in document order.
		assertEquals(Arrays.asList("Cclass", "Cgroup"), condition.getRequireList().get(0).getAttributeList());
		assertEquals("IAR", condition.getDenyList().get(0).getValue("Tcompiler"));
		assertEquals("Board1", first.getExampleList().get(0).getBoardList().get(0).getName());

		String copy1 = dir.resolve("copy1.pdsc").toString();
		assertTrue(first.writeFile(copy1));
		PdscPackages second = new PdscPackages();
		assertTrue(second.readFile(copy1, 0));
		String copy2 = dir.resolve("copy2.pdsc").toString();
		assertTrue(second.writeFile(copy2));
		// The second copy is compared with the first copy, not with the input, so the writer may
		// reformat on the first write; only a second pass must be stable.
		assertEquals(new String(Files.readAllBytes(Path.of(copy1)), "UTF-8"),
				new String(Files.readAllBytes(Path.of(copy2)), "UTF-8"));
		// After the reread, the bundle still holds exactly one component, so writing keeps the LED
		// inside its bundle.
		assertEquals(1, second.getBundleList().get(0).getComponentList().size());

		PdscShemaChecker checker = new PdscShemaChecker();
		// The message list is passed as the failure text, so a failing check prints the schema
		// errors.
		assertTrue(checker.checkPdscShema(original), checker.getMessageList().toString());
		assertTrue(checker.checkPdscShema(copy1), checker.getMessageList().toString());
	}

	@org.junit.jupiter.api.Test
	void roundTripKeepsUneditedSectionsExampleProjectAndNonExclusiveApis() throws IOException {
		// The boards section is expected back exactly, indentation and newlines included, which
		// the contains check at the end verifies.
		String boards = "  <boards>\n    <board name=\"Board1\" vendor=\"Acme\">\n      <description>Board</description>\n"
				+ "      <mountedDevice Dname=\"D1\" Dvendor=\"Acme:1\"/>\n    </board>\n  </boards>\n";
		String project = "<project><environment name=\"uv\" load=\"Blinky.uvprojx\"/></project>"
				+ "<attributes><component Cclass=\"Device\" Cgroup=\"Startup\"/></attributes>";
		// The first api's exclusive becomes "0", a second api with no exclusive attribute is
		// added, and project and attributes elements go into the example.
		String original = write("in.pdsc", PDSC.replace("exclusive=\"1\"", "exclusive=\"0\"")
				.replace("</api></apis>", "</api><api Cclass=\"Device\" Cgroup=\"Timer\"><description>T</description></api></apis>")
				.replace("</example>", project + "</example>").replace("</package>", boards + "</package>"));
		PdscPackages pdsc = new PdscPackages();
		assertTrue(pdsc.readFile(original, 0));
		// The api written with "0" reads as false, and the one without the attribute reads as
		// true.
		assertEquals(Arrays.asList(false, true), Arrays.asList(pdsc.getApiList().get(0).isExclusive(),
				pdsc.getApiList().get(1).isExclusive()));
		String copy = dir.resolve("copy.pdsc").toString();
		assertTrue(pdsc.writeFile(copy));
		String written = Files.readString(Path.of(copy));
		assertTrue(written.contains(boards), written);
		// In the input, environment has name before load; in the output, load comes first. The \s*
		// parts allow any whitespace between elements, and (?s) lets . cross newlines.
		assertTrue(written.matches("(?s).*<project>\\s*<environment load=\"Blinky.uvprojx\" name=\"uv\"/>\\s*</project>"
				+ "\\s*<attributes>\\s*<component Cclass=\"Device\" Cgroup=\"Startup\"/>\\s*</attributes>.*"), written);
		// The writer emits exclusive="1" for the api that had no such attribute in the input.
		assertTrue(written.matches("(?s).*Cgroup=\"Driver\" exclusive=\"0\">.*Cgroup=\"Timer\" exclusive=\"1\">.*"), written);
	}

	@org.junit.jupiter.api.Test
	void schemaCheckRejectsAPackWithoutVendor() throws IOException {
		String path = write("novendor.pdsc", PDSC.replace("<vendor>Acme</vendor>", ""));
		PdscShemaChecker checker = new PdscShemaChecker();
		assertFalse(checker.checkPdscShema(path));
		// The first message is expected to name the missing element.
		assertTrue(checker.getMessageList().get(0).contains("vendor"), checker.getMessageList().toString());
	}

	@org.junit.jupiter.api.Test
	void schemaCheckReportsAFileThatIsNotXml() throws IOException {
		String path = write("broken.pdsc", "<package><vendor>");
		PdscShemaChecker checker = new PdscShemaChecker();
		assertFalse(checker.checkPdscShema(path));
		// For XML cut off mid-element, the last message starts with the line number, and readFile
		// returns false for the same file.
		assertTrue(checker.getMessageList().get(checker.getMessageList().size() - 1).startsWith("line 1: "),
				checker.getMessageList().toString());
		assertFalse(new PdscPackages().readFile(path, 0));
	}

	@org.junit.jupiter.api.Test
	void conditionWithAnAttributeTheEngineCannotHandleIsNotCompliant() {
		Condition condition = new Condition("MPU");
		Test test = new Test("require");
		test.setValue("Dcore", "Cortex-M4");
		condition.addTest(test);
		assertTrue(condition.isCompliant());
		// Adding a second attribute to a test already added to the condition turns isCompliant
		// false, so compliance reflects the test's attributes at the time of each call.
		test.setValue("Dmpu", "MPU");
		assertFalse(condition.isCompliant());
	}

	@org.junit.jupiter.api.Test
	void componentSnapshotKeepsTheOldBundleValues() {
		Bundle bundle = new Bundle();
		bundle.setCBundle("Old");
		bundle.setCClass("Board Support");
		Component component = new Component();
		bundle.addComponent(component);
		// The copy constructor takes the bundle values at that moment: later changes to the bundle
		// reach the original component, which shows Device, but not the snapshot.
		Component snapshot = new Component(component);
		bundle.setCBundle("New");
		bundle.setCClass("Device");
		assertEquals("Old", snapshot.getParentBundleName());
		assertEquals("Board Support", snapshot.getCClass());
		assertEquals("Device", component.getCClass());
	}
}

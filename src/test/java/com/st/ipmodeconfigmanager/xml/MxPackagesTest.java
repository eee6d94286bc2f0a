/*
 * Checks the name mapping of MxPackages. A normalized string must be an identifier that maps back
 * to the displayed text, with spaces coming back as "Cc". The components of a bundle must share
 * the bundle's mode, while semaphore names are built from class and group.
 */
package com.st.ipmodeconfigmanager.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;

import org.junit.jupiter.api.Test;

class MxPackagesTest {

	@Test
	void normalizedNamesAreIdentifiersAndUndoToTheDisplayedText() {
		String pdscString = "Board Support.v1-(x)_y";
		String normalized = MxPackages.normalizePdscString(pdscString);
		assertTrue(normalized.matches("[A-Za-z0-9_]+"), normalized);
		// unnormalizePdscString leaves "Cc" where each space was, so the replacement restores the
		// spaces before comparing.
		assertEquals(pdscString, MxPackages.unnormalizePdscString(normalized).replaceAll("Cc", " "));
	}

	@Test
	void componentsOfABundleShareTheModeOfTheBundle() {
		Bundle bundle = new Bundle();
		bundle.setCBundle("My Bundle");
		bundle.setCClass("Utility");
		Component component = new Component();
		component.setCGroup("Logger");
		bundle.addComponent(component);

		// The mode name is built from a component of the bundle with the placeholder group, and it
		// must equal the mode of the bundle's real component.
		String bundleMode = MxPackages.generateRefModeName(new Component(bundle, "GroupToBeDefined"));
		assertEquals(bundleMode, MxPackages.generateRefModeName(component));
		assertEquals("SEMUtilityJjLogger", MxPackages.generateSemaphoreName(component));
	}
}

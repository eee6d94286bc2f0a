/*
 * Keeps one Semaphore per generated semaphore name, filled from the non-CubeMX components of a
 * project file and then edited as components are added, changed and removed. Names come from
 * MxPackages.generateSemaphoreName, so components yielding the same name share one entry and the
 * later one wins. Renames and removals are also passed to the MX conditions held by AppController
 * so those conditions keep naming existing semaphores.
 */
package com.st.configurator.model;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.ipmodeconfigmanager.xml.MxPackages;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MxSemaphores {
	static final Logger LOG = Logger.getLogger(MxSemaphores.class.getName());

	/**
	 * Keyed by semaphore name; getSemaphores exposes this map itself, not a copy.
	 */
	private final HashMap<String, Semaphore> semaphoresList;

	public MxSemaphores() {

		semaphoresList = new HashMap<>();
	}

	public Map<String, Semaphore> getSemaphores() {
		return semaphoresList;
	}

	/**
	 *  Reads the project file of the given directory and rebuilds the semaphores
	 *  of all non CubeMX components.
	 */
	public void generateSemaphores(final String projectDirectory) {
		PdscPackages pdscPackages = new PdscPackages();
		// Cleared first so a rebuild drops semaphores of components no longer in the file.
		semaphoresList.clear();
		// Get project file; process it; generate Cube-Mx semaphoresList
		File projectFile = null;
		File[] projectDirectoryFiles = new File(projectDirectory).listFiles();
		// A missing or unreadable directory yields no files and is handled like a missing project
		// file.
		for (File f : projectDirectoryFiles != null ? projectDirectoryFiles : new File[0]) {
			if (f.isFile() && f.getName().equals("projectFile.xml")) {
				projectFile = f;
				break;
			}
		}
		if (projectFile != null) {
			pdscPackages.readFile(projectFile.getPath(), 0);
		}
		else {
			// Logging does not stop the method; it goes on with the component list of the unread
			// PdscPackages.
			LOG.fatal("No project file in project directory : " + projectDirectory, new Exception("Data inconsistency "));
		}
		List<Component> componentList = pdscPackages.getComponentList(true);
		Semaphore semaphore;
		for (Component component : componentList) {
			// CubeMX components get no semaphore.
			if( ! "CubeMX".equals( component.getCClass())) {
				semaphore = new Semaphore();
				semaphore.setDescription(component.getDescription());
				semaphore.setSemaphoreName(MxPackages.generateSemaphoreName(component));
				semaphore.setCclass(component.getCClass());
				semaphore.setCgroup(component.getCGroup());
				semaphore.setCbundle(component.getParentBundleName());
				semaphore.setCsub(component.getCSub());
				semaphore.setCvariant(component.getCVariant());
				semaphoresList.put(semaphore.getSemaphoreName(), semaphore);
			}
		}
	}

	/**
	 * Adds or replaces, under its generated name, a semaphore for the component whatever its
	 * class.
	 */
	public void addSemaphore(Component component) {

		Semaphore semaphore = new Semaphore();
		semaphore.setDescription(component.getDescription());
		semaphore.setSemaphoreName(MxPackages.generateSemaphoreName(component));
		semaphore.setCclass(component.getCClass());
		semaphore.setCgroup(component.getCGroup());
		semaphore.setCbundle(component.getParentBundleName());
		semaphore.setCsub(component.getCSub());
		semaphore.setCvariant(component.getCVariant());
		semaphoresList.put(semaphore.getSemaphoreName(), semaphore);
	}

	/**
	 * Replaces the semaphore of the old component, if any, by the semaphore
	 * of the new component and renames it in the MX conditions.
	 */
	public void updateSemaphore(final Component oldComponent, final Component newComponent) {
		final String newSemaphoreName = MxPackages.generateSemaphoreName(newComponent);
		String oldSemaphoreName = "";
		if(oldComponent != null) {			
			oldSemaphoreName = MxPackages.generateSemaphoreName(oldComponent);
			// Conditions are renamed before the old entry is dropped; with a null old component
			// nothing is renamed and the call acts like addSemaphore.
			AppController.getMxConditions().updateSemaphore(oldSemaphoreName, newSemaphoreName);
			semaphoresList.remove(oldSemaphoreName);
		}
		this.addSemaphore(newComponent);
	}

	public void removeSemaphore(final Component component) {
		String semaphoreName = MxPackages.generateSemaphoreName(component);
		// MX conditions are told only when the semaphore existed.
		if(semaphoresList.containsKey( semaphoreName)) {
			semaphoresList.remove( semaphoreName);
			AppController.getMxConditions().removeSemaphore(semaphoreName);
		}
	}

	/**
	 * Empties the map only; MX conditions are not touched.
	 */
	public void closeProject() {
		semaphoresList.clear();
	}
}

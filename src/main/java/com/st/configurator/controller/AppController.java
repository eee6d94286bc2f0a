/*
 * Keeps, in static fields, the one instance of each model the application edits (pdsc, project,
 * CubeMX root, conditions and two tab sets), plus the main window and the controllers the views
 * register. loadStage must run first: the window, scene and root controller stay null until it has
 * run. The two sub-view controllers stay null until their setters are called. The unsaved flag is
 * shared state that only changes through its setter.
 */
package com.st.configurator.controller;

import com.st.configurator.model.Project;
import com.st.configurator.model.mx.MxConditions;
import com.st.configurator.model.mx.MxRoot;
import com.st.configurator.model.mx.MxTabs;
import com.st.configurator.model.pack.PdscRoot;
import com.st.configurator.view.RootController;
import com.st.configurator.view.mx.SubLeftViewtabsController;
import com.st.configurator.view.pack.SubPdscViewController;

import java.io.IOException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

/**
 * Static holder of the application's single models, windows and controllers.
 */
public final class AppController {

	private static final PdscRoot pdscRoot = new PdscRoot();
	private static final Project project = new Project();
	private static final MxRoot mxRoot = new MxRoot();
	private static final MxConditions mxConditions = new MxConditions();
	/**
	 * The instance built with false serves the parameters' tabs and the one built with true serves
	 * the Platform Settings tab, as the getters below show.
	 */
	private static final MxTabs mxTabsParameter = new MxTabs(false);
	private static final MxTabs mxTabsPlatformSetting = new MxTabs(true);

	private static Stage rootWindow;
	private static Scene rootScene;
	private static RootController rootController;
	private static SubLeftViewtabsController leftViewtabsController;
	private static SubPdscViewController subPdscViewController;
	/**
	 * Changed only through setProjectNotSaved; Project.closeProject clears it to false.
	 */
	private static boolean projectNotSaved;

	private AppController() {
	}

	/**
	 * Loads the main window into the given stage, undecorated, with the default theme, and shows it
	 * without waiting. A stage already made undecorated (loaded before) can be loaded again.
	 */
	public static void loadStage(Stage stage) throws IOException {
		rootWindow = stage;
		// Sets the stylesheet for the whole application, not only this stage; if the css resource
		// is missing, getResource returns null and toExternalForm throws.
		Application.setUserAgentStylesheet(AppController.class.getResource("/fxml/stylesheet.css").toExternalForm());
		FXMLLoader loader = new FXMLLoader(AppController.class.getResource("/fxml/root.fxml"));
		Parent root = loader.load();
		// getController is only filled in after load, so this line must stay after it.
		rootController = loader.getController();
		rootScene = new Scene(root, 800, 600);
		// Skipped when an earlier load already made this stage undecorated, because initStyle
		// throws once the stage has been shown.
		if (stage.getStyle() != StageStyle.UNDECORATED) {
			stage.initStyle(StageStyle.UNDECORATED);
		}
		stage.setTitle("Pack Configurator");
		stage.setScene(rootScene);
		rootController.setStage(stage);
		stage.show();
	}

	public static Window getRootWindow() {
		return rootWindow;
	}

	public static Scene getRootScene() {
		return rootScene;
	}

	public static RootController getRootControllerHandler() {
		return rootController;
	}

	public static SubLeftViewtabsController getLeftViewtabsControllerHandler() {
		return leftViewtabsController;
	}

	public static void setLeftViewtabsControllerHandler(SubLeftViewtabsController controller) {
		leftViewtabsController = controller;
	}

	public static SubPdscViewController getSubPdscViewController() {
		return subPdscViewController;
	}

	public static void setSubPdscViewController(SubPdscViewController controller) {
		subPdscViewController = controller;
	}

	/**
	 * A project is open while the main window shows its name.
	 */
	public static boolean isProjectOpen() {
		// The null check covers calls made before loadStage; an empty project-name label means no
		// project is open.
		return rootController != null && !rootController.getLblOpenProjectName().isEmpty();
	}

	public static boolean isProjectNotSaved() {
		return projectNotSaved;
	}

	public static void setProjectNotSaved(boolean notSaved) {
		projectNotSaved = notSaved;
	}

	public static void handleExit() {
		// Ends the JavaFX application; nothing is saved and the unsaved flag is not checked here.
		Platform.exit();
	}

	public static Project getProject() {
		return project;
	}

	public static PdscRoot getPdscRoot() {
		return pdscRoot;
	}

	public static MxRoot getMxRoot() {
		return mxRoot;
	}

	public static MxConditions getMxConditions() {
		return mxConditions;
	}

	/**
	 * The tabs and groups of the parameters.
	 */
	public static MxTabs getMxTabsParameter() {
		return mxTabsParameter;
	}

	/**
	 * The "Platform Settings" tab and its groups.
	 */
	public static MxTabs getMxTabsPlatformSetting() {
		return mxTabsPlatformSetting;
	}
}

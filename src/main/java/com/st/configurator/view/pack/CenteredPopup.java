/*
 * Keeps one stage and a parent window in static fields shared by every subclass, and places the
 * stage over the parent window. setStagePosition defers its work with Platform.runLater, so the
 * stage set by setStage must exist when that deferred code runs.
 */
package com.st.configurator.view.pack;

import com.st.configurator.controller.AppController;

import javafx.application.Platform;
import javafx.stage.Stage;
import javafx.stage.Window;

public abstract class CenteredPopup {

    protected static Stage stage;

    /**
     * Read once when the class is initialised, and replaced only through setParentWindow.
     */
    protected static Window parentWindow = AppController.getRootWindow();

    public static void setStage(Stage primaryStage) {
        stage = primaryStage;
    }
    
    public static void setParentWindow(Window window) {
    	// A null window is ignored, so the previous parent stays in use.
    	if (window!=null) parentWindow = window;
    }
    
    public void setStagePosition() {
    	Platform.runLater(() -> {
	        double w = stage.getWidth();
	        double h = stage.getHeight();
	        double wRoot = parentWindow.getWidth();
	        double hRoot = parentWindow.getHeight();
	        double xRoot = parentWindow.getX();
	        double yRoot = parentWindow.getY();
	        
	        // A stage at least as wide or as tall as the parent is put at the parent's top-left
	        // corner. Otherwise it is centred: a parent of 800 by 600 at (100, 50) with a 400 by
	        // 300 stage gives x = 100 + 200 = 300 and y = 50 + 150 = 200.
	        if (w >= wRoot || h >= hRoot) {
	            stage.setX(xRoot);
	            stage.setY(yRoot);
	        } else {
		        stage.setX(xRoot + (wRoot - w) / 2);
		        stage.setY(yRoot + (hRoot - h) / 2);
	        }
    	});
    }
}

/*
 * Serves as the JavaFX entry point started by Main. start first rejects a JavaFX version below 8
 * on runtimes other than Java 8. It then installs an uncaught-exception handler on the current
 * thread that shows an alert and terminates the process. Next it sets the window icon, and the
 * dock icon as well on macOS. Finally it hands the stage to AppController and clears the project's
 * not-saved flag.
 */
package com.st.configurator;

import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorAlert;

import java.awt.image.BufferedImage;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * JavaFX Main application jar container.
 *
 */
public class MainApplication extends Application {

    private static final Logger LOG = Logger.getLogger(MainApplication.class.getName());
    /**
     * Lowercased once when the class loads, so the mac test below is case-insensitive.
     */
    private static String OS = System.getProperty("os.name").toLowerCase();

    @Override
    public void start(Stage stage) throws Exception {
        // Java 8 runtimes were already checked in Main before launch; other runtimes are checked
        // here through the javafx.version property.
        if (!VersionUtil.isJava8Version() && !VersionUtil.checkJavaFxVersionForJava11()) {
            LOG.error("JavaFX invalid version.");
            JOptionPane.showMessageDialog(null, VersionUtil.INVALID_JAVA_FX_MSG, "Invalid JavaFX Version", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

        // The handler is set only on the thread running start, which JavaFX makes its application
        // thread.
        Thread.currentThread().setUncaughtExceptionHandler((thread, throwable) -> {
            ConfiguratorAlert alert = new ConfiguratorAlert();
            alert.alertError("An unexpected error has occured.\n"
                    + "STM32PackCreator will be closed. Sorry.\n\n"
                    + "Thread :\n" + thread.getName() + "\n\n"
                    + "Error :\n" + throwable.toString());
            Platform.exit();
            System.exit(0);
        });

        final Image IMG = new Image("/fxml/newimg/PC_Icon.png");
        stage.getIcons().add(IMG);
        if (OS.indexOf("mac") >= 0) {
            // The dock icon API takes an AWT image, so the JavaFX image is converted first.
            final BufferedImage bimg = SwingFXUtils.fromFXImage(IMG, null);
            com.apple.eawt.Application.getApplication().setDockIconImage(bimg);
        }
        //This function creates a custom loader and sets a controller.
        AppController.loadStage(stage);
        // Runs after loadStage, so the freshly loaded stage starts with the not-saved flag
        // cleared.
        AppController.setProjectNotSaved(false);
    }

    static final void applicationLaunch(final String[] args) {
        launch(args);
    }
}

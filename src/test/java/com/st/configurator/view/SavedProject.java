package com.st.configurator.view;

import com.st.configurator.controller.AppController;
import com.st.configurator.util.Tools;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Opening a saved project in the started program, for the UI tests that need one open.
 */
public final class SavedProject {

    private SavedProject() {
    }

    /**
     * Opens the project saved in dir as the recent menu does once its checks pass, and waits until
     * the main window names it.
     */
    public static void open(FxRobot robot, String dir) throws TimeoutException {
        RootController rootController = AppController.getRootControllerHandler();
        // Opens on the FX thread through the root controller directly, without going through the
        // recent menu.
        robot.interact(() -> rootController.openProjectFromProjectRootDir(dir));
        // Waits up to 20 seconds for the label to equal the shortened path, then lets queued FX
        // events finish.
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> Tools.shortenProjectPath(dir).equals(rootController.getLblOpenProjectName()));
        WaitForAsyncUtils.waitForFxEvents();
    }
}

package com.st.configurator.view;

import com.st.configurator.controller.AppController;

import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

/**
 * Base of the undecorated modal popups: dragging the pane moves the window, dragging its
 * bottom-right corner resizes it down to the size given to moveAndResizeInit.
 */
public abstract class MovableSizableWindow {

    /**
     * Side in pixels of the bottom-right square that starts a resize instead of a move.
     */
    private static final double CORNER = 10;

    private Stage stage;
    private double minWidth;
    private double minHeight;
    private boolean resize;
    private double xOffset;
    private double yOffset;

    /**
     * Called from initialize, before setStageAndPane: only records the starting and smallest size.
     */
    protected void moveAndResizeInit(double width, double height) {
        minWidth = width;
        minHeight = height;
    }

    /**
     * Puts the pane in the stage, undecorated and modal over the main window; the caller shows it.
     */
    public void setStageAndPane(Stage stage, Pane pane) {
        this.stage = stage;
        // initStyle, initModality and initOwner only work before the stage is first shown, so they
        // run here and not later.
        stage.initStyle(StageStyle.UNDECORATED);
        stage.initModality(Modality.APPLICATION_MODAL);
        Window owner = AppController.getRootWindow();
        if (owner != null && owner.isShowing()) {
            stage.initOwner(owner);
        }
        // minWidth is still 0 when moveAndResizeInit was never called. The scene then takes the
        // pane's preferred size.
        stage.setScene(minWidth > 0 ? new Scene(pane, minWidth, minHeight) : new Scene(pane));
        pane.addEventHandler(MouseEvent.MOUSE_MOVED, event -> pane.setCursor(inCorner(event) ? Cursor.SE_RESIZE : Cursor.DEFAULT));
        pane.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            // The mode is chosen at the press and kept for the whole drag, so leaving the corner
            // mid-drag does not switch to moving.
            resize = inCorner(event);
            // This keeps the pointer at the same place in the window during a move. Without it the
            // window's corner would jump under the pointer.
            xOffset = stage.getX() - event.getScreenX();
            yOffset = stage.getY() - event.getScreenY();
        });
        pane.addEventHandler(MouseEvent.MOUSE_DRAGGED, event -> {
            if (resize) {
                // Event coordinates are relative to the pane, so the new size is the pointer
                // position. It is never below the recorded minimum.
                stage.setWidth(Math.max(event.getX(), minWidth));
                stage.setHeight(Math.max(event.getY(), minHeight));
            } else {
                stage.setX(event.getScreenX() + xOffset);
                stage.setY(event.getScreenY() + yOffset);
            }
        });
    }

    private boolean inCorner(MouseEvent event) {
        return event.getX() > stage.getWidth() - CORNER && event.getY() > stage.getHeight() - CORNER;
    }

    protected void closeFrame() {
        stage.close();
    }

    protected Window thisWindow() {
        return stage;
    }
}

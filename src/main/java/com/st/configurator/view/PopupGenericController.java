package com.st.configurator.view;

import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorConstants;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Non-modal popup showing the progress of a long job (two bars and a log), a waiting indicator,
 * or a plain text.
 */
public class PopupGenericController {

    @FXML
    private Label lblTitle;
    @FXML
    private TextArea taMainText;
    @FXML
    private HBox hboxBarAll;
    @FXML
    private Label lblBarAll;
    @FXML
    private ProgressBar pbAll;
    @FXML
    private HBox hboxBarDetails;
    @FXML
    private Label lblBarDetails;
    @FXML
    private ProgressBar pbDetails;
    @FXML
    private ProgressIndicator piWaiting;

    /**
     * Puts the pane in the stage, undecorated, over the main window; the caller shows it.
     */
    public void setStageAndPaneNonModal(Stage stage, Pane pane) {
        // No modality is set, so the main window stays usable while this popup shows.
        stage.initStyle(StageStyle.UNDECORATED);
        // An owner that is not showing is not set.
        if (AppController.getRootWindow() != null && AppController.getRootWindow().isShowing()) {
            stage.initOwner(AppController.getRootWindow());
        }
        stage.setScene(new Scene(pane));
    }

    /**
     * The kind is one of the ConfiguratorConstants popup kinds: a progress popup shows the bars and
     * the log, a waiting popup its indicator, the others the text alone.
     */
    public void update(String title, String text, String kind) {
        boolean progress = ConfiguratorConstants.PROGRESS_POPUP.equals(kind);
        boolean waiting = ConfiguratorConstants.WAITING_POPUP.equals(kind);
        lblTitle.setText(title);
        taMainText.setText(text);
        // Every kind but a waiting one shows the text; an unknown kind shows the text alone.
        show(taMainText, !waiting);
        show(hboxBarAll, progress);
        show(hboxBarDetails, progress);
        show(piWaiting, waiting);
    }

    private static void show(Node node, boolean visible) {
        // setManaged(false) drops the node from layout. With visibility alone a hidden bar would
        // still take its space.
        node.setVisible(visible);
        node.setManaged(visible);
    }

    public void updateTaMainText(String line) {
        // Lines are appended, so the log keeps everything written since the last update.
        taMainText.appendText(line + "\n");
    }

    public void updateProgressAll(double progress) {
        // 0 to 1 fills the bar; a negative value makes the ProgressBar indeterminate.
        pbAll.setProgress(progress);
    }

    public void updateProgressDetails(double progress) {
        pbDetails.setProgress(progress);
    }

    public void updateLblBarAll(String text) {
        lblBarAll.setText(text);
    }

    public void updateLblBarDetails(String text) {
        lblBarDetails.setText(text);
    }

    public void hideHboxBarAll() {
        show(hboxBarAll, false);
    }

    public void showHboxBarAll() {
        show(hboxBarAll, true);
    }
}

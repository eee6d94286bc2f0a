/*
 * Shows one mode in two tabs. The details tab is a WebView holding HTML tables of the mode's
 * parameters, platform settings and templates. The Define tab holds an "Add Define" button and one
 * FXML sub-pane per define. update keeps the mode in fields and rebuilds both tabs from scratch,
 * and refresh replays update with the kept mode. Each define pane and each define editor gets this
 * controller as parent so it can call back into editDefine or refresh. Table cells come from the
 * matching Ui objects fetched from AppController.getMxRoot(), not from the model objects of the
 * mode.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.model.mx.MxConfigFile;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.model.mx.MxParam;
import com.st.configurator.model.mx.MxPlatformSetting;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

public class SubRightModedetailsController implements Initializable {

    static final Logger LOG = Logger.getLogger(SubRightModedetailsController.class.getName());

    /**
     * Public, so FXMLLoader injects these without the annotation.
     */
    public Tab tabDefine;
    public Tab tabDetails;
    public TabPane tabPaneMode;

    @FXML
    private VBox vBoxDefineContainer;

    @FXML
    private ScrollPane spDefine;

    @FXML
    private WebView webView;

    /**
     * Both fields stay null until the first update.
     */
    private String modeSelectedName;

    private MxMode mxMode;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        modeSelectedName = null;
        mxMode = null;
    }

    public void refresh() {
        // Needs a prior update, since it reuses the kept name and mode.
        update(modeSelectedName, mxMode);
        // Selecting Details and then Define always leaves the Define tab showing, whichever tab
        // was open before.
        tabPaneMode.getSelectionModel().select(tabDetails);
        tabPaneMode.getSelectionModel().select(tabDefine);
    }

    /**
     * The fields keep the mode last given, so refresh and getModeName follow the current mode.
     * The tables are built from the argument, not the field.
     */
    public void update(String modeSelectedName, MxMode mxMode) {
        this.mxMode = mxMode;
        if (this.modeSelectedName == null) {
            this.modeSelectedName = modeSelectedName;
        }

        // Cleared first so that repeated updates and refreshes do not stack define panes.
        vBoxDefineContainer.getChildren().clear();
        this.modeSelectedName = modeSelectedName;
        final StringBuilder html = new StringBuilder();
        final int nbParam = mxMode.getParamsList().size();
        final int nbPF = mxMode.getMxPlatformSettingsList().size();
        final int nbTmpl = mxMode.getMxConfigFilesList().size();

        html.append("<body>");
        html.append("<h1>" + modeSelectedName + "</h1>");
        // A mode with no parameters, settings or templates gets a single "Empty mode" heading
        // instead of tables.
        if (nbParam + nbPF + nbTmpl == 0) {
            html.append("</br><h3>- Empty mode -</h3>");
        } else {
            if (nbParam > 0) {
                html.append("<h2>Parameters table ( " + nbParam + " )</h2>");
                html.append(
                        "<table><tbody><tr><td><b><i>Type</i></b></td><td><b>Name</b></td><td><b>Default value</b></td></tr>");
                for (final MxParam mxParam : mxMode.getParamsList()) {
                    final UiParameter uiParameter = AppController.getMxRoot().getUiParameter(mxParam.getName(),
                            mxParam.getInstance());
                    html.append("<tr><td><i>" + uiParameter.getType() + "</i></td>");
                    // Instance 0 shows the plain name; a parameter with instance 2 is shown as
                    // "NAME#2", the same form SubRightModedetailsParamController keeps in its
                    // label id.
                    if (uiParameter.getInstance() > 0) {
                        html
                                .append("<td>" + uiParameter.getName() + "#" + uiParameter.getInstance() + "</td>");
                    } else {
                        html.append("<td>" + uiParameter.getName() + "</td>");
                    }
                    html.append("<td>" + uiParameter.getDefaultValue() + "</td>");
                    // Hidden parameters get an extra cell marking them as not visible.
                    if (uiParameter.isVisible() == false) {
                        html.append("<td><i>-not visible-</i></td><tr>");
                    } else {
                        html.append("<tr>");
                    }
                }
                html.append("</tbody></table>");
            }

            if (nbPF > 0) {
                html.append("<h2>Platform Settings table ( " + nbPF + " )</h2>");
                html.append(
                        "<table><tbody><tr><td><b><i>Api</i></b></td><td><b>Name</b></td><td><b>Group</b></td></tr>");
                for (final MxPlatformSetting mxPlatformSetting : mxMode.getMxPlatformSettingsList()) {
                    // Platform settings are looked up by id, not by name.
                    final UiPlatformSetting uiPlatformSetting = AppController.getMxRoot()
                            .getUiPlatformSetting(mxPlatformSetting.getId());
                    html.append("<tr><td><i>" + uiPlatformSetting.getApi() + "</i></td>");
                    html.append("<td>" + uiPlatformSetting.getName() + "</td>");
                    html.append("<td>" + uiPlatformSetting.getGroupName() + "</td><tr>");
                }
                html.append("</tbody></table>");
            }

            if (nbTmpl > 0) {
                html.append("<h2>Templates table ( " + mxMode.getMxConfigFilesList().size() + " )</h2>");
                html.append("<table><tbody><tr><td><b><i>Category</i></b></td><td><b>Name</b></td></tr>");
                for (final MxConfigFile mxConfigFile : mxMode.getMxConfigFilesList()) {
                    // Templates are looked up by file name together with the mode name.
                    final UiConfigFile uiConfigFile = AppController.getMxRoot().getUiConfigFile(mxConfigFile.getName(),
                            mxMode.getMxModeName());
                    html.append("<tr><td><i>" + uiConfigFile.getCategory() + "</i></td>");
                    html.append("<td>" + uiConfigFile.getName() + "</td><tr>");
                }
                html.append("</tbody></table>");
            }
        }
        html.append("</body>");

        webView.getEngine().loadContent(html.toString());
        webView.getEngine().setUserStyleSheetLocation(getClass().getResource("/html/_modestyle.css").toString());

        final Button addButton = new Button("Add Define");
        // A null define makes editDefine open the editor for a new define.
        addButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                editDefine(null);
            }
        });
        vBoxDefineContainer.getChildren().add(addButton);

        // Each define gets its own freshly loaded pane and controller.
        for (final UiDefine uiDefine : mxMode.getUiDefinesList()) {
            FXMLLoader loader;
            try {
                loader = new FXMLLoader(getClass().getResource("/fxml/mx/subRightModedetailsParam.fxml"));
                final VBox paramPane = loader.load();
                SubRightModedetailsParamController controller = loader.getController();
                // The parent is set before update so the pane's edit button can call back into
                // editDefine.
                controller.setParentController(this);
                controller.update(uiDefine);
                vBoxDefineContainer.getChildren().add(paramPane);
            } catch (final IOException ex) {
                LOG.fatal("Exception caught", ex);
            }
        }
    }

    /**
     * Opens the modal define editor, passing null for a new define or the define to change.
     */
    public void editDefine(UiDefine uiDefine) {
        FXMLLoader loader;
        try {
            loader = new FXMLLoader(getClass().getResource("/fxml/mx/popCreateEditDefine.fxml"));
            Pane pane;
            pane = loader.load();

            PopCreateEditDefineController popCreateEditDefineController = loader.getController();
            Stage stage = new Stage();
            stage.setTitle("Define editor");
            stage.getIcons().add(new Image(("/fxml/newimg/PC_Icon.png")));
            popCreateEditDefineController.setStageAndPane(stage, pane);
            // The editor gets this controller as parent, and the define only after its stage and
            // pane are set.
            popCreateEditDefineController.setParentController(this);
            popCreateEditDefineController.update(uiDefine);
            // Blocks until the editor closes.
            stage.showAndWait();
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Reads the name from the kept mode, not from modeSelectedName, so update must have run first.
     */
    public String getModeName() {
        return mxMode.getMxModeName();
    }

}

/*
 * Backs the main application window: menu and button handlers swap what the container HBox shows
 * between a home pane, a single pack pane and a two-pane view, and they enable or disable the
 * project-only menus to match. Most handlers that leave or change the current project first run
 * the same guard chain. It checks for pending apply, then asks the left view whether to continue,
 * then calls ConfiguratorAlert.okToLeave, and it stops at the first refusal. Open, save and pack
 * generation each run on a plain background Thread through a JavaFX Task. They show a wait popup
 * or wait cursor and handle the result list on the FX thread once the Task succeeds. The public
 * update methods let work running off the FX thread push progress into whichever popup controller
 * is currently stored, through Platform.runLater. Mouse handlers on the main VBox move the stage,
 * or resize it from its bottom-right corner.
 */
package com.st.configurator.view;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiProject;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class RootController implements Initializable {

    final static Logger LOG = Logger.getLogger(RootController.class.getName());
    /**
     * Id given to the home pane; isHomeVisible compares the container's first child id with it.
     */
    private static final String HOME = "home";
    private static final String FXML_SUBHOME = "/fxml/subHome.fxml";
    private static final String FXML_POPNEWPROJECT = "/fxml/popNewProject.fxml";
    private static final String FXML_POPNEWPROJECTFROMSCRATCH = "/fxml/popNewProjectFromScratch.fxml";
    private static final String FXML_SUBPDSCVIEW = "/fxml/pack/subPdscView.fxml"; 
    private static final String FXML_SUBLEFTVIEWTABS = "/fxml/mx/subLeftViewtabs.fxml";
    private static final String FXML_SUBRIGHTWELCOME = "/fxml/mx/subRightWelcome.fxml"; 
    private static final String FXML_POPCLONEPROJECT = "/fxml/popCloneProject.fxml"; 
    
    /**
     * Controller of the most recently opened wait popup; the update methods forward to it and do
     * nothing while it is null.
     */
    private PopupGenericController popupGenericController;
    
    @FXML
    private CustomMenuItem miKeil;
    @FXML
    private CustomMenuItem miCubeExpansion;
    
    @FXML
    private HBox container;
    @FXML
    private MenuItem newProjectMenu;
    @FXML
    private MenuItem openProjectMenu;
    @FXML
    private MenuItem projectCloseMenu;
    @FXML
    private MenuItem menuExit;
    @FXML
    private MenuItem menuCssModena;
    @FXML
    private MenuItem menuCssST;
    @FXML
    private Label lblOpenProjectName;
    @FXML
    private MenuItem menuCssCaspian;
    @FXML
    private MenuItem generatePackMenu;
    @FXML
    private Menu openRecentMenu;

    /**
     * Replaced on each open with a name and path derived from the chosen root folder, or set
     * through setUiProject; generateProject() builds projectName from it.
     */
    private UiProject uiProject;

    @FXML
    private MenuItem miAbout;
    @FXML
    private VBox mainWindowVBox;
    @FXML
    private Button btnMinimize;
    @FXML
    private Button btnClose;
    @FXML
    private MenuItem menuCssTest1;
    @FXML
    private MenuItem menuCssTest2;
    @FXML
    private Menu mCssDebug;

    /**
     * Set by setStage; the resize, reset and mouse handlers dereference it, so it must be set
     * before the window receives mouse input.
     */
    private Stage primaryStage;
    /**
     * Stage position minus pointer screen position at press, so dragging keeps the grabbed point
     * under the pointer.
     */
    private double xOffset = 0;
    private double yOffset = 0;
    /**
     * Chosen at each mouse press: true only when the press lands in the bottom-right resize zone.
     */
    private Boolean resize = false;
    /**
     * Distances from the pointer to the right and bottom edges at press, added back while dragging
     * so the edge keeps its offset from the pointer.
     */
    private double deltaX;
    private double deltaY;

    /**
     * Reloaded from FXML on each open and view switch rather than reused.
     */
    private VBox pdscViewPane;
    private VBox navigationPane;
    private VBox welcomePane;
    private Tooltip ruleTooltip;
    @FXML
    private Button btnMaximize;
    @FXML
    private Button btnUnMaximize;
    @FXML
    private Button btnResetSize;
    @FXML
    private MenuItem miEmptyRecent;
    @FXML
    private SeparatorMenuItem helpSep1;
    @FXML
    private MenuItem miReadme;
    @FXML
    private MenuItem miGettingStarted;
    @FXML
    private MenuItem miLicense;
    @FXML
    private ToggleButton btnPackView;
    @FXML
    private ToggleButton btnCubeView;
    @FXML
    private MenuItem saveProjectMenu;
    @FXML
    private MenuItem newProjectScratchMenu;
    @FXML
    private ToggleGroup view;
    @FXML
    private ImageView imgCubeRules;
    /**
     * Full path of the open project; stays unchanged when an open attempt fails.
     */
    private String projectName;
    private ConfiguratorAlert configuratorAlert;
    /**
     * Clone and new-project popup controllers that the progress methods forward to; both are null
     * while no such popup is attached.
     */
    private PopCloneProjectController popCloneProjectController;
    private PopNewProjectController popNewProjectController;
    /**
     * True while the pack pane is the one shown; checked by switchToPackView to skip a reload.
     */
    private boolean isPackView;
    @FXML
    private MenuItem cloneProjectMenu;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        
        // The style-debug menu and its help separator show only when Tools reports a non-release
        // build.
        mCssDebug.setVisible(!Tools.isReleaseVersion());
        helpSep1.setVisible(!Tools.isReleaseVersion());
        
        // Hidden buttons are also unmanaged, so they take no room in the title-bar layout; view
        // toggles stay hidden until showViewsButtons.
        btnPackView.setVisible(false);
        btnCubeView.setVisible(false);
        btnUnMaximize.setVisible(false);
        btnUnMaximize.setManaged(false);
        btnMaximize.setVisible(true);
        btnMaximize.setManaged(true);
        btnResetSize.setVisible(false);
        btnResetSize.setManaged(false);
        
        //Tooltip Management
        ruleTooltip = new Tooltip("Pack complies with STM32Cube Expansion rules.");

        // The tooltip must exist before this call, since the indicator installs it; at start-up
        // the project label is empty, so the indicator ends up hidden.
        cubeRulesIndicatorShow();

        //main layout drag and resize 
        mainWindowVBox.setOnMouseMoved(mouseMoved);
        // The handler fields are instance initializers, so they already exist here when FXMLLoader
        // calls initialize after injection.
        mainWindowVBox.setOnMousePressed(mousePressed);
        mainWindowVBox.setOnMouseDragged(mouseDragged);

        miLicense.setVisible(false);

        configuratorAlert = new ConfiguratorAlert();

        popCloneProjectController = null;
        
        init();

    }

    /**
     * Replaces the first child of the container with a freshly loaded home pane, disables every
     * project-only menu and hides the view buttons. This is called at start-up, on project close and when the recent list is
     * cleared while home is shown.
     */
    private void init() {
        VBox homeBox = null;
        // remove(0) on an empty list would throw; after projectClose has cleared the container
        // there is nothing to remove.
        if (!container.getChildren().isEmpty()) {
            // Only the first child is removed, which is enough because every path into init leaves
            // the container empty or holding just the home pane.
            container.getChildren().remove(0);
        }
        projectCloseMenu.setDisable(true);
        saveProjectMenu.setDisable(true);
        generatePackMenu.setDisable(true);
        cloneProjectMenu.setDisable(true);
        hideViewsButtons();
        // Rebuilds the recent menu, so the home view always starts with the current project list.
        reInitRecentMenu();

        try {
            // If loading fails the error is logged and the container is left without a home pane.
            homeBox = FXMLLoader.load(getClass().getResource(FXML_SUBHOME));
            homeBox.setId(HOME);
            container.getChildren().add(homeBox);
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Rebuilds the recent-projects menu from the project list; each entry runs the usual guard
     * chain before opening its path.
     */
    public void reInitRecentMenu() {
        // Clearing also removes the injected clear-list item, so re-adding it below never
        // duplicates it.
        openRecentMenu.getItems().clear();
        for (String recentProject : AppController.getProject().getProjectsList()) {
            MenuItem item = new MenuItem(Tools.shortenProjectPath(recentProject));
            // Mnemonic parsing is off so that underscores in paths are shown literally rather than
            // taken as shortcut markers.
            item.setMnemonicParsing(false);
            openRecentMenu.getItems().add(item);
            item.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    if (thereAreNoPendingApply()) {
                        if (!continueWithoutApply(t)) {
                            return;
                        }
                        if (ConfiguratorAlert.okToLeave()) {
                            // The menu is rebuilt again once the open succeeds, which moves the
                            // opened project into its new place.
                            AppController.getRootControllerHandler().reInitRecentMenu();
                            AppController.getRootControllerHandler().openProjectFromProjectRootDir(recentProject);
                        }
                    }
                }
            });
        }

        // The separator and clear-list item appear only when at least one project is listed; an
        // empty list leaves the menu empty.
        if (!AppController.getProject().getProjectsList().isEmpty()) {
            openRecentMenu.getItems().add(new SeparatorMenuItem());
            openRecentMenu.getItems().add(miEmptyRecent);
        }

    }

    @FXML
    private void createNewProject(ActionEvent event) {

        if (thereAreNoPendingApply()) {
            if (!continueWithoutApply(event)) {
                return;
            }
            if (ConfiguratorAlert.okToLeave()) {
                createNewProject();
            }
        }
    }

    public HBox getRootContainer() {
        return container;
    }

    /**
     * An empty container (index error) or a first child with no id (null) both count as home not
     * shown.
     */
    private boolean isHomeVisible() {
        try {
            return container.getChildren().get(0).getId().equals(HOME);
        } catch (Exception e) {
            return false;
        }
    }

    @FXML
    private void openProject(ActionEvent event) {
        if (thereAreNoPendingApply()) {
            if (!continueWithoutApply(event)) {
                return;
            }

            if (ConfiguratorAlert.okToLeave()) {
                DirectoryChooser folderChooser = new DirectoryChooser();
                folderChooser.setTitle("Select the project folder (Project Directory Name)");
                // The folder to start from is kept in a user Preferences node; if the stored path
                // no longer exists the chooser keeps its default start.
                String lastPathName = Preferences.userRoot().node("stm_packconfig").get("last_open_path", "");
                File lastPath = new File(lastPathName); // "" dont exist
                if (lastPath.exists()) {
                    folderChooser.setInitialDirectory(lastPath);
                }
                // Returns null when the user cancels, which leaves everything unchanged.
                File selectedFile = folderChooser.showDialog(AppController.getRootWindow());
                if (selectedFile != null) {
                    // The open runs asynchronously, so the preference below is stored whether or
                    // not the open later succeeds.
                    openProjectFromProjectRootDir(selectedFile.getPath());

                    // The parent is stored so the next chooser starts one level up, with the
                    // project among its siblings. For example, choosing /work/demo stores /work,
                    // while a filesystem root with no parent is stored as itself.
                    if (selectedFile.getParent() != null) {
                        Preferences.userRoot().node("stm_packconfig").put("last_open_path", selectedFile.getParent());                    
                    } else {
                        Preferences.userRoot().node("stm_packconfig").put("last_open_path", selectedFile.toString());                                            
                    }
                    
                }    
            }        
        }
    }

    @FXML
    private void cssST(ActionEvent event) {

        AppController.getRootScene().getStylesheets().clear();
        URL cssURL = getClass().getResource("/fxml/stylesheet.css");
        Application.setUserAgentStylesheet(cssURL.toExternalForm());

    }

    @FXML
    private void cssModena(ActionEvent event) {
        AppController.getRootScene().getStylesheets().clear();
        URL cssURL = getClass().getResource("/fxml/modena.css");
        Application.setUserAgentStylesheet(cssURL.toExternalForm());
    }

    @FXML
    private void cssCaspian(ActionEvent event) {

        AppController.getRootScene().getStylesheets().clear();
        URL cssURL = getClass().getResource("/fxml/caspian.css");
        Application.setUserAgentStylesheet(cssURL.toExternalForm());

    }

    @FXML
    private void cssTest1(ActionEvent event) {
        AppController.getRootScene().getStylesheets().clear();
        URL cssURL = getClass().getResource("/fxml/test1.css");
        Application.setUserAgentStylesheet(cssURL.toExternalForm());
    }

    @FXML
    private void cssTest2(ActionEvent event) {
        AppController.getRootScene().getStylesheets().clear();
        URL cssURL = getClass().getResource("/fxml/test2.css");
        Application.setUserAgentStylesheet(cssURL.toExternalForm());
    }

    @FXML
    private void projectClose(ActionEvent event) {
        if (thereAreNoPendingApply()) {
            if (!continueWithoutApply(event)) {
                return;
            }
            if (ConfiguratorAlert.okToLeave()) {
                lblOpenProjectName.setText("");
                cubeRulesIndicatorShow(); 
                container.getChildren().clear();
                container.setStyle("-fx-background-color: -pscol-white;");
                init();
                AppController.getProject().closeProject();
            }
        }
    }

    /**
     * Package-private variant with only the okToLeave check: it skips both the pending-apply check
     * and the left view's continue prompt.
     */
    void projectClose() {
        if (ConfiguratorAlert.okToLeave()) {
            lblOpenProjectName.setText("");
            cubeRulesIndicatorShow(); 
            container.getChildren().clear();
            container.setStyle("-fx-background-color: -pscol-white;");
            init();
            AppController.getProject().closeProject();
        }
    }

    @FXML
    private void exit(ActionEvent event) {
        if (thereAreNoPendingApply()) {
            if (!continueWithoutApply(event)) {
                return;
            }
            if (ConfiguratorAlert.okToLeave()) {
                // The changes are given up here, so the event-handler close does not ask again.
                AppController.setProjectNotSaved(false);
                // Goes through the event variant, so the pending-apply and continue checks run a
                // second time before handleExit.
                projectClose(event);
                AppController.handleExit();
            }
        }
    }

    /**
     * The label text also acts as the project-open flag for cubeRulesIndicatorShow: empty means no
     * project.
     */
    public String getLblOpenProjectName() {
        return this.lblOpenProjectName.getText();
    }

    public void setLblOpenProjectName(String lblOpenProjectName) {
        this.lblOpenProjectName.setText(lblOpenProjectName);
        // Any label change re-evaluates the compliance indicator.
        cubeRulesIndicatorShow(); 
    }

    public String getProjectName() {
        return Tools.projectNameFromFullPath(projectName);
    }

    @FXML
    private void generateProject(ActionEvent event) throws IOException {

        if (thereAreNoPendingApply()) {
            if (!continueWithoutApply(event)) {
                return;
            }

            LOG.debug(uiProject.toString());

            //WAIT (START)
            Task<List<String>> task = new Task<List<String>>() {
                @Override
                protected List<String> call() {
                    List<String> errors = null;
                    try {
                        // Runs off the FX thread; the returned list holds error messages, and an
                        // IOException is turned into a one-entry list below.
                        errors = AppController.getProject().generatePack("");

                    } catch (IOException ex) {

                        java.util.logging.Logger.getLogger(RootController.class.getName()).log(Level.SEVERE, null, ex);
                        errors = List.of(ex.toString());
                    }
                    return errors;
                }
            };

            //WAIT POPUP    
            Stage waitStage = new Stage();
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popupGeneric.fxml"));
                Pane pane = loader.load();
                popupGenericController = loader.getController();
                popupGenericController.setStageAndPaneNonModal(waitStage, pane);
                popupGenericController.update("Generate Pack", "", "PROGRESS_POPUP");
                waitStage.show();
            } catch (IOException ex) {
                LOG.fatal("Exception caught", ex);
            }

            //WAIT (START)
            new Thread(task).start();

            //WAIT (FINISH)
            task.setOnSucceeded(taskFinishEvent -> {
                //WAIT POPUP               
                waitStage.close();

                // An IOException comes as a one-error list. Only an empty list is treated as success.
                if (!task.getValue().isEmpty()) {
                    //alert generation failed
                    ConfiguratorAlert myAlert = new ConfiguratorAlert();
                    // Messages are shown one per line under the heading.
                    myAlert.alertError("Project generation failed \n" + String.join("\n", task.getValue()));
                } else {
                    // Only successful generation clears the unsaved flag.
                    AppController.setProjectNotSaved(false);
                    ConfiguratorAlert myAlert = new ConfiguratorAlert();
                    if (myAlert.alertPackGenerated()) {
                        // separatorsToUnix turns backslashes into forward slashes, so C:\work\demo
                        // becomes C:/work/demo before the folder is opened.
                        Tools.openExternal(new File(FilenameUtils.separatorsToUnix(AppController.getProject().getProjectDirectory())));
                    }
                }

            }); // FX Lambda Event
        }

    }

    public UiProject getUiProject() {
        return uiProject;
    }

    public void setUiProject(UiProject uiProject) {
        this.uiProject = uiProject;
    }

    /**
     * Has no guard chain of its own; callers run it first, as the menu handler does.
     */
    protected void createNewProject() {

        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(FXML_POPNEWPROJECT));
            Pane pane = loader.load();
            // This local has the same name as the field; the setter below writes the field.
            PopNewProjectController popNewProjectController = loader.getController();
            Stage stage = new Stage();
            stage.setTitle("New Project");
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            popNewProjectController.setStageAndPane(stage, pane);
            // attach ctrl stage                
            setPopNewProjectController(popNewProjectController);
            stage.showAndWait();
            // detach ctrl
            setPopNewProjectController(null);

        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    @FXML
    protected void createNewProjectFromScratch(ActionEvent event) {

        // Same guard chain as the other handlers, written as early returns.
        if (!thereAreNoPendingApply()) {
            return;
        }

        if (!continueWithoutApply(event)) {
            return;
        }

        if (!ConfiguratorAlert.okToLeave()) {
            return;
        }

        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(FXML_POPNEWPROJECTFROMSCRATCH));
            Pane pane = loader.load();
            PopNewProjectFromScratchController popNewProjectFromScratchController = loader.getController();
            Stage stage = new Stage();
            stage.setTitle("New Project From Scratch");
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            // This dialog's controller is not attached to any progress forwarding.
            popNewProjectFromScratchController.setStageAndPane(stage, pane);
            stage.showAndWait();
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    protected void generateProject() {

        try {

            // Path and name are joined with the platform separator, so "/work" and "demo" give
            // "/work/demo".
            projectName = uiProject.getProjectPath() + File.separator + uiProject.getProjectName();
            lblOpenProjectName.setText(Tools.shortenProjectPath(projectName));
            cubeRulesIndicatorShow();
            // All three panes are loaded, but only the pack pane is put into the container, so a
            // new project starts in pack view.
            pdscViewPane = FXMLLoader.load(getClass().getResource(FXML_SUBPDSCVIEW));
            // Recreate Cube View
            navigationPane = FXMLLoader.load(getClass().getResource(FXML_SUBLEFTVIEWTABS));
            welcomePane = FXMLLoader.load(getClass().getResource(FXML_SUBRIGHTWELCOME));

            AppController.getRootControllerHandler().getRootContainer().getChildren().clear();
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(pdscViewPane);
            AppController.getRootControllerHandler().getRootContainer().setStyle("-fx-background-color: -pscol-verylightgray90percent;");
            projectCloseMenu.setDisable(false);
            generatePackMenu.setDisable(false);
            saveProjectMenu.setDisable(false);
            cloneProjectMenu.setDisable(false);
            // A freshly created project starts with the unsaved flag cleared.
            AppController.setProjectNotSaved(false);

        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }

    }

    /**
     * Opens the project folder in the background with a wait cursor; a null path does nothing.
     */
    protected void openProjectFromProjectRootDir(String rootDir) {
        if (rootDir != null) {
            // The UiProject is replaced before the open runs, so it reflects the chosen folder
            // even if opening then fails.
            uiProject = new UiProject();
            uiProject.setProjectName(Tools.projectNameFromFullPath(rootDir));
            uiProject.setProjectPath(Tools.projectRootDirFromFullPath(rootDir));

            //WAIT (START)
            Task<List<String>> task = new Task<List<String>>() {
                @Override
                protected List<String> call() {
                    List<String> openErrors = null;

                    try {
                        // Returns the list of open errors; an empty list means the open succeeded.
                        openErrors = AppController.getProject().openProject(rootDir);
                    } catch (IOException ex) {
                        // Logged, and handed on to the success handler as a one-error list.
                        LOG.fatal("Exception caught", ex);
                        openErrors = List.of(ex.toString());
                    }
                    return openErrors;
                }
            };
            // A wait cursor is used here instead of a popup; the success handler restores the
            // default cursor.
            AppController.getRootWindow().getScene().setCursor(Cursor.WAIT);

            new Thread(task).start();

            //WAIT (FINISH)
            task.setOnSucceeded(taskFinishEvent -> {
                AppController.getRootWindow().getScene().setCursor(Cursor.DEFAULT);

                // Only an empty list means success.
                if (!task.getValue().isEmpty()) {
                    //alert opening failed
                    ConfiguratorAlert myAlert = new ConfiguratorAlert();
                    myAlert.alertError(String.join("\n", task.getValue()));

                } else {
                    // projectName, the label and the menus change only after a successful open.
                    projectName = rootDir;
                    AppController.getRootControllerHandler().setLblOpenProjectName(Tools.shortenProjectPath(projectName));
                    cubeRulesIndicatorShow();

                    try {

                        // A pane that fails to load is logged, and the field keeps its previous
                        // value.
                        pdscViewPane = FXMLLoader.load(getClass().getResource(FXML_SUBPDSCVIEW));
                        navigationPane = FXMLLoader.load(getClass().getResource(FXML_SUBLEFTVIEWTABS));
                        welcomePane = FXMLLoader.load(getClass().getResource(FXML_SUBRIGHTWELCOME));
                    } catch (IOException ex) {
                        LOG.fatal("Exception caught", ex);
                    }

                    AppController.getRootControllerHandler().getRootContainer().getChildren().clear();
                    AppController.getRootControllerHandler().getRootContainer().getChildren().add(pdscViewPane);
                    AppController.getRootControllerHandler().getRootContainer().setStyle("-fx-background-color: -pscol-verylightgray90percent;");
                    projectCloseMenu.setDisable(false);
                    generatePackMenu.setDisable(false);
                    saveProjectMenu.setDisable(false);
                    cloneProjectMenu.setDisable(false);
                    AppController.setProjectNotSaved(false);
                    // Opening moves the project to the end of the recent list, its most recent place.
                    reInitRecentMenu();

                }
            });
        }
    }

    @FXML
    private void popAbout(ActionEvent event) {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();
        // The text is built from the displayable version and the newest supported schema version
        // reported by Tools.
        myAlert.alertInfo("About", "STM32PackCreator "+Tools.getDisplayableVersion()+"\nCompliant with CMSIS-Pack  Version " + Tools.getLatestSupportedPdscSchemaVersion() );

    }

    /**
     * Must be called before the window is used, because the size and mouse handlers read
     * primaryStage.
     */
    public void setStage(Stage stage) {
        primaryStage = stage;
    }

    @FXML
    private void minimize(ActionEvent event) {
        ((Stage) ((Button) event.getSource()).getScene().getWindow()).setIconified(true);
    }

    @FXML
    private void close(ActionEvent event) {
        if (thereAreNoPendingApply()) {
            if (!continueWithoutApply(event)) {
                return;
            }
            if (ConfiguratorAlert.okToLeave()) {
                AppController.setProjectNotSaved(false);
                projectClose(event);
                AppController.handleExit();
            }
        }
    }

    //allow to get out project but continue w/o apply...
    private boolean continueWithoutApply(Event event) {
        if (!AppController.isProjectOpen()) {
            return true;
        }
        
        if (AppController.getLeftViewtabsControllerHandler() !=null) {
            return AppController.getLeftViewtabsControllerHandler().continueWithoutApply(event);
        } else {
            return true;
        }
    }

    @FXML
    private void maximize(ActionEvent event) {
        ((Stage) ((Button) event.getSource()).getScene().getWindow()).setMaximized(true);
        btnUnMaximize.setVisible(true);
        btnUnMaximize.setManaged(true);
        btnMaximize.setVisible(false);
        btnMaximize.setManaged(false);

        setButtonResetSizeIfNeeded();
    }

    @FXML
    private void unMaximize(ActionEvent event) {
        ((Stage) ((Button) event.getSource()).getScene().getWindow()).setMaximized(false);
        btnUnMaximize.setVisible(false);
        btnUnMaximize.setManaged(false);
        btnMaximize.setVisible(true);
        btnMaximize.setManaged(true);

        setButtonResetSizeIfNeeded();
    }

    @FXML
    private void resetSize(ActionEvent event) {
        ((Stage) ((Button) event.getSource()).getScene().getWindow()).setMaximized(false);
        // 800 by 600 is also the smallest size the corner drag allows.
        primaryStage.setWidth(800);
        primaryStage.setHeight(600);

        btnUnMaximize.setVisible(false);
        btnUnMaximize.setManaged(false);
        btnMaximize.setVisible(true);
        btnMaximize.setManaged(true);

        // Right after a reset the size is exactly 800 by 600, which is not above the threshold, so
        // the reset button hides.
        setButtonResetSizeIfNeeded();
    }

    private void setButtonResetSizeIfNeeded() {
        // Strictly greater: 800x600 hides the button, while 801x600 or 800x601 shows it.
        if ((primaryStage.getWidth() > 800)
                || (primaryStage.getHeight() > 600)) {
            btnResetSize.setVisible(true);
            btnResetSize.setManaged(true);
        } else {
            btnResetSize.setVisible(false);
            btnResetSize.setManaged(false);
        }
    }

    @FXML
    private void clearRecent(ActionEvent event) {
        // When home is shown, init reloads the home pane and rebuilds the menu; otherwise only the
        // menu is rebuilt.
        AppController.getProject().clearProjectList();

        if (isHomeVisible()) {
            init();
        } else {
            reInitRecentMenu();
        }
    }

    @FXML
    private void openReadme(ActionEvent event) {
        openFile("Readme.txt");
    }

    @FXML
    private void openGettingStarted(ActionEvent event) {
        openFile("UM2739.pdf");
    }

    @FXML
    private void openLicense(ActionEvent event) {
    }

    /**
     * Copies a bundled document to a temporary file and opens it externally; on failure it shows
     * an alert, logs at trace level and opens nothing.
     */
    private void openFile(String file) {
        File tempFile = null;

        ConfiguratorAlert myAlert = new ConfiguratorAlert();

        try {
            tempFile = createTmpFileFromResource(file);
        } catch (Exception ex) {
            String TEMP_ERROR = "Error accessing " + file.toString();
            myAlert.alertError(TEMP_ERROR);
            LOG.trace(TEMP_ERROR, ex);
        }

        if (tempFile != null) {
            Tools.openExternal(tempFile);
        }
    }

    /**
     * Each call makes a new temporary directory and keeps the file name inside it, so the opened
     * file has its original name and extension.
     */
    private File createTmpFileFromResource(String filename) throws Exception {
        File tempFile = null;

        InputStream inputStream = getClass().getResourceAsStream("/files/" + filename);

        Path tempDir = Files.createTempDirectory("tmp");

        tempFile = new File(tempDir + File.separator + filename);
        // deleteOnExit removes paths in reverse order of registration, so the file is deleted
        // before its directory.
        tempDir.toFile().deleteOnExit();
        tempFile.deleteOnExit();

        // Try-with-resources on the existing stream closes both streams, even if the copy throws.
        try (inputStream; FileOutputStream out = new FileOutputStream(tempFile)) {
            IOUtils.copy(inputStream, out);
        }

        return tempFile;

    }

    @FXML
    private void switchToPackView(ActionEvent event) {
        if (!isPackView) {
            AppController.getRootControllerHandler().getRootContainer().getChildren().clear();
            try {
                pdscViewPane = FXMLLoader.load(getClass().getResource(FXML_SUBPDSCVIEW));
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(RootController.class.getName()).log(Level.SEVERE, null, ex);
            }

            AppController.getRootControllerHandler().getRootContainer().getChildren().add(pdscViewPane);

            btnPackView.setSelected(true);

            isPackView = true;
        } else {
            //bring back the  button ...
            btnPackView.setSelected(true);
        }

        event.consume();

    }

    @FXML
    private void switchToCubeView(ActionEvent event) {
        // With pending apply, nothing is reloaded and the pack toggle is forced back on, so the
        // user stays in pack view.
        if (thereAreNoPendingApply()) {
            AppController.getRootControllerHandler().getRootContainer().getChildren().clear();
            try {
                navigationPane = FXMLLoader.load(getClass().getResource(FXML_SUBLEFTVIEWTABS));
                welcomePane = FXMLLoader.load(getClass().getResource(FXML_SUBRIGHTWELCOME));
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(RootController.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The navigation and welcome panes sit side by side in the HBox, in that order.
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(navigationPane);
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(welcomePane);
            
            btnCubeView.setSelected(true);

            isPackView = false;

            event.consume();
        } else {
            //bring back the  button ...
            event.consume();
            btnPackView.setSelected(true);
            isPackView = true;
        }

    }

    /**
     * Shows both view toggles and selects the one matching the given view, recording it in
     * isPackView.
     */
    public void showViewsButtons(boolean isPackView) {
        this.isPackView = isPackView;
        
        btnPackView.setVisible(true);
        btnCubeView.setVisible(true);
        
        btnPackView.setSelected(isPackView);
        btnCubeView.setSelected(!isPackView);
    }

    public void hideViewsButtons() {
        btnPackView.setVisible(false);
        btnCubeView.setVisible(false);
  
    }

    @FXML
    private void saveProject(ActionEvent event) {
               
        if (thereAreNoPendingApply()) {
            // Only the menu path sets the save-only flag on the project before saving.
            AppController.getProject().setSaveOnly(true);
            saveProject(true);
        }
    }

    /**
     * Same background pattern as generation; okFeedback only controls the success alert, and a
     * failure is always reported.
     */
    private void saveProject(boolean okFeedback) {
       //WAIT (START)
        Task<List<String>> task = new Task<List<String>>() {
            @Override
            protected List<String> call() {
                // Returns the list of save errors; an empty list means success and clears the
                // unsaved flag.
                return AppController.getProject().saveProject();
            }
        };

        //WAIT POPUP    
        Stage waitStage = new Stage();
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popupGeneric.fxml"));
            Pane pane = loader.load();
            popupGenericController = loader.getController();
            popupGenericController.setStageAndPaneNonModal(waitStage, pane);
            popupGenericController.update("Save Project", "", "PROGRESS_POPUP");
            waitStage.show();
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }

        //WAIT (START)
        new Thread(task).start();

        //WAIT (FINISH)
        task.setOnSucceeded(taskFinishEvent -> {
            //WAIT POPUP               
            waitStage.close();

            if (!task.getValue().isEmpty()) {
                //alert save failed
                ConfiguratorAlert myAlert = new ConfiguratorAlert();
                myAlert.alertError("Project not saved.\n" + String.join("\n", task.getValue()));
            } else {
                if (okFeedback) {
                    ConfiguratorAlert myAlert = new ConfiguratorAlert();
                    myAlert.alertInfo("Project saved successfully.");
                }
                AppController.setProjectNotSaved(false);
            }

        }); // FX Lambda Event
    }

    /**
     * Saves without the pending-apply check and without the save-only flag, and shows no alert on
     * success.
     */
    public void forceSaveWithoutOkFeedback() {
        saveProject(false);
    }

    /**
     * Shows the compliance icon and its tooltip only when a project name is shown and the project
     * reports compliance. Any exception, for example from a missing project, hides the icon.
     */
    public void cubeRulesIndicatorShow() { 
        try {
            if (!getLblOpenProjectName().isEmpty()
                    && AppController.getProject().isCubeRulesCompliant()) {
                imgCubeRules.setVisible(true);
                imgCubeRules.setManaged(true);
                Tooltip.install(imgCubeRules, ruleTooltip); 
            } else {
                imgCubeRules.setVisible(false);
                imgCubeRules.setManaged(false);
            }
        } catch (Exception e) {
            imgCubeRules.setVisible(false);
            imgCubeRules.setManaged(false);
        }

    }

    /**
     * Returns true when nothing awaits apply. Otherwise it warns with the pending list and returns
     * false; for example, a pending "Name" gives a warning and false. An exception while asking
     * counts as nothing pending.
     */
    private boolean thereAreNoPendingApply() {
        String pendingApply;
        try {
            pendingApply = AppController.getSubPdscViewController().getPendingApply();
            if (!pendingApply.isEmpty()) {
                LOG.trace("Pending Apply : " + pendingApply);
                ConfiguratorAlert.alertWarning("Please apply or cancel your modification(s) before further action :\n" + pendingApply);
            }
        } catch (Exception e) {
            pendingApply = "";
        }

        return pendingApply.isEmpty();
    }

    @FXML
    private void cloneProject(ActionEvent event) {
        if (!thereAreNoPendingApply()){
            return;
        }
        
        // Cloning is allowed only when the project has no unsaved changes; otherwise a warning is
        // shown.
        if (!AppController.isProjectNotSaved()) {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource(FXML_POPCLONEPROJECT));
                Pane pane = loader.load();
                PopCloneProjectController popCloneProjectController = loader.getController();
                Stage stage = new Stage();
                stage.setTitle("Clone Project");
                stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
                // This method does not attach the clone controller; updateLblCloneProgress
                // forwards only after setPopCloneProjectController has been given one.
                popCloneProjectController.setStageAndPane(stage, pane);
                stage.showAndWait();
            } catch (IOException ex) {
                LOG.fatal("Exception caught", ex);
            }
        } else {
            ConfiguratorAlert.alertWarning("You have to save the current project before cloning.");
        }
    }

    @FXML
    private void openKeil(ActionEvent actionEvent) {
        String doc  = "https://www.keil.com/pack/doc/CMSIS/Pack/html/index.html";
        Tools.openExternal(doc);

    }

    @FXML
    private void openCubeExp(ActionEvent actionEvent) {
        String doc  = "https://wiki.st.com/stm32mcu/wiki/How_to_develop_a_STM32Cube_Expansion_Package";
        Tools.openExternal(doc);

    }

    /**
     * These update methods may be called from worker threads: they return at once without a popup,
     * and otherwise queue the change on the FX thread.
     */
    public void updateLog(String logLine) {
        if (popupGenericController == null) {
            return;
        }

        Platform.runLater(() -> popupGenericController.updateTaMainText(logLine));
    }    

    public void updateProgressAll(double progress) {
        if (popupGenericController == null) {
            return;
        }

        Platform.runLater(() -> popupGenericController.updateProgressAll(progress));
    }

    public void updateProgressDetails(double progress) {
        if (popupGenericController == null) {
            return;
        }

        Platform.runLater(() -> popupGenericController.updateProgressDetails(progress));
    }    

    public void updateLblBarAll(String lbl) {
        if (popupGenericController == null) {
            return;
        }
        
        Platform.runLater(() -> popupGenericController.updateLblBarAll(lbl));
    }
    
    public void updateLblBarDetails(String lbl) {
        if (popupGenericController == null) {
            return;
        }
        Platform.runLater(() -> popupGenericController.updateLblBarDetails(lbl));
    }

    public void hideHboxBarAll() {
        if (popupGenericController == null) {
            return;
        }
        Platform.runLater(() -> popupGenericController.hideHboxBarAll());
    }

    public void showHboxBarAll() {
        if (popupGenericController == null) {
            return;
        }
        Platform.runLater(() -> popupGenericController.showHboxBarAll());
    }

    public void setPopCloneProjectController (PopCloneProjectController ctrl){
        popCloneProjectController= ctrl;            
    }

    private void setPopNewProjectController (PopNewProjectController ctrl){
        popNewProjectController= ctrl;            
    }
    
    /**
     * Empty text is the end signal: it is still shown, and then the clone controller is detached
     * so later calls do nothing.
     */
    public void updateLblCloneProgress(String txt) {
        if (popCloneProjectController==null) return;
        Platform.runLater(() -> {
            popCloneProjectController.updateLblProgress(txt);
            if (txt.isEmpty()) {
                AppController.getRootControllerHandler().setPopCloneProjectController(null);
            }
        });
    }

    /**
     * Detaching here is left to createNewProject, which clears the controller when its dialog
     * closes.
     */
    public void updateLblCreateProgress(String txt) {
        if (popNewProjectController==null) return;
        Platform.runLater(() -> {
            popNewProjectController.updateProgress(txt);
        });
    }

    //Dragged and resize the whole application
    private final EventHandler<MouseEvent> mouseMoved = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if ((event.getX() > (primaryStage.getWidth() - 10)) && (event.getX() < (primaryStage.getWidth() + 10))
                    && (event.getY() > (primaryStage.getHeight() - 10)) && (event.getY() < (primaryStage.getHeight() + 10))) {
                primaryStage.getScene().setCursor(Cursor.SE_RESIZE);
            } else {
                primaryStage.getScene().setCursor(Cursor.DEFAULT);
            }

        }
    };
    /**
     * A press in the corner zone starts a resize. For example, a press at x 795 on width 800 gives
     * deltaX 5, so dragging to x 900 sets width 905. Any other press records move offsets; a stage
     * at x 100 pressed at screen x 300 gives xOffset -200.
     */
    private final EventHandler<MouseEvent> mousePressed = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {

            if ((event.getX() > (primaryStage.getWidth() - 10)) && (event.getX() < (primaryStage.getWidth() + 10))
                    && (event.getY() > (primaryStage.getHeight() - 10)) && (event.getY() < (primaryStage.getHeight() + 10))) {

                resize = true;
                deltaX = primaryStage.getWidth() - event.getX();
                deltaY = primaryStage.getHeight() - event.getY();
            } else {

                xOffset = primaryStage.getX() - event.getScreenX();
                yOffset = primaryStage.getY() - event.getScreenY();

                resize = false;
            }
        }
    };
    private final EventHandler<MouseEvent> mouseDragged = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {

            // Each axis is checked on its own: a drag that would make the width under 800 leaves
            // the width alone but can still change the height.
            if (resize) {
                if (event.getX() + deltaX >= 800) {
                    primaryStage.setWidth(event.getX() + deltaX);
                }
                if (event.getY() + deltaY >= 600) {
                    primaryStage.setHeight(event.getY() + deltaY);
                }
                setButtonResetSizeIfNeeded();

            } else {
                // With the offset from the press, a drag to screen x 350 moves a stage grabbed at
                // 300 from x 100 to 150.
                primaryStage.setX(event.getScreenX() + xOffset);
                primaryStage.setY(event.getScreenY() + yOffset);
            }
        }
    };

}

/*
 * Edits one pdsc component, bundle or API in a non-modal window, with at most one editor open at a
 * time through openEditor. open loads the FXML, wires close handling and calls update, which shows
 * the rows for the type and fills the form from the item or a blank object. Any edit sets
 * pendingApply. apply validates with checkFields, writes the form into the pdsc model through
 * applyComponent, applyBundle or the API branch, then closeAfterChange reorders modes, refreshes
 * views and closes. The item's files are kept in files and mirrored in tvFiles.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.configurator.controller.AppController;
import com.st.configurator.model.MxSemaphores;
import com.st.configurator.model.PdscListManager;
import com.st.configurator.model.mx.MxRoot;
import com.st.configurator.model.pack.PdscRoot;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.ipmodeconfigmanager.xml.MxPackages;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * Editor of a component, a bundle or an API, in its own non-modal window. Applying writes the pdsc
 * and keeps the Cube view's modes and semaphores in step.
 */
public class PopPackComponentController implements Initializable {

    static final Logger LOG = Logger.getLogger(PopPackComponentController.class.getName());

    /**
     * The open editor: one at a time.
     */
    static PopPackComponentController openEditor;

    /**
     * update shows or hides these rows and panes according to the type, through show().
     */
    @FXML
    private Node rowBundle, rowBundleName, rowGroup, rowSub, rowVariant, rowVendor, rowVersion, rowApiVersion,
            rowCondition, rowInstances, rowExclusive, rowDoc, rowRte, paneFiles;
    @FXML
    private ComboBox<String> cbBundle, cbClass, cbGroup, cbSub, cbVariant, cbVendor, cbCondition;
    @FXML
    private TextField tfBundleName, tfVersion, tfApiVersion, tfMaxInstances, tfDoc;
    @FXML
    private CheckBox chkDefaultVariant, chkExclusive;
    @FXML
    private TextArea taDescription, taRteComponents;
    @FXML
    private TreeView<String> tvFiles;
    @FXML
    private Button btnDeleteComponent;

    /**
     * The editor's own window. open sets it before the editor is published; cancel and
     * closeAfterChange close it.
     */
    private Stage stage;
    private String type;
    /**
     * The edited row; null for a new item.
     */
    private UITableItem item;
    /**
     * The files being edited, written to the item on apply.
     */
    private final List<LibraryFile> files = new ArrayList<>();
    /**
     * Links each file to its leaf in tvFiles so that removeFile can find the files under a
     * selected node; updateTreeFiles rebuilds it.
     */
    private final Map<LibraryFile, TreeItem<String>> fileLeaves = new HashMap<>();
    /**
     * The bundle doc, "source::target".
     */
    private String doc = "";
    /**
     * Set by any form edit, and cleared by update after loading and by a successful apply; it
     * decides the close prompt and what getPendingApply reports.
     */
    private boolean pendingApply;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        PdscListManager lists = AppController.getProject().getPdscListManager();
        // The Cclass choices, and the Cgroup and Csub lists that follow the typed class, are wired
        // before any value is set.
        linkClassToGroups(cbClass, cbGroup, cbSub);
        cbVariant.getItems().setAll(lists.getPdscVariantList());
        cbVendor.getItems().setAll(lists.getPdscVendorList());
        // The empty first entry stands for no condition.
        cbCondition.getItems().add("");
        for (Condition condition : AppController.getPdscRoot().getPdscConditions().getConditionsList()) {
            cbCondition.getItems().add(condition.getId());
        }
        // Bundle combo index 0 means no bundle, and index i > 0 is bundles().get(i - 1);
        // selectedBundle and loadComponent rely on this. Each entry reads 'name (class)'.
        cbBundle.getItems().add(ConfiguratorConstants.NO_BUNDLE);
        for (Bundle bundle : bundles()) {
            cbBundle.getItems().add(bundle.getCBundle() + " (" + bundle.getCClass() + ")");
        }
        // Inside a bundle, Cclass, Cvendor and Cversion are the bundle's.
        cbBundle.getSelectionModel().selectedIndexProperty().addListener((o, old, index) -> {
            // Inside a bundle, the class, vendor and version fields are locked and copied from the
            // bundle; with no bundle they are unlocked and keep their current text.
            Bundle bundle = selectedBundle();
            for (Node node : Arrays.asList(cbClass, cbVendor, tfVersion)) {
                node.setDisable(bundle != null);
            }
            if (bundle != null) {
                setText(cbClass, bundle.getCClass());
                setText(cbVendor, bundle.getCVendor());
                tfVersion.setText(bundle.getCVersion());
            }
        });
        // One shared listener on every editable input marks edits as pending. Because update also
        // writes these fields, it clears the flag after loading.
        ChangeListener<Object> pending = (o, old, value) -> pendingApply = true;
        for (TextInputControl field : Arrays.asList(tfBundleName, tfVersion, tfApiVersion, tfMaxInstances, tfDoc,
                taDescription, taRteComponents, cbClass.getEditor(), cbGroup.getEditor(), cbSub.getEditor(),
                cbVariant.getEditor(), cbVendor.getEditor())) {
            field.textProperty().addListener(pending);
        }
        cbBundle.valueProperty().addListener(pending);
        cbCondition.valueProperty().addListener(pending);
        chkDefaultVariant.selectedProperty().addListener(pending);
        chkExclusive.selectedProperty().addListener(pending);
        // The file paths are added under this empty root by updateTreeFiles.
        tvFiles.setRoot(new TreeItem<>(""));
    }

    /**
     * Opens the editor on a row, or on a new item of the given type when item is null. When an
     * editor is already open, it is brought to the front instead.
     */
    static void open(String type, UITableItem item) {
        // A second open call only brings the existing window to the front; its type and item are
        // ignored.
        if (openEditor != null) {
            openEditor.stage.toFront();
            return;
        }
        try {
            FXMLLoader loader = new FXMLLoader(PopPackComponentController.class.getResource("/fxml/pack/popPackComponent.fxml"));
            Pane pane = loader.load();
            PopPackComponentController controller = loader.getController();
            Stage stage = new Stage();
            // The title is chosen by type: component, bundle, or otherwise API. getPendingApply
            // reports this title.
            stage.setTitle(type.equals(ConfiguratorConstants.COMPONENT) ? ConfiguratorConstants.COMPONENT_STAGE_TITLE
                    : type.equals(ConfiguratorConstants.BUNDLE) ? ConfiguratorConstants.BUNDLE_STAGE_TITLE
                    : ConfiguratorConstants.API_STAGE_TITLE);
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            stage.initOwner(AppController.getRootWindow());
            Scene scene = new Scene(pane);
            // The window reuses the main scene's stylesheets.
            scene.getStylesheets().setAll(AppController.getRootScene().getStylesheets());
            stage.setScene(scene);
            // Hiding the window in any way frees the single-editor slot for the next open.
            stage.setOnHidden(event -> openEditor = null);
            // Closing from the title bar asks before dropping pending edits; consuming the event
            // keeps the window open.
            stage.setOnCloseRequest(event -> {
                if (!controller.okToClose()) {
                    event.consume();
                }
            });
            // stage is set before openEditor is published, because cancel, closeAfterChange and
            // getPendingApply read it.
            controller.stage = stage;
            controller.update(type, item);
            openEditor = controller;
            stage.show();
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * The title of the open editor when it holds edits not yet applied, else "".
     */
    static String getPendingApply() {
        // Returns the empty string when no editor is open or nothing is pending.
        return openEditor != null && openEditor.pendingApply ? openEditor.stage.getTitle() : "";
    }

    private void update(String type, UITableItem item) {
        this.type = type;
        this.item = item;
        boolean isComponent = type.equals(ConfiguratorConstants.COMPONENT);
        boolean isBundle = type.equals(ConfiguratorConstants.BUNDLE);
        // Bundle, sub, variant, instances and RTE rows are for components only; bundle name and
        // doc are for bundles only; group, API version, condition and files are for components and
        // APIs; vendor and version are for components and bundles; exclusive is for APIs only.
        show(isComponent, rowBundle, rowSub, rowVariant, rowInstances, rowRte);
        show(isBundle, rowBundleName, rowDoc);
        show(!isBundle, rowGroup, rowApiVersion, rowCondition, paneFiles);
        show(isComponent || isBundle, rowVendor, rowVersion);
        show(!isComponent && !isBundle, rowExclusive);
        // A new item has nothing to delete, so Delete stays disabled.
        btnDeleteComponent.setDisable(item == null);
        if (isComponent) {
            // The item is cast by type: UITableComponent for components and bundles, UITableApi
            // for APIs.
            loadComponent(item == null ? new Component() : ((UITableComponent) item).getComponent());
        } else if (isBundle) {
            Bundle bundle = item == null ? new Bundle() : ((UITableComponent) item).getBundle();
            tfBundleName.setText(bundle.getCBundle());
            setText(cbClass, bundle.getCClass());
            setText(cbVendor, bundle.getCVendor());
            tfVersion.setText(bundle.getCVersion());
            taDescription.setText(bundle.getDescription());
            setDoc(bundle.getDoc());
        } else {
            Api api = item == null ? new Api() : ((UITableApi) item).getApi();
            setText(cbClass, api.getCClass());
            setText(cbGroup, api.getGroup());
            tfApiVersion.setText(api.getCApiVersion());
            cbCondition.setValue(api.getCondition());
            chkExclusive.setSelected(api.isExclusive());
            taDescription.setText(api.getDescription());
            // The API's files are copied into the editor's list; the Api object itself is written
            // only on apply.
            files.addAll(api.getFilesList());
        }
        updateTreeFiles();
        // The flag is cleared last, because loading the fields above fired the pending listener.
        pendingApply = false;
    }

    private void loadComponent(Component component) {
        // The combo index is the parent bundle's position plus one; a parent not in the bundle
        // list gives -1 + 1 = 0, the no-bundle entry.
        cbBundle.getSelectionModel().select(bundles().indexOf(component.getParentBundle()) + 1);
        setText(cbClass, component.getCClass());
        setText(cbGroup, component.getCGroup());
        setText(cbSub, component.getCSub());
        setText(cbVariant, component.getCVariant());
        setText(cbVendor, component.getCVendor());
        tfVersion.setText(component.getCVersion());
        tfApiVersion.setText(component.getCApiVersion());
        cbCondition.setValue(component.getCondition());
        chkDefaultVariant.setSelected(component.getDefaultVariant());
        tfMaxInstances.setText(String.valueOf(component.getMaxInstances()));
        taDescription.setText(component.getDescription());
        taRteComponents.setText(component.getRteComponents());
        files.addAll(component.getFilesList());
    }

    private void saveComponent(Component component) {
        component.setCClass(text(cbClass));
        component.setCGroup(text(cbGroup));
        component.setCSub(text(cbSub));
        component.setCVariant(text(cbVariant));
        component.setCVendor(text(cbVendor));
        // Versions and free text are trimmed, and combo values are read from their editors through
        // text().
        component.setCVersion(tfVersion.getText().trim());
        component.setCApiVersion(tfApiVersion.getText().trim());
        // No selected condition is stored as an empty string.
        component.setCondition(StringUtils.defaultString(cbCondition.getValue()));
        component.setDefaultVariant(chkDefaultVariant.isSelected());
        // A blank or non-numeric max-instances value becomes 1; for example 'abc' gives 1 and ' 4
        // ' gives 4.
        component.setMaxInstances(NumberUtils.toInt(tfMaxInstances.getText().trim(), 1));
        component.setDescription(taDescription.getText().trim());
        component.setRteComponents(taRteComponents.getText().trim());
        // The component's file list is replaced by the editor's list.
        component.getFilesList().clear();
        component.getFilesList().addAll(files);
    }

    /**
     * A component holding the form's values, in the chosen bundle but not added to it.
     */
    private Component formComponent() {
        // applyComponent uses this object for the duplicate check and, when adding, as the new
        // component itself; formItem also passes it to the files pop-up.
        Component component = new Component(selectedBundle(), "");
        saveComponent(component);
        return component;
    }

    @FXML
    private void apply() {
        // Field checks run first, and the model is touched only when they find no error, through
        // the branch for the type.
        List<String> errors = checkFields();
        if (errors.isEmpty()) {
            if (type.equals(ConfiguratorConstants.COMPONENT)) {
                errors = applyComponent();
            } else if (type.equals(ConfiguratorConstants.BUNDLE)) {
                errors = applyBundle();
            } else {
                // An existing API is written in place; a new one is appended to the API list only
                // after its fields are set.
                Api api = item == null ? new Api() : ((UITableApi) item).getApi();
                api.setCClass(text(cbClass));
                api.setGroup(text(cbGroup));
                api.setCApiVersion(tfApiVersion.getText().trim());
                api.setCondition(StringUtils.defaultString(cbCondition.getValue()));
                api.setExclusive(chkExclusive.isSelected());
                api.setDescription(taDescription.getText().trim());
                api.getFilesList().clear();
                api.getFilesList().addAll(files);
                if (item == null) {
                    AppController.getPdscRoot().getPdscApis().getApisList(false).add(api);
                }
            }
        }
        // Any error, whether from the checks or a duplicate, is shown in one alert, and the editor
        // stays open with its edits.
        if (!errors.isEmpty()) {
            new ConfiguratorAlert().alertError(String.join("\n", errors));
            return;
        }
        // On success, the custom value lists are refreshed from the pack and pending is cleared so
        // that closing does not prompt; then the window closes.
        AppController.getProject().getPdscListManager().addCustomsUsedInPack();
        pendingApply = false;
        closeAfterChange();
    }

    private List<String> checkFields() {
        List<String> errors = new ArrayList<>();
        // Each message starts with the type name, first letter capitalized.
        String kind = StringUtils.capitalize(type);
        boolean isBundle = type.equals(ConfiguratorConstants.BUNDLE);
        boolean isApi = type.equals(ConfiguratorConstants.API);
        if (isBundle && tfBundleName.getText().trim().isEmpty()) {
            errors.add(kind + ConfiguratorConstants.NAME_MISSING_ERR);
        }
        if (text(cbClass).isEmpty()) {
            errors.add(kind + ConfiguratorConstants.CLASS_MISSING_ERR);
        }
        if (!isBundle && text(cbGroup).isEmpty()) {
            errors.add(kind + ConfiguratorConstants.GROUP_MISSING_ERR);
        }
        // APIs need an API version; components and bundles need a version.
        if ((isApi ? tfApiVersion : tfVersion).getText().trim().isEmpty()) {
            errors.add(kind + ConfiguratorConstants.VERSION_MISSING_ERR);
        }
        if (taDescription.getText().trim().isEmpty()) {
            errors.add(kind + ConfiguratorConstants.DESCRIPTION_MISSING_ERR);
        }
        // A bundle also needs a doc, which only setDoc fills.
        if (isBundle && doc.isEmpty()) {
            errors.add(kind + ConfiguratorConstants.DOC_MISSING_ERR);
        }
        return errors;
    }

    /**
     * Adds or updates the component, moving it when its bundle changed, then its mode and
     * semaphore. A component named as another one (same bundle, class, group, sub and variant) is
     * refused.
     */
    private List<String> applyComponent() {
        Component edited = item == null ? null : ((UITableComponent) item).getComponent();
        Component form = formComponent();
        for (Component other : AppController.getPdscRoot().getPdscComponents().getComponentsList(true)) {
            // The identity check skips the edited component itself, so saving it with its key
            // unchanged is not reported as a duplicate.
            if (other != edited && componentKey(other).equals(componentKey(form))) {
                return Collections.singletonList(ConfiguratorConstants.COMPONENT_ALREADY_EXISTS_ERR);
            }
        }
        MxRoot mxRoot = AppController.getMxRoot();
        MxSemaphores semaphores = AppController.getProject().getMxSemaphores();
        Bundle bundle = selectedBundle();
        if (edited == null) {
            // A new component made from the form is placed in its bundle or in the top-level list,
            // then gets a mode and a semaphore.
            addToBundle(form, bundle);
            mxRoot.addMxMode(form);
            semaphores.addSemaphore(form);
        } else {
            // A copy of the state before the edit lets the mode and semaphore be updated from old
            // to new, and lets the old mode name be dropped once no longer given.
            Component old = new Component(edited);
            // When the chosen bundle differs, the same object is taken out of its current list and
            // added to the new one before its fields are written.
            if (edited.getParentBundle() != bundle) {
                containerOf(edited).remove(edited);
                addToBundle(edited, bundle);
            }
            saveComponent(edited);
            mxRoot.updateMxMode(old, edited);
            semaphores.updateSemaphore(old, edited);
            removeModeIfUnused(old);
        }
        return Collections.emptyList();
    }

    /**
     * Adds or updates the bundle. Renaming it renames the modes and semaphores of its components.
     */
    private List<String> applyBundle() {
        Bundle edited = item == null ? null : ((UITableComponent) item).getBundle();
        String name = tfBundleName.getText().trim();
        for (Bundle other : bundles()) {
            // Another bundle with the same name and class is a clash; the edited bundle is skipped
            // by identity.
            if (other != edited && other.getCBundle().equals(name) && other.getCClass().equals(text(cbClass))) {
                return Collections.singletonList(ConfiguratorConstants.BUNDLE_ALREADY_EXISTS_ERR);
            }
        }
        Bundle bundle = edited == null ? new Bundle() : edited;
        // Copies of the bundle and of each of its components, taken before any change, let modes
        // and semaphores move from old to new. The copies are paired with the live components by
        // index, since this method does not reorder the list.
        Bundle old = new Bundle(bundle);
        List<Component> oldComponents = bundle.getComponentList().stream().map(Component::new).collect(Collectors.toList());
        bundle.setCBundle(name);
        bundle.setCClass(text(cbClass));
        bundle.setCVendor(text(cbVendor));
        bundle.setCVersion(tfVersion.getText().trim());
        bundle.setDescription(taDescription.getText().trim());
        bundle.setDoc(doc);
        MxRoot mxRoot = AppController.getMxRoot();
        if (edited == null) {
            // A new bundle is appended to the bundle list and gets its own mode.
            bundles().add(bundle);
            mxRoot.addMxMode(bundle);
        } else {
            mxRoot.updateMxMode(old, bundle);
            for (int i = 0; i < oldComponents.size(); i++) {
                mxRoot.updateMxMode(oldComponents.get(i), bundle.getComponentList().get(i));
                AppController.getProject().getMxSemaphores().updateSemaphore(oldComponents.get(i), bundle.getComponentList().get(i));
                removeModeIfUnused(oldComponents.get(i));
            }
        }
        return Collections.emptyList();
    }

    @FXML
    private void delete() {
        if (!ConfiguratorAlert.okToDelete()) {
            return;
        }
        MxSemaphores semaphores = AppController.getProject().getMxSemaphores();
        // An API item is removed from the API list. A bundle drops its mode, then each of its
        // components' semaphores, and each of their modes if unused. A single component leaves its
        // list first.
        if (item instanceof UITableApi) {
            AppController.getPdscRoot().getPdscApis().getApisList(false).remove(((UITableApi) item).getApi());
        } else if (type.equals(ConfiguratorConstants.BUNDLE)) {
            Bundle bundle = ((UITableComponent) item).getBundle();
            bundles().remove(bundle);
            AppController.getMxRoot().removeMxMode(bundle);
            for (Component component : bundle.getComponentList()) {
                semaphores.removeSemaphore(component);
                removeModeIfUnused(component);
            }
        } else {
            Component component = ((UITableComponent) item).getComponent();
            // The component leaves its list before removeModeIfUnused, which searches the
            // component lists for another user of the mode.
            containerOf(component).remove(component);
            semaphores.removeSemaphore(component);
            removeModeIfUnused(component);
        }
        closeAfterChange();
    }

    @FXML
    private void cancel() {
        // Cancel asks for confirmation only when edits are pending.
        if (okToClose()) {
            stage.close();
        }
    }

    private boolean okToClose() {
        return !pendingApply || ConfiguratorAlert.okToNotApply();
    }

    /**
     * After an apply or a delete: the Cube view's modes follow the pdsc order, the pack view and
     * the cube-rules badge are refreshed, and the editor closes.
     */
    private void closeAfterChange() {
        // Errors from reordering are only logged, not shown.
        List<String> errors = AppController.getMxRoot().reorderMxModesList();
        if (!errors.isEmpty()) {
            LOG.debug(String.join("\n", errors));
        }
        AppController.setProjectNotSaved(true);
        AppController.getSubPdscViewController().updateComponents();
        AppController.getRootControllerHandler().cubeRulesIndicatorShow();
        stage.close();
    }

    /**
     * Removes the mode of a component that was deleted or renamed, unless another component or a
     * bundle still gives that mode name.
     */
    private static void removeModeIfUnused(Component component) {
        // The mode name comes from MxPackages.generateRefModeName; any remaining component or
        // bundle that gives the same name keeps the mode.
        String modeName = MxPackages.generateRefModeName(component);
        for (Component other : AppController.getPdscRoot().getPdscComponents().getComponentsList(true)) {
            if (MxPackages.generateRefModeName(other).equals(modeName)) {
                return;
            }
        }
        for (Bundle bundle : bundles()) {
            // Each bundle is tested through a Component built from it with the DUMMY_GROUP group.
            if (MxPackages.generateRefModeName(new Component(bundle, ConfiguratorConstants.DUMMY_GROUP)).equals(modeName)) {
                return;
            }
        }
        AppController.getMxRoot().removeMxMode(component);
    }

    /**
     * For example, bundle 'B', class 'C', group 'G' and empty sub and variant give the key
     * 'B::C::G::::'.
     */
    private static String componentKey(Component component) {
        return String.join("::", component.getParentBundleName(), component.getCClass(), component.getCGroup(),
                component.getCSub(), component.getCVariant());
    }

    /**
     * Components in a bundle live in the bundle's list; the others live in the top-level component
     * list.
     */
    private static List<Component> containerOf(Component component) {
        return component.isInBundle() ? component.getParentBundle().getComponentList()
                : AppController.getPdscRoot().getPdscComponents().getComponentsList(false);
    }

    private static void addToBundle(Component component, Bundle bundle) {
        // The old parent is cleared first; with no bundle, the component joins the top-level list.
        component.setParentBundle(null);
        if (bundle == null) {
            AppController.getPdscRoot().getPdscComponents().getComponentsList(false).add(component);
        } else {
            bundle.addComponent(component);
        }
    }

    private static List<Bundle> bundles() {
        return AppController.getPdscRoot().getPdscComponents().getBundlesList(false);
    }

    private Bundle selectedBundle() {
        // Index 0 is the no-bundle entry, so a selection of 0, or no selection (-1), gives null.
        int index = cbBundle.getSelectionModel().getSelectedIndex();
        return index > 0 ? bundles().get(index - 1) : null;
    }

    void updateTreeFiles() {
        // Tree and map are rebuilt from scratch so that they stay in step with files.
        tvFiles.getRoot().getChildren().clear();
        fileLeaves.clear();
        for (LibraryFile file : files) {
            // Each file's target path in the pack is added as a path under the root, and the
            // returned leaf is kept for removeFile.
            fileLeaves.put(file, SubTreeFilesController.addPath(tvFiles.getRoot(), PdscRoot.target(file.getName())));
        }
    }

    void setPendingApply() {
        pendingApply = true;
    }

    void setBDoc(String sourcePath, String targetInPack) {
        // The doc is stored as source and target joined by '::', and the field shows only the
        // target part.
        setDoc(sourcePath + "::" + targetInPack);
    }

    private void setDoc(String doc) {
        this.doc = doc;
        tfDoc.setText(PdscRoot.target(doc));
    }

    @FXML
    private void addFiles() {
        addFiles(choose("Select the files to add", ConfiguratorConstants.REG_LAST_COMPONENT_PATH, false));
    }

    void addFiles(List<File> chosen) {
        openFilesTarget(chosen, target -> target.updateAddFiles(chosen, formItem(), files));
    }

    @FXML
    private void addInclude() {
        addInclude(choose("Select the include folder", ConfiguratorConstants.REG_LAST_FOLDER_INCLUDE_COMPONENT_PATH, true));
    }

    void addInclude(List<File> chosen) {
        openFilesTarget(chosen, target -> target.updateAddInclude(chosen.get(0), formItem(), files));
    }

    @FXML
    private void addFolder() {
        addFolder(choose("Select the folder to add", ConfiguratorConstants.REG_LAST_FOLDER_COMPONENT_PATH, true));
    }

    void addFolder(List<File> chosen) {
        // The folder's files are listed recursively, with no extension filter.
        openFilesTarget(chosen, target -> target.updateAddFolder(chosen.get(0),
                new ArrayList<>(FileUtils.listFiles(chosen.get(0), null, true)), formItem(), files));
    }

    /**
     * Asks the targets of the chosen files; a cube-rules compliant project also gets the
     * component's cube-rules folder proposed.
     */
    private void openFilesTarget(List<File> chosen, Consumer<PopPackComponentFilesTargetController> update) {
        if (!chosen.isEmpty()) {
            SubPdscViewController.showFilesTarget("Component files target", target -> {
                target.setParentController(this);
                update.accept(target);
                // Only components in a cube-rules compliant project get the cube-rules choice.
                if (type.equals(ConfiguratorConstants.COMPONENT) && AppController.getProject().isCubeRulesCompliant()) {
                    target.addRadioButtonCubeRules("");
                }
            });
        }
    }

    /**
     * The item the target popup reads the cube-rules folder from: the form's component, or an API.
     */
    private UITableItem formItem() {
        // APIs get an empty Api, so the pop-up has no component fields to read.
        return type.equals(ConfiguratorConstants.COMPONENT) ? new UITableComponent(formComponent()) : new UITableApi(new Api());
    }

    @FXML
    private void removeFile() {
        TreeItem<String> selected = tvFiles.getSelectionModel().getSelectedItem();
        // Every file whose leaf is the selected node, or lies under it, is removed; selecting a
        // folder node drops all the files below it. The tree is rebuilt and edits are marked only
        // when something was removed.
        if (selected != null && files.removeIf(file -> SubTreeFilesController.isUnder(fileLeaves.get(file), selected))) {
            updateTreeFiles();
            pendingApply = true;
        }
    }

    @FXML
    private void chooseDoc() {
        chooseDoc(choose("Select the bundle doc file", ConfiguratorConstants.REG_LAST_BDOC_PATH, false));
    }

    void chooseDoc(List<File> chosen) {
        if (!chosen.isEmpty()) {
            SubPdscViewController.showFilesTarget("Bundle doc target", target -> {
                target.setParentBDocController(this);
                // A bundle doc goes through the doc controller link, with no item and no file
                // list.
                target.updateAddFiles(chosen, null, null);
            });
        }
    }

    /**
     * Shows a files chooser (or a folder chooser) opening where the last one of that kind was
     * left; returns the chosen files, none when cancelled.
     */
    static List<File> choose(String title, String preferenceKey, boolean folder) {
        Preferences preferences = Preferences.userRoot().node(ConfiguratorConstants.REG_NODE_KEYNAME);
        File lastPath = new File(preferences.get(preferenceKey, ""));
        List<File> chosen = null;
        if (folder) {
            DirectoryChooser chooser = new DirectoryChooser();
            chooser.setTitle(title);
            // The chooser starts in the saved folder only when that path is an existing directory.
            if (lastPath.isDirectory()) {
                chooser.setInitialDirectory(lastPath);
            }
            File selected = chooser.showDialog(AppController.getRootWindow());
            // The folder chooser returns one folder or null, and the multi-file chooser returns a
            // list or null; null then becomes an empty list.
            chosen = selected == null ? null : Collections.singletonList(selected);
        } else {
            FileChooser chooser = new FileChooser();
            chooser.setTitle(title);
            if (lastPath.isDirectory()) {
                chooser.setInitialDirectory(lastPath);
            }
            chosen = chooser.showOpenMultipleDialog(AppController.getRootWindow());
        }
        if (chosen == null) {
            return Collections.emptyList();
        }
        // The parent folder of the first chosen item is remembered for next time, or the item
        // itself when it has no parent.
        File parent = chosen.get(0).getParentFile();
        preferences.put(preferenceKey, (parent == null ? chosen.get(0) : parent).getPath());
        return chosen;
    }

    /**
     * Fills the Cclass choices and makes the Cgroup (and Csub) choices follow the Cclass typed.
     */
    static void linkClassToGroups(ComboBox<String> cbClass, ComboBox<String> cbGroup, ComboBox<String> cbSub) {
        PdscListManager lists = AppController.getProject().getPdscListManager();
        cbClass.getItems().setAll(lists.getPdscClassList());
        // Groups and subs follow the typed class text, not only picks from the list; an unknown
        // class empties both lists. cbSub may be null for callers that have no sub combo.
        cbClass.getEditor().textProperty().addListener((o, old, cclass) -> {
            cbGroup.getItems().setAll(lists.getPdscClassLinkToGroupMap().getOrDefault(cclass, Collections.emptyList()));
            if (cbSub != null) {
                cbSub.getItems().setAll(lists.getPdscClassLinkToSubMap().getOrDefault(cclass, Collections.emptyList()));
            }
        });
    }

    /**
     * Sets an editable combo box's value and its editor's text at once, so that the text does not
     * change again when the box is first shown.
     */
    static void setText(ComboBox<String> comboBox, String value) {
        comboBox.setValue(value);
        comboBox.getEditor().setText(value);
    }

    private static String text(ComboBox<String> comboBox) {
        // The editor's trimmed text is read, so typed values count even when they were never
        // committed to the combo's value.
        return comboBox.getEditor().getText().trim();
    }

    private static void show(boolean visible, Node... nodes) {
        for (Node node : nodes) {
            node.setVisible(visible);
            // Hidden nodes are also made unmanaged so that they take no layout space.
            node.setManaged(visible);
        }
    }
}

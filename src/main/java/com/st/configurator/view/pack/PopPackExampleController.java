package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.examples.Example;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.Tools;
import com.st.configurator.view.MovableSizableWindow;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javafx.beans.InvalidationListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Editor of a pdsc example: name, version, description, its folder (a folder on disk and its
 * target in the pack), its doc file and the first environment of its project (name and file to
 * load, both in the folder), and its boards, one row of two combo boxes (vendor, name) per board.
 */
public class PopPackExampleController extends MovableSizableWindow implements Initializable {

    static final Logger LOG = Logger.getLogger(PopPackExampleController.class.getName());

    @FXML
    private Label lblTitle;
    @FXML
    private TextField tfName;
    @FXML
    private TextField tfVersion;
    @FXML
    private TextField tfDescription;
    @FXML
    private TextField tfExampleFolder;
    @FXML
    private TextField tfDoc;
    @FXML
    private TextField tfEnvironmentName;
    @FXML
    private TextField tfEnvironmentLoad;
    @FXML
    private VBox vbBoards;
    @FXML
    private Button btnApply;

    private SubExamplesController parentController;
    /**
     * The example being edited; null for a new example.
     */
    private Example edited;
    /**
     * The name of the environment shown, the first of the example's project; "" for none.
     */
    private String shownEnvironment = "";
    /**
     * The folder on disk copied into the pack at the folder target.
     */
    private String folderSource = "";
    /**
     * The folder picked in the chooser, kept once its target is set.
     */
    private File chosenFolder;
    /**
     * The board vendors and names of the pack examples, offered by every board row.
     */
    private final TreeSet<String> boardVendors = new TreeSet<>();
    private final TreeSet<String> boardNames = new TreeSet<>();

    private InvalidationListener fieldListener = observable -> checkAllFields();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Collects every board vendor and name used by the pack examples. The TreeSets keep each
        // value once and in sorted order, so every board row offers the same sorted choices.
        moveAndResizeInit(700.0, 500.0);
        for (Example example : AppController.getPdscRoot().getPdscExamples().getExamplesList(true)) {
            example.getBoardList().forEach(board -> {
                boardVendors.add(board.getVendor());
                boardNames.add(board.getName());
            });
        }
        // The description is optional, so it is not listened to and never disables Apply.
        for (TextField field : List.of(tfName, tfVersion, tfExampleFolder, tfDoc, tfEnvironmentName, tfEnvironmentLoad)) {
            field.textProperty().addListener(fieldListener);
        }
        // Checks once before any typing, so Apply starts in the state the empty fields give.
        checkAllFields();
    }

    void setParentController(SubExamplesController controller) {
        parentController = controller;
    }

    /**
     * Fills the editor with an existing example.
     */
    void update(UITableExample uiExample) {
        // Set before the fields below, because each setText fires checkAllFields, whose name check
        // must already skip this example.
        edited = uiExample.getExample();
        lblTitle.setText("Edit example " + edited.getName());
        tfName.setText(edited.getName());
        tfVersion.setText(edited.getVersion());
        tfDescription.setText(edited.getDescription());
        // The folder is "source::target" in the project
        folderSource = StringUtils.substringBefore(edited.getFolder(), ConfiguratorConstants.FILE_NAME_SEPARATOR);
        // With commons-lang, a folder without the separator gives the whole value as source and ""
        // as target, which leaves Apply disabled. Example: "src/ex::Projects/ex" gives source
        // "src/ex" and field "Projects/ex".
        tfExampleFolder.setText(StringUtils.substringAfter(edited.getFolder(), ConfiguratorConstants.FILE_NAME_SEPARATOR));
        tfDoc.setText(edited.getDoc());
        // Only the first entry, in the map's own iteration order, is editable here. Its key is
        // remembered so apply can replace it.
        edited.getEnvironmentMap().entrySet().stream().findFirst().ifPresent(environment -> {
            shownEnvironment = environment.getKey();
            tfEnvironmentName.setText(environment.getKey());
            tfEnvironmentLoad.setText(environment.getValue());
        });
        for (Example.Board board : edited.getBoardList()) {
            addBoardRow(board.getVendor(), board.getName());
        }
    }

    /**
     * @return the number of board combo boxes
     */
    int nbComboBox() {
        // Each row holds two combo boxes plus a remove button, so 3 rows give 6.
        return 2 * vbBoards.getChildren().size();
    }

    @FXML
    private void addBoard(ActionEvent event) {
        // Starts empty, which disables Apply until both vendor and name are filled.
        addBoardRow("", "");
    }

    /**
     * Adds a board row: vendor and name combo boxes offering the boards of the pack examples.
     */
    private void addBoardRow(String vendor, String name) {
        // Child order is relied on by boardText: index 0 is the vendor, index 1 is the name, index
        // 2 is the remove button.
        HBox row = new HBox(5.0, boardComboBox(boardVendors, vendor), boardComboBox(boardNames, name));
        Button btnRemove = new Button("x");
        btnRemove.setOnAction(e -> {
            vbBoards.getChildren().remove(row);
            // Rechecks so removing the last incomplete row can enable Apply again.
            checkAllFields();
        });
        row.getChildren().add(btnRemove);
        vbBoards.getChildren().add(row);
        checkAllFields();
    }

    private ComboBox<String> boardComboBox(TreeSet<String> items, String value) {
        ComboBox<String> comboBox = new ComboBox<>();
        // Editable, so a vendor or name outside the known set can be typed. The checks read the
        // editor text, not the value.
        comboBox.setEditable(true);
        // Copies the set as it is now; values added later are not offered by existing rows.
        comboBox.getItems().setAll(items);
        comboBox.getEditor().setText(value);
        comboBox.getEditor().textProperty().addListener(fieldListener);
        return comboBox;
    }

    private String boardText(Node row, int index) {
        return ((ComboBox<?>) ((HBox) row).getChildren().get(index)).getEditor().getText();
    }

    /**
     * Asks for the example folder, then for its target in the pack.
     */
    @FXML
    private void chooseFolder(ActionEvent event) {
        // Only the first chosen file is used.
        List<File> chosen = PopPackComponentController.choose("Example folder", ConfiguratorConstants.REG_LAST_FOLDER_EXAMPLE_PATH, true);
        if (!chosen.isEmpty()) {
            openFolderTarget(chosen.get(0));
        }
    }

    /**
     * Opens the target popup for the folder; its apply calls setTfExampleFolder.
     */
    void openFolderTarget(File folder) {
        // Kept before the popup opens, because setTfExampleFolder reads it when the target popup
        // applies.
        chosenFolder = folder;
        SubPdscViewController.showFilesTarget("Example folder target", target -> {
            target.setParentExampleController(this);
            target.updateSingleFile(folder);
        });
    }

    /**
     * Sets the folder target in the pack, for the folder last chosen.
     */
    void setTfExampleFolder(String target) {
        // Normalised to forward slashes, e.g. "C:\work\ex" becomes "C:/work/ex". The source
        // changes only when a target is applied; closing the popup otherwise keeps the previous
        // source.
        folderSource = FilenameUtils.separatorsToUnix(chosenFolder.getPath());
        tfExampleFolder.setText(target);
    }

    /**
     * With STM32Cube rules the target is a proposed path without the folder name; the name then
     * proposes the example name.
     */
    void setFolderSourceName(String name) {
        // Only fills an empty name; a typed name is never overwritten.
        if (tfName.getText().isEmpty()) {
            tfName.setText(name);
        }
    }

    /**
     * Apply is enabled with a valid name, unused by another example, a valid version, a folder, a
     * doc file, an environment name and load file, and boards with vendor and name.
     */
    private void checkAllFields() {
        String name = tfName.getText();
        // The name must be valid and differ, exactly and case-sensitively, from every other
        // example's name. The identity test keeps the edited example from clashing with itself.
        boolean error = Tools.isErrorAndSetStyle(tfName, !Tools.isValidAndNotEmptyBasic(name)
                || AppController.getPdscRoot().getPdscExamples().getExamplesList(true).stream()
                               .anyMatch(example -> example != edited && example.getName().equals(name)));
        error |= Tools.isErrorAndSetStyle(tfVersion, !Tools.isValidVersion(tfVersion.getText()));
        for (TextField field : List.of(tfExampleFolder, tfDoc, tfEnvironmentName, tfEnvironmentLoad)) {
            error |= Tools.isErrorAndSetStyle(field, field.getText().isEmpty());
        }
        for (Node row : vbBoards.getChildren()) {
            // Incomplete board rows get no error style; they only disable Apply. No rows at all is
            // accepted.
            error |= boardText(row, 0).isEmpty() || boardText(row, 1).isEmpty();
        }
        btnApply.setDisable(error);
    }

    @FXML
    private void apply(ActionEvent event) {
        // A new Example exists only from here on, so cancel leaves the examples list untouched. An
        // existing one is changed in place.
        Example example = edited == null ? new Example() : edited;
        example.setName(tfName.getText());
        example.setVersion(tfVersion.getText());
        example.setDescription(tfDescription.getText());
        // Rebuilds "source::target". If the target was typed without choosing a folder, the source
        // is the loaded one, or "" for a new example.
        example.setFolder(folderSource + ConfiguratorConstants.FILE_NAME_SEPARATOR + tfExampleFolder.getText());
        example.setDoc(tfDoc.getText());
        // The environment shown comes first; the other environments follow as they were
        Map<String, String> environments = new LinkedHashMap<>(Map.of(tfEnvironmentName.getText(), tfEnvironmentLoad.getText()));
        // Removed first so a renamed environment does not also survive under its old name.
        example.getEnvironmentMap().remove(shownEnvironment);
        example.getEnvironmentMap().forEach(environments::putIfAbsent);
        // The example's own map is refilled rather than replaced. The order it keeps afterwards
        // depends on that map's type.
        example.getEnvironmentMap().clear();
        example.getEnvironmentMap().putAll(environments);
        List<Example.Board> boards = example.getBoardList();
        boards.clear();
        // Boards are replaced wholesale, in row order.
        for (Node row : vbBoards.getChildren()) {
            boards.add(new Example.Board(boardText(row, 0), boardText(row, 1)));
        }
        if (edited == null) {
            // Appended only after every field is set, so the list never holds a half-filled
            // example.
            AppController.getPdscRoot().getPdscExamples().getExamplesList(true).add(example);
        }
        parentController.update();
        AppController.setProjectNotSaved(true);
        closeFrame();
    }

    @FXML
    private void cancel(ActionEvent event) {
        closeFrame();
    }
}

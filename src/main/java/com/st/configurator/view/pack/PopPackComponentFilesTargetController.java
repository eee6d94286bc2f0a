/*
 * Lets the user choose the pack-relative target path for files or a folder being added to a pack.
 * One of the updateAdd or updateSingleFile entry points stores the files and fills the helper box
 * with radio buttons. Each button holds a suffix of the source path, built from one ancestor
 * folder, and can be prefixed by a CubeRules folder that stays read-only in the text field.
 * Clicking a button fills the text field, and a listener validates the text to enable Apply. On
 * apply, prepareFiles turns every file into a normalised target and passes it to the parent
 * controller that was set, before the parent is refreshed and the window closes.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiPackFile;
import com.st.configurator.util.CubeRulesManager;
import com.st.configurator.util.Tools;
import com.st.configurator.view.MovableSizableWindow;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class PopPackComponentFilesTargetController extends MovableSizableWindow implements Initializable {

    final static Logger LOG = Logger.getLogger(PopPackComponentFilesTargetController.class.getName());

    @FXML
    private VBox vbTargetPathHelper;
    @FXML
    private TextField tfTargetPath;
    @FXML
    private Button btnApply;
    @FXML
    private Button btnCancel;

    /**
     * Unix-style folder prefix, set by updateAddFolder, that prepareFiles strips from each file
     * path to get its relative name.
     */
    private String sourcePath;
    private List<File> filesToAdd;
    private List<LibraryFile> libFileListToAdd;
    private UITableItem item;
    private PopPackComponentController parentController;
    private SubTreeFilesController parentUntrackedController;
    private PopPackExampleController parentExampleController;
    private PopPackComponentController parentBDocController;
    private SubPdscViewController licenseController;
    private SubTaxonomyController taxonomyController;
    /**
     * Set to the selected folder at the start of updateAddFolder and reset to null before that
     * method returns.
     */
    private File initParentFile;
    /**
     * fileFolder is the CubeRules prefix that the text filter keeps read-only, or empty when no
     * prefix applies. rootDir is the label prefix shown in front of every radio button.
     */
    private String fileFolder, rootDir;
    /**
     * Shared by all radio buttons so that only one can be selected at a time.
     */
    private ToggleGroup group = new ToggleGroup();
    private boolean isCubeRulesCompliant;

    /**
     * Revalidates on every text change, including changes made by code.
     */
    private ChangeListener<String> updateListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        	checkAllFields();
        }
    };
    /**
     * The radio button id holds only the path suffix, so the target becomes the CubeRules prefix
     * plus that suffix.
     */
    private EventHandler<MouseEvent> changePath = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent click) {
            setText(fileFolder + ((RadioButton) click.getSource()).getId());
        }
    };
    @FXML
    private Label lblNoCubeRules;
    
    @FXML
    private Label lblCustom;

    private void checkAllFields() {
		boolean error = false;
		// The path is rejected when it is non-empty and contains a backslash, colon, *, ?,
		// quote, < , > or |, or when its ".." segments climb above the pack root (normalize gives
		// null); an empty path is accepted.
		error |= Tools.isErrorAndSetStyle(tfTargetPath, (!tfTargetPath.getText().matches("^[^\\\\:*?\"<>|]+$") && !tfTargetPath.getText().isEmpty())
				|| FilenameUtils.normalize(tfTargetPath.getText(), true) == null);
		// Apply stays disabled for as long as the path is rejected.
		btnApply.setDisable(error);
    }
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    	moveAndResizeInit(800.0, 600.0);
        tfTargetPath.textProperty().addListener(updateListener);
        // Read once here. A later change to the project's CubeRules setting is not seen by this
        // window.
        isCubeRulesCompliant = AppController.getProject().isCubeRulesCompliant();
    	// Both stay empty until updateAddFolder computes them, so setText before then protects no
    	// prefix.
    	fileFolder = "";
        rootDir = "";
    }

    @FXML
    private void apply(MouseEvent event) {
        // Must run before the parents are refreshed, because it fills the library list or the
        // untracked files that they display. The value returned is the target of the last file
        // handled, which the example parent receives as its folder.
        String target = prepareFiles();

        if (parentUntrackedController != null) {
            parentUntrackedController.update();
            AppController.setProjectNotSaved(true);
        }
        if (parentController != null) {
            parentController.updateTreeFiles();
            parentController.setPendingApply();
        }
        if (parentExampleController != null) {
            parentExampleController.setTfExampleFolder(target);
        }
        closeFrame();
    }

    String prepareFiles() {
        // Stays empty when filesToAdd is empty.
        String target = "";

        for (File file : filesToAdd) {
            String category = getCategory(file);
            // All occurrences of sourcePath are removed. For example, with sourcePath "C:/work",
            // the file C:\work\src\a.c gives "/src/a.c".
            String name = StringUtils.remove(FilenameUtils.separatorsToUnix(file.toString()), sourcePath);

            if (initParentFile != null) {
                target = FilenameUtils.separatorsToUnix(StringUtils.remove(file.toString(), initParentFile.toString()));
                target = tfTargetPath.getText() + "/" + StringUtils.removeStart(target, "/");
            } else if ((parentExampleController != null) && (isCubeRulesCompliant)) {
                target = StringUtils.removeStart(tfTargetPath.getText(), "/");
                parentExampleController.setFolderSourceName(StringUtils.remove(name, "/"));
            } else {
                // With the text "Drivers" and the name "/src/a.c", this gives "Drivers//src/a.c",
                // which normalize below reduces to "Drivers/src/a.c". With empty text it gives
                // "//src/a.c", whose first slash is removed here.
                target = StringUtils.removeStart(tfTargetPath.getText() + "/" + name, "/");
            }

            // A second leading slash is removed so that the path is relative before it is
            // normalised; for empty text this leaves "src/a.c".
            target = StringUtils.removeStart(target, "/");
            // Resolves "." and ".." segments and merges double separators. It returns null when
            // ".." climbs above the start, a case that checkAllFields rejects in the text field.
            target = FilenameUtils.normalize(target, true);

            // Table items and examples record LibraryFile entries in "source::target" form, and
            // only when a list was passed in; with a null list nothing is recorded.
            if ((item != null) || (parentExampleController != null)) {
                if (libFileListToAdd != null) {
                    String newLibFile = "";
                    // A directory (category include) gets a trailing slash on both sides, for
                    // example "C:/work/inc/::Drivers/inc/".
                    if (category.equals("include")) {
                        String sourceFile = FilenameUtils.separatorsToUnix(file.toString()) + "/";
                        String targetFile = FilenameUtils.separatorsToUnix(target) + "/";
                        sourceFile = FilenameUtils.normalize(sourceFile, true);
                        targetFile = FilenameUtils.normalize(targetFile, true);
                        newLibFile = sourceFile + "::" + targetFile;
                    } else {
                        newLibFile = FilenameUtils.separatorsToUnix(file.toString()) + "::" + target;
                    }

                    LibraryFile libFile = new LibraryFile(
                            newLibFile,
                            category
                    );
                    libFileListToAdd.add(libFile);
                }
            } else if (parentBDocController != null) {
                parentBDocController.setBDoc(FilenameUtils.separatorsToUnix(file.toString()), target);
                break;
            } else if (licenseController != null) {
                licenseController.setLicense(FilenameUtils.separatorsToUnix(file.toString()), target);
                break;
            } else if (taxonomyController != null) {
                taxonomyController.setDoc(FilenameUtils.separatorsToUnix(file.toString()), target);
                break;
            } else {
                // With no parent branch taken, the file becomes an untracked pack file that keeps
                // its platform path as the source.
                UiPackFile uiUntrackedFile = new UiPackFile(
                        file.toString(),
                        target
                );
                AppController.getPdscRoot().getPdscUntrackedFiles().addUntrackedFile(uiUntrackedFile);
            }
        }
        return target;
    }

    @FXML
    private void cancel(MouseEvent event) {
        closeFrame();
    }

    void updateSingleFile(File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        // The file's own folder becomes the selection and no item or list is given, so
        // prepareFiles goes to a parent branch or to the untracked files.
        updateAddFolder(file.getParentFile(), files, null, null);
    }

    void updateAddFiles(List<File> files, UITableItem item, List<LibraryFile> fileList) {
        // The first file is used as the selection, so an empty list throws here. Because that
        // entry is usually a file, sourcePath becomes its folder.
        updateAddFolder(files.get(0), files, item, fileList);
    }

    void updateAddInclude(File selectedFolder, UITableItem item, List<LibraryFile> fileList) {
        List<File> files = new ArrayList<>();
        files.add(selectedFolder);
        // The parent of the folder is the base, so each target keeps the folder's own name as its
        // last segment.
        updateAddFolder(selectedFolder.getParentFile(), files, item, fileList);
    }

    void updateAddFolder(File selectedFolder, List<File> files, UITableItem item, List<LibraryFile> fileList) {
        filesToAdd = files;
        libFileListToAdd = fileList;
        this.item = item;
        File parentFile = selectedFolder;
        initParentFile = selectedFolder;
        
        // Depends on the item assigned just above, so these two steps must stay in this order.
        fileFolder = getFileFolder();
        rootDir = "[Pack Root Dir]/"+fileFolder;
		// Puts the prefix in the text field and installs the filter that protects it.
		this.setText(fileFolder);
		
		if ((isCubeRulesCompliant) && (item!=null) 
				&& (!item.getType().equals("bundle"))
				&& (!fileFolder.isEmpty())) {
	        lblNoCubeRules.setText("Proposed paths built from STM32CubeMX Rules path + file source path : ");
	        lblCustom.setText("(First part built from STM32CubeMX Rules is mandatory and read-only)");
		}

        // For a directory, sourcePath is the folder itself and an empty-suffix button offers the
        // bare prefix. For a file, sourcePath is the file's folder.
        if (selectedFolder.isDirectory()) {
            sourcePath = FilenameUtils.separatorsToUnix(parentFile.toString());
            addRadioButton("");
        } else {
            sourcePath = FilenameUtils.separatorsToUnix(parentFile.getParent());
        }
        
        LOG.trace("sourcePath:"+sourcePath);

        // Adds one button for each ancestor, the path below it. For "/home/u/pack/src" this gives
        // "src", "pack/src", "u/pack/src", and for the root "home/u/pack/src".
        while (parentFile.getParentFile() != null) {
        	parentFile = parentFile.getParentFile();
	        String tempTarget;

            if (FilenameUtils.separatorsToUnix(parentFile.toString()).equals("/")) {
                tempTarget = sourcePath;
            } else {
                // Pattern.quote makes dots and other regex characters in the path match literally,
                // and only the first match is removed.
                tempTarget = sourcePath.replaceFirst(Pattern.quote(FilenameUtils.separatorsToUnix(parentFile.toString())), "");
            }

            // normalize returns "" for an empty suffix, so the first ancestor of a selected file
            // produces an empty-suffix button.
            tempTarget = StringUtils.removeStart(FilenameUtils.normalize(tempTarget, true), "/");

            addRadioButton(tempTarget);
        }
        initParentFile = null; 
    }
    
    
    // CubeRules
    public void addRadioButtonCubeRules(String rbId) {
        Label cubeRulesPath = new Label("... or compliant with STM32Cube Expansion rules");
        vbTargetPathHelper.getChildren().add(cubeRulesPath);
        // The added button starts selected, and its id is written to the text field directly
        // rather than through the changePath handler.
        addRadioButton(rbId).setSelected(true);

        setTfTargetPathText(rbId);
    }

    private RadioButton addRadioButton(String rbId) {
        RadioButton rb = new RadioButton(rootDir + rbId);
        rb.setToggleGroup(group);
        rb.setId(rbId);
        // Turning mnemonic parsing off lets underscores in paths appear in labels as written.
        rb.setMnemonicParsing(false);
        rb.setOnMouseClicked(changePath);
        vbTargetPathHelper.getChildren().add(rb);
        return rb;
    }

    void setParentController(PopPackComponentController controller) {
        parentUntrackedController = null;
        parentController = controller;
        parentBDocController = null;
        licenseController = null;
        taxonomyController = null;
    }

    /**
     * Clears all five other parent references, so prepareFiles and apply take only the untracked
     * branch.
     */
    void setParentUntrackedController(SubTreeFilesController controller) {
        parentUntrackedController = controller;
        parentController = null;
        parentBDocController = null;
        licenseController = null;
        taxonomyController = null;
        parentExampleController = null;
    }

    void setParentExampleController(PopPackExampleController controller) {
        parentExampleController = controller;
        parentUntrackedController = null;
        parentController = null;
        parentBDocController = null;
        licenseController = null;
        taxonomyController = null;
    }

    void setParentBDocController(PopPackComponentController controller) {
        parentUntrackedController = null;
        parentController = null;
        parentBDocController = controller;
        licenseController = null;
        taxonomyController = null;
        parentExampleController = null;
    }

    void setParentLicenseController(SubPdscViewController controller) {
        parentUntrackedController = null;
        parentController = null;
        parentBDocController = null;
        licenseController = controller;
        taxonomyController = null;
        parentExampleController = null;
    }

    void setParentTaxonomyController(SubTaxonomyController controller) {
        parentUntrackedController = null;
        parentController = null;
        parentBDocController = null;
        licenseController = null;
        taxonomyController = controller;
        parentExampleController = null;
    }

    /**
     * Directories always map to include. The extension is compared in lower case, so "Main.CPP"
     * gives sourceCpp, and a file with no extension or an unknown one gives other.
     */
    private String getCategory(File file) {
        String extension = FilenameUtils.getExtension(file.toString());
        
        if (file.isDirectory()) {
            extension = "directory";
        }

        switch (extension.toLowerCase()) {
            case "doc":
            case "txt":
            case "html":
            case "chm":
            case "readme":
            case "xsd":
            case "url":
            case "license":
                return "doc";
            case "h":
                return "header";
            case "cpp":
                return "sourceCpp";
            case "s":
            case "asm":
                return "sourceAsm";
            case "img":
                return "image";
            case "c":
            case "tmp":
                return "source";
            case "lib":
            case "7z":
            case "a":
                return "library";
            case "directory":
                return "include";
            default:
                return "other";
        }
    }
		
	// Component and API items get a CubeRules folder structure; bundles and others get none
	private String getFileFolder() {
		if (isCubeRulesCompliant && item != null && !item.getType().equals("bundle")) {
			if (item.getType().equals("component")) {
				// The cast relies on a "component" type string being carried by a
				// UITableComponent, and likewise "api" by a UITableApi below.
				return CubeRulesManager.getFileFolderStructure(((UITableComponent) item).getComponent(), false);
			}
			if (item.getType().equals("api")) { 
				return CubeRulesManager.getFileFolderStructureAPI(((UITableApi) item).getApi(), false);
			}
		}
		return "";
	}

    private void setText(String inputString) {
         // The formatter is removed first so that replacing the whole text is not refused by the
         // prefix filter.
         tfTargetPath.setTextFormatter(null);
         tfTargetPath.setText(inputString);

         UnaryOperator<TextFormatter.Change> filter = c -> {
             // Refuses any change whose caret or anchor falls inside the prefix. With a
             // 16-character fileFolder, an edit at caret 10 returns null and leaves the prefix
             // unchanged.
             if (c.getCaretPosition() < fileFolder.length() || c.getAnchor() < fileFolder.length()) return null;
             else return c;
         };
        
         tfTargetPath.setTextFormatter(new TextFormatter(filter));
    }

    
	void setTfTargetPathText(String text) {
		// Leaves the current formatter in place, so the text still passes through the filter that
		// setText installed.
		tfTargetPath.setText(text);
	}
    
}

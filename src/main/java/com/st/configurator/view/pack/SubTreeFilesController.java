package com.st.configurator.view.pack;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiPackFile;
import com.st.configurator.model.pack.PdscUntrackedFiles;
import com.st.configurator.util.ConfiguratorConstants;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * The untracked files (files put in the pack that the pdsc does not name) as a tree of their
 * targets, with files and folders added through the files-target popup, and removed.
 */
public class SubTreeFilesController implements Initializable {

    static final Logger LOG = Logger.getLogger(SubTreeFilesController.class.getName());

    @FXML
    private TreeView<String> tvUntrackedFiles;

    /**
     * Each untracked file's node in the current tree. Files with the same destination share one
     * node, and the map is rebuilt with the tree.
     */
    private final Map<UiPackFile, TreeItem<String>> fileLeaves = new HashMap<>();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The root must exist before update, which clears and refills only its children.
        tvUntrackedFiles.setRoot(new TreeItem<>("[Pack Root Dir]"));
        tvUntrackedFiles.getRoot().setExpanded(true);
        update();
    }

    /**
     * Rebuilds the tree from the untracked files.
     */
    void update() {
        tvUntrackedFiles.getRoot().getChildren().clear();
        // Nodes of the previous tree are dropped so that remove never matches a node that is no
        // longer shown.
        fileLeaves.clear();
        for (UiPackFile file : AppController.getPdscRoot().getPdscUntrackedFiles().getUiUntrackedFilesList()) {
            fileLeaves.put(file, addPath(tvUntrackedFiles.getRoot(), file.getDestinationName()));
        }
    }

    @FXML
    private void addFile() {
        addUntracked(PopPackComponentController.choose("Select the files to add", ConfiguratorConstants.REG_LAST_UNTRACKED_FILE_PATH, false));
    }

    @FXML
    private void addFolder() {
        addUntracked(PopPackComponentController.choose("Select the folder to add", ConfiguratorConstants.REG_LAST_UNTRACKED_PATH, true));
    }

    /**
     * Asks the targets of the chosen files, or of every file under a chosen folder.
     */
    void addUntracked(List<File> chosen) {
        // Nothing chosen, as from a cancelled dialog, opens no popup.
        if (chosen.isEmpty()) {
            return;
        }
        SubPdscViewController.showFilesTarget("Untracked files target", target -> {
            target.setParentUntrackedController(this);
            File first = chosen.get(0);
            // Only the first entry is checked. When it is a folder, the other entries are ignored
            // and every file under it is listed, at any depth and of any extension.
            if (first.isDirectory()) {
                target.updateAddFolder(first, new ArrayList<>(FileUtils.listFiles(first, null, true)), null, null);
            } else if (chosen.size() == 1) {
                target.updateSingleFile(first);
            } else {
                target.updateAddFiles(chosen, null, null);
            }
        });
    }

    /**
     * Removes the selected file, or every file under the selected folder.
     */
    @FXML
    private void remove() {
        TreeItem<String> selected = tvUntrackedFiles.getSelectionModel().getSelectedItem();
        PdscUntrackedFiles untrackedFiles = AppController.getPdscRoot().getPdscUntrackedFiles();
        if (selected != null) {
            // The test is by identity against the selection. Selecting the root removes every
            // untracked file, and a node shared by several files removes all of them.
            for (Map.Entry<UiPackFile, TreeItem<String>> leaf : fileLeaves.entrySet()) {
                if (isUnder(leaf.getValue(), selected)) {
                    untrackedFiles.removeUntrackedFile(leaf.getKey());
                }
            }
            // Rebuilding drops removed files and emptied folders. The project is marked unsaved
            // even when nothing matched.
            update();
            AppController.setProjectNotSaved(true);
        }
    }

    /**
     * Adds under root one node per folder of the target path, reusing the existing ones, and
     * returns the node of the target.
     */
    static TreeItem<String> addPath(TreeItem<String> root, String target) {
        // Empty segments are skipped, so "a//b/" gives the nodes a and b. An empty target returns
        // root itself.
        TreeItem<String> node = root;
        for (String name : StringUtils.split(target, '/')) {
            TreeItem<String> child = node.getChildren().stream().filter(c -> c.getValue().equals(name)).findFirst().orElse(null);
            if (child == null) {
                child = new TreeItem<>(name);
                child.setExpanded(true);
                node.getChildren().add(child);
            }
            node = child;
        }
        return node;
    }

    /**
     * True also when node is the ancestor itself. Nodes are compared by identity while walking up
     * the parents.
     */
    static boolean isUnder(TreeItem<String> node, TreeItem<String> ancestor) {
        for (TreeItem<String> item = node; item != null; item = item.getParent()) {
            if (item == ancestor) {
                return true;
            }
        }
        return false;
    }
}

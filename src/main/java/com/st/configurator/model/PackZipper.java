/*
 * Packs the contents of a directory into a zip file. createPackFile first fills filesListInDir
 * through populateFilesList, a depth-first walk that records each folder before its contents. It
 * then writes one entry per recorded file or folder, named relative to the pack directory with
 * forward slashes, while reporting the fraction done to the root controller.
 */
package com.st.configurator.model;

import com.st.configurator.controller.AppController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

public class PackZipper {
    
    static final Logger LOG = Logger.getLogger(PackZipper.class.getName());
    
    /**
     * Holds the walk result for the pack being built; entries are zipped in this order, so a
     * folder's entry comes before its files.
     */
    List<File> filesListInDir = new ArrayList<>();
    
    // When emptyMxProject is true, CubeMX project folders are left out of the pack; a failure is
    // thrown on once logged
    void createPackFile(File packDir, String packFileName, boolean emptyMxProject) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(packFileName); ZipOutputStream zos = new ZipOutputStream(fos)){
            populateFilesList(packDir, emptyMxProject);
            LOG.info("Zip Pack - START");
            AppController.getRootControllerHandler().updateLblBarDetails("Zipping Pack...");
            int nbFiles = filesListInDir.size();
            int fileNumber = 1;
            for (File file : filesListInDir) {
                // The fraction counts the item about to be zipped, so with 4 items the bar reads
                // 0.25, 0.5, 0.75 and then 1.0.
                AppController.getRootControllerHandler().updateProgressDetails(Double.valueOf(fileNumber) / Double.valueOf(nbFiles));
                fileNumber++;
                LOG.debug("Zipping " + file.getAbsolutePath());
                if (file.isFile())  {
                    // Cuts off the pack directory prefix and the separator after it, so packDir
                    // "/p" and file "/p/src/a.c" give the entry name "src/a.c".
                    String filePath = file.getAbsolutePath().substring(packDir.getAbsolutePath().length() + 1, file.getAbsolutePath().length());
                    filePath = FilenameUtils.separatorsToUnix(filePath);
                    ZipEntry entry = new ZipEntry(filePath);
                    zos.putNextEntry(entry);
                    try (FileInputStream fis = new FileInputStream(file.getAbsolutePath())) {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = fis.read(buffer)) > 0) {
                            zos.write(buffer, 0, len);
                        }
                        zos.closeEntry(); 
                    }
                } else if (file.isDirectory()) {
                    // The trailing slash is what marks a zip entry as a folder; such an entry
                    // carries no data, so it is closed straight away.
                    String dirPath = file.getAbsolutePath().substring(packDir.getAbsolutePath().length()+1, file.getAbsolutePath().length()) + "/";
                    dirPath = FilenameUtils.separatorsToUnix(dirPath);
                    ZipEntry entry = new ZipEntry(dirPath);
                    zos.putNextEntry(entry); 
                    zos.closeEntry();
                }
            }
            LOG.info("Zip Pack - END");
        } catch (IOException e) {
            LOG.fatal("Exception caught", e);
            throw e;
        }
    }
    
    /**
     * Files are always listed. A folder is listed and descended into unless emptyMxProject is set
     * and its path ends with "CubeMX", which also matches a name like "MyCubeMX"; in that case the
     * folder and everything under it are left out.
     */
    private void populateFilesList(File dir, boolean emptyMxProject) throws IOException {
        File[] files = dir.listFiles();
        for (File file : files){
            if (file.isFile()) {
                filesListInDir.add(file);
            } else {
                if (!emptyMxProject || // The following line skips CubeMX project folders
                        !(file.getPath().endsWith("STM32CubeMX") || file.getPath().endsWith("CubeMX"))) {
                    filesListInDir.add(file);
                    populateFilesList(file, emptyMxProject);
                }
            }
        }
    }
}

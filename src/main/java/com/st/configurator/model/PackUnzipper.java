/*
 * Extracts every entry of a zip pack into a target directory and reports problems as a list of
 * messages rather than by throwing IOException. unzip walks the archive entries in order, rebuilds
 * each entry's path under unzipTargetDir and checks it with isValidDestPath. It then creates
 * folders or copies file bytes, pushing each entry name to the root controller's progress label as
 * it goes. An invalid path is skipped with a message while the loop continues, whereas an
 * IOException ends the whole extraction.
 */
package com.st.configurator.model;

import com.st.configurator.controller.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

public class PackUnzipper {
    
    static final Logger LOG = Logger.getLogger(PackUnzipper.class.getName());
    
    private String packFilePath = null;
    private String unzipTargetDir = null;
    
    public PackUnzipper(String packFilePath, String unzipTargetDir) {
        this.packFilePath = packFilePath;
        this.unzipTargetDir = unzipTargetDir;
    }
    
    /**
     * Returns an empty list when every entry was extracted. A non-empty list names the skipped
     * entries and, after an IOException, holds a fatal message followed by the exception text.
     */
    public List<String> unzip() {
        List<String> errors = new ArrayList<String>();
        
        // One 512 KiB buffer is reused for every file entry, so each copy loop writes only the
        // first length bytes of each read.
        byte[] buffer = new byte[1024 * 512];
        try (ZipFile zipFile = new ZipFile(packFilePath)) {
            System.out.println("packFilePath = " + packFilePath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            LOG.info("Unzip Pack - START");
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // Zip entry names use forward slashes; converting them to the platform separator
                // lets the concatenation below form a native path, so "a/b.txt" becomes "a\b.txt"
                // on Windows.
                entryName = FilenameUtils.separatorsToSystem(entryName);
                AppController.getRootControllerHandler().updateLblCreateProgress("Unzipping " + entryName);
                if (entry.isDirectory()) {
                    String destPath = unzipTargetDir + File.separator + entryName;
                    LOG.debug("dir  : " + entryName + " => " + destPath);
                    if(!isValidDestPath(destPath)) {
                        errors.add("Unzip Pack: Invalid directory output path: " + destPath);
                        continue;
                    }
                    File file = new File(destPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    String destPath = unzipTargetDir + File.separator + entryName;
                    File file = new File(destPath);
                    if(!isValidDestPath(destPath)) {
                        errors.add("Unzip Pack: Invalid file output path: " + destPath);
                        continue;
                    }
                    // Parent folders are created here because a file entry may come before its
                    // folder's entry, or without one.
                    File parentFile = file.getParentFile();
                    if (null != parentFile && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    
                    try (InputStream inputStream = zipFile.getInputStream(entry)) {
                        try (FileOutputStream outputStream = new FileOutputStream(destPath)) {
                            int length;
                            while ((length = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, length);
                            }
                        }
                    }
                    LOG.debug("file : " + entryName + " => " + destPath);
                }
            }
            LOG.info("Unzip Pack - END");
            AppController.getRootControllerHandler().updateLblCreateProgress("Pack unzipped, please wait...");
        } catch (IOException e) {
            LOG.fatal("Exception caught", e);
            errors.add("Fatal error during pack unzipping...\n");
            errors.add(e.getMessage());
        }
        return errors;
    }
    
    /**
     * Normalizes away "." and ".." segments and requires the result to start with unzipTargetDir
     * plus a separator. With target "/out", entry "a/b.txt" gives "/out/a/b.txt" and passes, while
     * "../x" gives "/out/../x", which normalizes to "/x" and fails.
     */
    private boolean isValidDestPath(String sDestPath) {
        Path destPath = Paths.get(sDestPath);
        Path destPathNormalized = destPath.normalize();
        return destPathNormalized.toString().startsWith(unzipTargetDir + File.separator);
    }
}

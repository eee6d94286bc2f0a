/*
 * Keeps the in-memory list of untracked pack files and converts it to and from the UiPackFile form
 * used by the UI. Entries arrive one at a time through addUntrackedFile, which rejects a
 * destination name already in use, or in bulk through populate, which replaces the whole list with
 * pairs parsed from "a::b" lines of a text file. removeUntrackedFile deletes one entry matched on
 * both names, and closeProject empties the list. Add and remove report problems as a list of
 * message strings that is empty on success.
 */
package com.st.configurator.model.pack;

import com.st.configurator.exchange.UiPackFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/** Untracked files list.
 * 
 *
 */
public class PdscUntrackedFiles {
    /**
     * Log4j instance
     */
    static final Logger LOG = Logger.getLogger(PdscUntrackedFiles.class.getName());

    private ArrayList<UntrackedFile> untrackedFilesList;      /* Untracked files */
    
    /** Constructor
     * 
     */
    public PdscUntrackedFiles() {
        
        this.untrackedFilesList = new ArrayList<>();
        
    }
    
    /** Untracked files list is empty
     * 
     * @return
     */
    public boolean isEmpty () {
        return untrackedFilesList.isEmpty();
    }

    
    /** Add an untracked file. Viz a viz ui
     * 
     * @param uiUntrackedFile
     * @return errors (File already added / Destination error) 
     */
    public ArrayList<String> addUntrackedFile (UiPackFile uiUntrackedFile) {
        
        // An entry is added only when this check returns no messages, so each destination name
        // appears once among entries added here; populate does not run the check.
        ArrayList<String> errors = checkUiUntrackedFile(uiUntrackedFile);
        
        if (errors.isEmpty()) {
            this.untrackedFilesList.add(new UntrackedFile(uiUntrackedFile));
        }
        
        return errors;
        
    }


    /** Remove an untracked file Viz a viz ui
     * 
     * @param uiUntrackedFile
     * @return errors ('unknown' source file)
     */
    public ArrayList<String> removeUntrackedFile (UiPackFile uiUntrackedFile) {
        
        ArrayList<String> errors = new ArrayList<>();
        boolean found = false;
        
        for (UntrackedFile untrackedFile : untrackedFilesList) {
            // Both names must match, so an entry with the same destination but a different source
            // is not removed.
            if (uiUntrackedFile.getDestinationName().equals(untrackedFile.getDestinationName()) && uiUntrackedFile.getSourceName().equals(untrackedFile.getSourceName())) {
                this.untrackedFilesList.remove(untrackedFile);
                found = true;
                // Leaving the loop right after the removal stops the for-each iterator from
                // advancing over the changed list, which would throw
                // ConcurrentModificationException; only the first match is removed.
                break;
            }
        }
        if (found == false) {
            errors.add("- Unknown file");
        }
        
        return errors;
    }


    /** Get the Viz a viz uilist
     * 
     * @return
     */
    public ArrayList<UiPackFile> getUiUntrackedFilesList () {
        ArrayList<UiPackFile>  uiUntrackedFileList = new ArrayList<>();
        for (UntrackedFile untrackedFile : untrackedFilesList) {
            uiUntrackedFileList.add(untrackedFile.getUiUntrackedFile());
        }
        return uiUntrackedFileList;
    }
    
    

    /** Populate untracked files list from file
     * 
     * @param untrackedFilesListFile
     */
    public void populate (String untrackedFilesListFile) {
        
        String line = null;
        // The first group is greedy, so a line is split at its last "::": "a::b::c" gives "a::b"
        // and "c". Lines without "::" do not match and are skipped.
        Pattern pLine = Pattern.compile("^(.*)::(.*)");

        // The list is emptied before the file is opened, so a missing or unreadable file leaves it
        // empty, and a read error partway through keeps only the lines read so far.
        untrackedFilesList.clear();
        
        try (BufferedReader buffer = new BufferedReader(new FileReader(untrackedFilesListFile))) {
    
            while ((line = buffer.readLine()) != null) {
                // Trimming removes whitespace only at the ends of the line; spaces next to "::"
                // stay in the names.
                line = line.trim();
    
                Matcher mLine = pLine.matcher(line);
                
                // Parseable line
                if (mLine.matches()) {
                    UntrackedFile untrackedFile = new UntrackedFile(mLine.group(1), mLine.group(2));
                    untrackedFilesList.add(untrackedFile);
                }
            }
        } catch (IOException e) {
            // The exception is logged and not rethrown, so a caller cannot tell a failed read from
            // an empty file.
            LOG.fatal("Exception caught", e);
        } 
    }
    

    /** Always clear on project close
     * 
     */
    public void closeProject () {
        untrackedFilesList.clear();
    }
    
    
    /** Check incoming uiUntrackedFile viz a viz UntrackedFilesList<UntrackedFile>
     * 
     * @param uiUntrackedFile
     * @return errors
     */
    private ArrayList<String> checkUiUntrackedFile (UiPackFile uiUntrackedFile) {
        
        ArrayList<String> errors = new ArrayList<>();
        
        for (UntrackedFile untrackedFile : untrackedFilesList) {
            // Each existing entry with the same destination adds one message: "File already
            // added." when the source matches too, otherwise a destination error naming the source
            // that already holds it.
            if (uiUntrackedFile.getDestinationName().equals(untrackedFile.getDestinationName())) {
                if (uiUntrackedFile.getSourceName().equals(untrackedFile.getSourceName())) {
                    errors.add("- File already added.");
                } else {
                    errors.add("- Destination error. Already used for " + untrackedFile.getSourceName());
                    continue;
                }
            }
            
        }
        
        return errors;
    }
    
    
}

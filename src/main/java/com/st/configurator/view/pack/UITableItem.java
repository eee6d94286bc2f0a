package com.st.configurator.view.pack;

/**
 * A row of a pack view table: its kind ("component", "bundle", "api", "Package", ...), the text
 * naming it, its version and its description.
 */
public class UITableItem {

    /**
     * Package-private so that the row constructors set them. They default to "", so a row that
     * sets no text shows an empty cell.
     */
    String type = "";
    String itemIdForDisplay = "";
    String version = "";
    String description = "";

    public String getType() {
        return type;
    }

    public String getItemIdForDisplay() {
        return itemIdForDisplay;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Every row carries an edit button.
     */
    public String getEdit() {
        return "edit";
    }
}

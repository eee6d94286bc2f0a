/*
 * Fills the inherited row fields from a pdsc example: its name, version and description.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.examples.Example;
import com.st.configurator.util.ConfiguratorConstants;

/**
 * A row of the examples table.
 */
public class UITableExample extends UITableItem {

    private Example example;

    /**
     * Leaves the example null and every inherited field at its default empty string.
     */
    public UITableExample() {
    }

    public UITableExample(Example example) {
        this.example = example;
        type = ConfiguratorConstants.EXAMPLE;
        itemIdForDisplay = example.getName();
        version = example.getVersion();
        description = example.getDescription();
    }

    Example getExample() {
        return example;
    }
}

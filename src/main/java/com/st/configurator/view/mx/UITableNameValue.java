package com.st.configurator.view.mx;

/**
 * One row (field name, value) of the tables of the mode details cards.
 */
public class UITableNameValue {

    /**
     * Both values are set once, in the constructor.
     */
    private final String name;
    private final String value;

    public UITableNameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

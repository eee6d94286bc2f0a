package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.conditions.Condition;

import java.util.Objects;

/**
 * A row of the conditions tree: a condition (with clone and edit buttons) or one of its tests
 * (kind in the name column, attributes in the description column, no buttons).
 */
public class UITableCondition {

    private String conditionName;
    private String description;
    private String clone;
    private String edit;
    private Condition condition;

    public UITableCondition(String conditionName, String description, String clone, String edit) {
        this.conditionName = conditionName;
        this.description = description;
        this.clone = clone;
        this.edit = edit;
    }

    /**
     * A condition row keeps its pdsc condition; the other constructors leave it null.
     */
    public UITableCondition(Condition condition) {
        this(condition.getId(), condition.getDescription(), "clone", "edit");
        this.condition = condition;
    }

    /**
     * A test row has empty clone and edit texts, so it shows no buttons.
     */
    public UITableCondition(String kind, String expression) {
        this(kind, expression, "", "");
    }

    /**
     * An empty row, equal to any other row whose name is empty.
     */
    public UITableCondition() {
        this("", "", "", "");
    }

    public String getConditionName() {
        return conditionName;
    }

    public String getDescription() {
        return description;
    }

    public String getClone() {
        return clone;
    }

    public String getEdit() {
        return edit;
    }

    /**
     * @return the pdsc condition of a condition row, null for a test row or a new condition
     */
    Condition getCondition() {
        return condition;
    }

    /**
     * Rows are rebuilt on each refresh, so two rows are equal when they show the same condition id.
     */
    @Override
    public boolean equals(Object other) {
        // Two test rows of the same kind are thus equal, whatever their attributes.
        return other instanceof UITableCondition && conditionName.equals(((UITableCondition) other).conditionName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(conditionName);
    }
}

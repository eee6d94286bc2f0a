/*
 * Fills the inherited row fields from either a pdsc component or a bundle. Only the object given
 * to the constructor is kept; the other field stays null, so a row answers getComponent or
 * getBundle, never both.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.util.ConfiguratorConstants;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A component row (type "component") or a bundle row (type "bundle") of the components table.
 */
public class UITableComponent extends UITableItem {

    private Component component;
    private Bundle bundle;

    UITableComponent(Component component) {
        this.component = component;
        type = ConfiguratorConstants.COMPONENT;
        // Empty parts are dropped before joining, so class "A", group "B", sub "" and variant "C"
        // show as "A : B : C".
        itemIdForDisplay = Arrays.asList(component.getCClass(), component.getCGroup(), component.getCSub(), component.getCVariant())
                .stream().filter(s -> !s.isEmpty()).collect(Collectors.joining(" : "));
        version = component.getCVersion();
        description = component.getDescription();
    }

    UITableComponent(Bundle bundle) {
        this.bundle = bundle;
        type = ConfiguratorConstants.BUNDLE;
        // A bundle shows its name, then its class in parentheses.
        itemIdForDisplay = bundle.getCBundle() + " (" + bundle.getCClass() + ")";
        version = bundle.getCVersion();
        description = bundle.getDescription();
    }

    public Component getComponent() {
        return component;
    }

    Bundle getBundle() {
        return bundle;
    }
}

/*
 * Fills the inherited row fields from a pdsc API and keeps that API for getApi.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.configurator.util.ConfiguratorConstants;

/**
 * An API row of the components table.
 */
public class UITableApi extends UITableItem {

    private Api api;

    UITableApi(Api api) {
        this.api = api;
        type = ConfiguratorConstants.API;
        // Class "Device" and group "Startup" show as "Device : Startup (API)".
        itemIdForDisplay = api.getCClass() + " : " + api.getGroup() + " (API)";
        version = api.getCApiVersion();
        description = api.getDescription();
    }

    public Api getApi() {
        return api;
    }
}

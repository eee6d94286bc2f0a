/*
 * Fills the inherited row fields from a package, compiler or language requirement through one
 * private constructor. That constructor sets the type, name and version and keeps the requirement
 * object; the description stays empty.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.requirements.Compiler;
import com.st.components.pdscmanager.xml.requirements.Language;
import com.st.components.pdscmanager.xml.requirements.Package;
import com.st.configurator.util.ConfiguratorConstants;

/**
 * A row of a requirements table: a package, a compiler or a language requirement.
 */
public class UITableReq extends UITableItem {

    private String vendor = "";
    private Object requirement;

    public UITableReq() {
    }

    public UITableReq(Package pack) {
        // For a package, the version column shows its version range, and the vendor is set after
        // the shared constructor has run.
        this(ConfiguratorConstants.PACKAGE, pack, pack.getName(), pack.getVersionRange());
        vendor = pack.getVendor();
    }

    public UITableReq(Compiler compiler) {
        this(ConfiguratorConstants.COMPILER, compiler, compiler.getName(), compiler.getVersion());
    }

    public UITableReq(Language language) {
        this(ConfiguratorConstants.LANGUAGE, language, language.getName(), language.getVersion());
    }

    private UITableReq(String type, Object requirement, String name, String version) {
        this.type = type;
        this.requirement = requirement;
        itemIdForDisplay = name;
        this.version = version;
    }

    public String getVendor() {
        return vendor;
    }

    /**
     * @return the pdsc package, compiler or language
     */
    Object getRequirement() {
        return requirement;
    }

    /**
     * Casts the kept requirement, so call it only on a package row; getCompiler likewise needs a
     * compiler row.
     */
    public Package getPack() {
        return (Package) requirement;
    }

    public Compiler getCompiler() {
        return (Compiler) requirement;
    }
}

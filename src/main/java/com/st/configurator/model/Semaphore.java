/*
 * Holds the description, name and pack component attributes of one semaphore; the setters are
 * package-private, so only model-package code fills it in, while the getters are public.
 */
package com.st.configurator.model;

import com.st.ipmodeconfigmanager.xml.MxPackages;

public class Semaphore {
    
    private String description;
    private String semaphoreName;
    private String cBundle;
    private String cClass;
    private String cGroup;
    private String cSub;
    private String cVariant;
    
    public String getDescription() {
        return description;
    }
    public String getSemaphoreName() {
        return semaphoreName;
    }
    
    /**
     * Converts the stored name back with MxPackages.unnormalizePdscString, then replaces every
     * "Cc" and then every "Jj" with an underscore, so an unnormalized "ACcBJjC" becomes "A_B_C".
     */
    public String getSemaphoreDisplayedName() {
        return MxPackages.unnormalizePdscString(semaphoreName).replaceAll("Cc", "_").replaceAll("Jj", "_");
    }
    public String getCbundle() {
        return cBundle;
    }
    public String getCclass() {
        return cClass;
    }
    public String getCgroup() {
        return cGroup;
    }
    public String getCsub() {
        return cSub;
    }
    public String getCvariant() {
        return cVariant;
    }
    
    void setDescription(String description) {
        this.description = description;
    }
    void setSemaphoreName(String semaphoreName) {
        this.semaphoreName = semaphoreName;
    }
    void setCbundle(String cBundle) {
        this.cBundle = cBundle;
    }
    void setCclass(String cClass) {
        this.cClass = cClass;
    }
    void setCgroup(String cGroup) {
        this.cGroup = cGroup;
    }
    void setCsub(String cSub) {
        this.cSub = cSub;
    }
    void setCvariant(String cVariant) {
        this.cVariant = cVariant;
    }
}

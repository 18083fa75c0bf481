/*
 * Holds an integrated-authentication flag and a domains string, each set and read through plain
 * accessors.
 */
package com.lanrilor.sdk.profile;

public class IntegratedAuthenticationProfile {

    /**
     * Integrated authentication flag, -1 when not set
     */
    private int isIntegratedAuthenticationEnabled = -1;
    /**
     * Stays null until setDomains is called, so callers must check getDomains for null.
     */
    private String domains = null;

    public String getDomains() {
        return domains;
    }

    public int getIntegratedAuthEnabled() {
        return isIntegratedAuthenticationEnabled;
    }

    public void setDomains(String domains) {
        this.domains = domains;
    }

    public void setIntegratedAuthEnabled(int enabled) {
        this.isIntegratedAuthenticationEnabled = enabled;
    }
}

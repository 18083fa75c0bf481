/*
 * Read-only view of a profile id, name and certificates; with no setters here, its protected
 * fields are filled by subclasses or same-package code.
 */
package com.lanrilor.sdk.profile;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

public class ApplicationProfile {

    protected String id;

    protected String name;

    protected List<CertificateDefinition> certificates = null;

    public List<CertificateDefinition> getCertificates() {
        return certificates;
    }

    public String getName() {
        return name;
    }

    public String getProfileId() {
        return id;
    }
}

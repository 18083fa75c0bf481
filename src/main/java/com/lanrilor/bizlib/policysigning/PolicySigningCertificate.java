/*
 * Holds the policy signing certificate response that Gson fills from JSON, with each field bound
 * to the key named in its annotation; the getters only read these values.
 */
package com.lanrilor.bizlib.policysigning;

import com.google.gson.annotations.SerializedName;

public class PolicySigningCertificate {
    @SerializedName("ContainsCertificate")
    private boolean containsCertificate = false;

    @SerializedName("X509ContentType")
    private String x509ContentType;

    @SerializedName("CertificateStringEncoding")
    private String certificateStringEncoding;

    @SerializedName("X509Chain")
    private String[] x509Chain;

    public boolean getContainsCertificate() {
        return containsCertificate;
    }

    public String getX509ContentType() {
        return x509ContentType;
    }

    public String getCertificateStringEncoding() {
        return certificateStringEncoding;
    }

    public String[] getX509Chain() {
        return x509Chain;
    }

}

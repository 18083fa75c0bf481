/*
 * Parcelable value object describing a certificate: its Base64 data text, type, password,
 * thumbprint, name, uuid, owning app id, credential password, numeric id and two flags. Instances
 * are built empty, copied, created from PKCS12 data and a password, filled field by field, or
 * rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel constructor share one fixed
 * nine-slot string array, so their orders must change together.
 */
package com.lanrilor.bizlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

@SuppressWarnings("unused")
public class CertificateDefinition implements Parcelable {

    /**
     * -1 marks an unassigned id; string fields start empty, so they are non-null unless a
     * constructor or setter passes null.
     */
    private int id = -1;
    private int reservedIdOne = -1;
    private int reservedIdTwo = -1;

    private String thumbprint  = "";
    private String dataString = "";
    private String type = "";
    private String uuid = "";
    private String appId = "";
    private String password = "";
    private String name = "";
    private String credentialPwd = "";

    private boolean enableTima = false;
    private boolean certificateInstallable = true;


    protected CertificateDefinition() {
    }

    /**
     * A null argument leaves every default; enableTima and the two reserved ids are not copied and
     * keep their defaults.
     */
    public CertificateDefinition(CertificateDefinition certificate) {
        if (certificate != null) {
            this.id = certificate.getId();
            this.uuid = certificate.getUuid();
            this.password = certificate.getPassword();
            this.thumbprint = certificate.getThumbprint();
            this.dataString = certificate.getCertificateString();
            this.type = certificate.getType();
            this.name = certificate.getName();
            this.appId = certificate.getAppPackage();
            this.credentialPwd = certificate.getCredentialPwd();
            this.certificateInstallable = certificate.isCertificateInstallable();
        }
    }

    /**
     * Sets type to PKCS12; id stays -1 and the other strings stay empty.
     */
    public CertificateDefinition(String certificateData, String password) {
        this.type = "PKCS12";
        this.dataString = certificateData;
        this.password = password;
    }

    public CertificateDefinition(String thumbprint, String dataString, String type,
                                 String password, String name, String uuid,
                                 String credPwd, String appId, int certId, boolean certificateInstallable) {
        this.thumbprint = thumbprint;
        this.dataString = dataString;
        this.type = type;
        this.password = password;
        this.name = name;
        this.uuid = uuid;
        this.credentialPwd = credPwd;
        this.appId = appId;
        this.id = certId;
        this.certificateInstallable = certificateInstallable;
    }

    public CertificateDefinition(Parcel in) {

        // The array must be sized for exactly the nine entries writeToParcel writes, read back in
        // the same slot order.
        String[] data= new String[9];
        in.readStringArray(data);

        this.thumbprint = data[0];
        this.dataString = data[1];
        this.type = data[2];
        this.password = data[3];
        this.name = data[4];
        this.uuid = data[5];
        this.credentialPwd = data[6];
        this.appId = data[7];
        // Slot 8 holds the id as decimal text, e.g. an id of -1 is written as "-1" and parses back
        // to -1.
        this.id = Integer.parseInt(data[8]);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these nine strings are written, so enableTima and certificateInstallable are not
        // carried through a parcel and take their defaults when read back.
        dest.writeStringArray(new String[] {
                this.thumbprint,
                this.dataString,
                this.type,
                this.password,
                this.name,
                this.uuid,
                this.credentialPwd,
                this.appId,
                Integer.toString(this.id)
        });
    }

    /**
     * Platform-required factory that rebuilds instances from a parcel via the Parcel constructor.
     */
    public static final Parcelable.Creator<CertificateDefinition> CREATOR = new CertificateDefinitionCreator();


    /**
     * Get the Id of this Certificate entry.
     */
    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumbprint() {
        return this.thumbprint;
    }

    public void setThumbprint(String thumbprint) {
        this.thumbprint = thumbprint;
    }

    /**
     * Returns the appId field, which is set through setAppId.
     */
    public String getAppPackage() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Decodes dataString on every call, returning a fresh byte array; text that is not valid
     * Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public byte[] getCertificateData() {
        return Base64.decode(this.dataString, Base64.DEFAULT);
    }

    public String getCertificateString() {
        return this.dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() { return this.uuid; }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) { this.password = password; }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCredentialPwd() {
        return this.credentialPwd;
    }

    public void setCredentialPwd(String credPwd) { this.credentialPwd = credPwd; }

    public boolean getEnableTima() { return this.enableTima; }

    public void setEnableTima(boolean enable) { enableTima = enable; }

    public boolean isCertificateInstallable() {
        return certificateInstallable;
    }

    public void setCertificateInstallable(boolean certificateInstallable) {
        this.certificateInstallable = certificateInstallable;
    }
}

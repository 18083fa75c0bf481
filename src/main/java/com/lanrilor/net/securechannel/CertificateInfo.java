/*
 * Holds the certificate bytes and check-in URL taken from a certificate request response, and lets
 * callers test whether both were actually received.
 */
package com.lanrilor.net.securechannel;

public class CertificateInfo
{

    /**
     * Shared placeholder with null data and URL, so isValid is false for it; callers receive this
     * rather than null when nothing was parsed.
     */
    public static final CertificateInfo EMPTY = new CertificateInfo(null, null);
    public byte[]                       data;
    public final String                 checkInUrl;

    public CertificateInfo(byte data[], String checkInUrl)
    {
        this.data = data;
        this.checkInUrl = checkInUrl;
    }

    public byte[] getData()
    {
        return data;
    }

    public String getCheckInUrl()
    {
        return checkInUrl;
    }

    /**
     * @return if the certificateInfo is valid or not.
     */
    public boolean isValid() {
        return data != null && checkInUrl != null && checkInUrl.length() > 0;
    }

}

package com.lanrilor.proxy;

import android.util.Base64;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.config.MagConfiguration;
import com.lanrilor.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The Class SignerUtility.
 * 
 */
public class SignerUtility
{
    private static SignerUtility instance;

    /**
     * Instantiates a new signer utility.
     */
    private SignerUtility()
    {
    }

    /**
     * Retrieves an instance of SignerUtility.
     * @return the shared instance
     */
    public static synchronized SignerUtility getInstance()
    {
        if (instance == null)
            instance = new SignerUtility();
        return instance;
    }

    /**
     * Signs the string and returns the Base64 encoded signature, reusing a cached signature when present.
     * @param stringToSign the string to sign
     * @return the string
     * @throws GatewayException
     * @throws UnsupportedEncodingException
     */
    private String signString(String stringToSign) throws GatewayException, UnsupportedEncodingException
    {
        Logger.info("Proxy:", "Signing - '" + stringToSign + "' EOM");
        // Cached signatures are reused for up to a minute per distinct string, which avoids
        // repeated CMS signing of the same host.
        String ret = SignatureCache.getInstance().get(stringToSign);
        if (ret == null)
        {
            byte[] signedBytes = signBytes(stringToSign.getBytes("UTF-8"));
            ret = Base64.encodeToString(signedBytes, Base64.NO_WRAP);

            SignatureCache.getInstance().put(stringToSign, ret);
        }
        return ret;
    }

    /**
     * Signs the data with the certificate of the MAG configuration.
     * @param dataToSign the data to sign
     * @return the signed data
     * @throws GatewayException
     */
    private synchronized byte[] signBytes(byte[] dataToSign) throws GatewayException
    {
        byte[] keyData;
        // The cast assumes the active gateway config is a MagConfiguration; any other type throws
        // ClassCastException.
        MagConfiguration magConfiguration = (MagConfiguration) GatewayConfigManager.getInstance().getGatewayConfig();
        String keyStoreData = magConfiguration.getCertificateUtility().getCertificateData();
        // The certificate data is stored Base64 encoded and is decoded to the raw PKCS#12 bytes
        // before signing.
        keyData = Base64.decode(keyStoreData, Base64.DEFAULT);
        byte[] signedData = OpenSSLCryptUtil.getInstance().createSignedCmsWithPkcs12Data(dataToSign, keyData,
                        magConfiguration.getCertificateUtility().getCertificatePassword(), true);
        return signedData;

    }

    /**
     * Builds the two parts of the auth string: "alg:cms1;uid:&lt;uid&gt;;bundleid:&lt;bundle-identifier&gt;" and the
     * signature of the host, followed by the token type when set.
     * @param hostForToken the host for token
     * @param tokenTypeSet whether we should use a token
     * @param tokenType the type of token (ex. OTP)
     * @return the auth string parts
     */
    private String[] buildAuthParts(String hostForToken, boolean tokenTypeSet, String tokenType)
    {
        // Only the host part of a full URL is signed.
        if (hostForToken.startsWith("http"))
        {
            try
            {
                URL hostURL = new URL(hostForToken);
                // A URL that cannot be parsed is signed unchanged, including its scheme.
                hostForToken = hostURL.getHost();
            }
            catch (MalformedURLException malEx)
            {
                // ignore
            }
        }

        String authScheme = "alg:cms1";
        String deviceId = "uid:" + GatewayConfigManager.getInstance().getDeviceId();
        String bundleId = GatewayConfigManager.getInstance().getPackageName();
        String signedHostName = ";bundleid:" + bundleId;

        String[] tempAuthParts = new String[2];
        tempAuthParts[0] = authScheme + ";" + deviceId + signedHostName;
        String tempAuthString = "";
        try
        {
            if (tokenTypeSet)
            {
                // The signed payload is the host and a newline, followed by the token type only
                // when one is set, e.g. "example.org\nOTP".
                tempAuthString = signString(hostForToken + "\n" + tokenType);
            }
            else
            {
                tempAuthString = signString(hostForToken + "\n");
            }
        }
        catch (Exception ex)
        {
            // On failure the signature part stays empty
            Logger.error("Proxy:", "Error signing message: " + ex.getMessage(), ex);
        }
        tempAuthParts[1] = tempAuthString;
        return tempAuthParts;
    }

    /**
     * Builds the auth header: the auth string parts joined by ':' and Base64 encoded.
     * @param hostForToken the host for token
     * @param tokenTypeSet whether we should use a token
     * @param tokenType the type of token (ex. OTP)
     * @return the auth header
     */
    public final String buildAuthHeader(String hostForToken, boolean tokenTypeSet, String tokenType)
    {
        String[] magParts = buildAuthParts(hostForToken, tokenTypeSet, tokenType);
        // If signing failed, the second part is empty and the header ends in ':' before encoding.
        String magString = magParts[0] + ":" + magParts[1];

        String headerAuthString;

        try
        {
            headerAuthString = Base64.encodeToString(magString.getBytes("UTF-8"), Base64.NO_WRAP);
        }
        catch (UnsupportedEncodingException exc)
        {
            Logger.warn("Proxy:",
                            "Error creating MAG proxy auth header using UTF-8. Using default charset. Error : "
                                            + exc.getMessage());
            // UTF-8 is always supported on Android, so this fallback is not expected to run.
            headerAuthString = Base64.encodeToString(magString.getBytes(), Base64.NO_WRAP);
        }

        return headerAuthString;
    }

}

/*
 * Turns certificate definitions into a single string and back, and gives helpers for SHA-1 hex
 * digests, the platform's trusted issuers and Base64 certificate decoding. Fields are joined with
 * "<:>" in a fixed order. Empty or null fields are written as "~~" and read back as empty strings,
 * so serialize and parse use the same nine-field layout. Certificates are decoded with the Spongy
 * Castle X.509 factory, not the platform one.
 */
package com.lanrilor.exchange.keystore;

import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.util.Logger;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory;

public class CertificateUtility
{

    private static final String tag = CertificateUtility.class.getSimpleName();

    public static CertificateDefinition parseCertificateDefinition(String certDefData)
    {
        CertificateDefinition def = null;
        // Expect it to be in this format.
        // leaseId3Des<:>issuerName<:>name<:>payload<:>payloadHash<:>path<:>type<:>thumbPrint<:>expiryDate
        if (!TextUtils.isEmpty(certDefData))
        {
            String[] data = certDefData.split("<:>");
            // At least nine fields are required. Any fields after index 8 are ignored, and fewer
            // fields only log and leave the result null.
            if (data.length > 8)
            {
                // The lease id must be an integer string, or parseInt throws
                // NumberFormatException, which is not caught here.
                int leaseId3Des = Integer.parseInt(data[0]);
                String issuerName = clearPlaceholder(data[1]);
                String name = clearPlaceholder(data[2]);
                String payload = clearPlaceholder(data[3]);
                String payloadHash = clearPlaceholder(data[4]);
                String path = clearPlaceholder(data[5]);
                String type = clearPlaceholder(data[6]);
                String thumbPrint = clearPlaceholder(data[7]);
                String expiryDate = clearPlaceholder(data[8]);

                // Constructor arguments are in a different order from the string layout, and the
                // last argument is always false.
                def = new CertificateDefinition(payload, payloadHash, path, name, type, issuerName, expiryDate,
                        thumbPrint, leaseId3Des, false);
            }

            else
                Logger.log("Invalid certificate data");

        }

        // Null for empty or null input and for too few fields.
        return def;
    }

    public static String serializeCertificateDefinition(CertificateDefinition certDef)
    {
        String serializedCert = null;
        // A null definition gives null. The lease id is always written as a number and never as
        // the placeholder.
        if (certDef != null)
            serializedCert = String.valueOf(certDef.getLeaseId3Des()) + "<:>" + orPlaceholder(certDef.getIssuerName()) + "<:>"
                    + orPlaceholder(certDef.getName()) + "<:>" + orPlaceholder(certDef.getPayload()) + "<:>"
                    + orPlaceholder(certDef.getPayloadHash()) + "<:>" + orPlaceholder(certDef.getPath()) + "<:>"
                    + orPlaceholder(certDef.getType()) + "<:>" + orPlaceholder(certDef.getThumbPrint()) + "<:>"
                    + orPlaceholder(certDef.getExpiryDate());
        return serializedCert;
    }

    public static String sha1Hex(byte[] message)
    {
        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }

        md.reset();
        md.update(message);
        // Signum 1 keeps the digest positive, but toString(16) drops leading zeros: a digest whose
        // first byte is 0x0a starts with "a" and is 39 characters long instead of 40.
        return new BigInteger(1, md.digest()).toString(16);
    }

    public static X509Certificate[] getSystemAcceptedIssuers() throws KeyStoreException, NoSuchAlgorithmException
    {
        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust store.
        trustManagerFactory.init((KeyStore) null);

        List<X509Certificate> certificates = new ArrayList<X509Certificate>(0);
        for (TrustManager tm : trustManagerFactory.getTrustManagers())
        {
            if (tm instanceof X509TrustManager)
            {
                X509TrustManager xtm = (X509TrustManager) tm;
                // Issuers from every X509 trust manager are appended in the order the factory
                // returns them.
                Collections.addAll(certificates, xtm.getAcceptedIssuers());
            }
        }
        return certificates.toArray(new X509Certificate[0]);
    }

    public static X509Certificate decodeCertificate(String data) throws CertificateException
    {
        // Android's Base64.decode throws IllegalArgumentException on badly padded input, before
        // any certificate parsing.
        byte[] encoded = Base64.decode(data, Base64.DEFAULT);
        CertificateFactory certFactory = new CertificateFactory();
        X509Certificate cert = (X509Certificate) certFactory.engineGenerateCertificate(new ByteArrayInputStream(encoded));
        // A null result becomes a CertificateException, so callers never receive null.
        if (cert == null)
            throw new CertificateException("Could not create X509Cert from supplied string");
        return cert;
    }

    private static String orPlaceholder(String argument)
    {
        // Null and empty strings both become "~~", so both read back as "".
        return TextUtils.isEmpty(argument) ? "~~" : argument;
    }

    private static String clearPlaceholder(String argument)
    {
        String result;
        // Matches "~~" anywhere in the field, so a value such as "a~~b" is also read back as
        // empty.
        if(argument.contains("~~"))
            result = "";
        else
            result = argument;
        return result;
    }
}

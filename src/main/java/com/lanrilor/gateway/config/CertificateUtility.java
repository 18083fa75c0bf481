/*
 * Builds an in-memory trust store from given certificates, or from one bundled certificate, and
 * turns it into a trust manager that pins servers by public key. create must be used because the
 * constructor is private: it checks the arguments, picks the certificate source and fills the
 * store through initTrustStore. getTrustManagers then wraps the store, and returns null when no
 * store was built. The object also holds a username and password for the caller, which have no
 * effect on trust.
 */
package com.lanrilor.gateway.config;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.core.R;
import com.lanrilor.gateway.GatewayException;
import com.lanrilor.util.Logger;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CertificateUtility
{
    /**
     * When true and no certificates are given, create builds no store, so getTrustManagers returns
     * null; when false, the bundled certificate is loaded.
     */
    private boolean useDefaultCertificate;
    private Context context;
    private List<X509Certificate> certificates;
    private String username;
    private String password;
    /**
     * Stays null until initTrustStore runs.
     */
    KeyStore trustStore;

    /**
     * Constructor
     * 
     * @param useDefaultCertificate - whether to use default certificate or not.
     * @param context - context
     * @param certificates - list of certificates.
     */
    private CertificateUtility(Context context, boolean useDefaultCertificate, List<X509Certificate> certificates)
    {
        this.useDefaultCertificate = useDefaultCertificate;
        this.context = context;
        this.certificates = certificates;
    }

    /**
     * Factory method for creating the Certificate Utility
     * 
     * @param - Context context
     * @param - boolean useDefaultCertificate
     * @param - List<X509Certificate> certificates
     * @throws GatewayException
     */
    public static CertificateUtility create(Context context, boolean useDefaultCertificate,
            List<X509Certificate> certificates) throws GatewayException
    {
        CertificateUtility certUtility = new CertificateUtility(context, useDefaultCertificate, certificates);
        boolean providedCertificates = false;

        // An empty list counts as no list, so an empty list with useDefaultCertificate false falls
        // back to the bundled certificate.
        if (certUtility.certificates != null && certUtility.certificates.size() > 0)
        {
            providedCertificates = true;
        }

        if (certUtility.trustStore != null)
        {
            Logger.warn("CertificateUtility::ConfigTrustStore() unable to initialize trust store ");
            throw new GatewayException(1, "Unable to initialize trust store");
        } else
        {
            // A context is required whenever a store will be built, even though it is only read to
            // open the bundled resource.
            if (providedCertificates || !certUtility.useDefaultCertificate)
            {
                if (certUtility.context == null)
                {
                    throw new GatewayException(2, "Context can not be null");
                }
            }
        }

        // Use the provided list of certificates first, if there is one.
        if (providedCertificates)
        {
            certUtility.initTrustStore(certUtility.certificates);
        } else if (!certUtility.useDefaultCertificate)
        {
            // No certificates were provided, so the bundled default certificate is used.
            try
            {
                // Reads the raw resource as a single X.509 certificate; a parse error becomes
                // GatewayException code 6.
                X509Certificate defaultCert = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(certUtility.context.getResources().openRawResource(R.raw.a));
                List<X509Certificate> defaultList = new ArrayList<>();
                defaultList.add(defaultCert);
                certUtility.initTrustStore(defaultList);
            } catch (CertificateException e)
            {
                Logger.error("CertificateUtility::ConfigTrustStore() Unable to Parse Certificate", e);
                throw new GatewayException(6, "Unable to parse certificate" + e);
            }
        }
        return certUtility;
    }

    /**
     * Function initTrustStore(List<X509Certificate> certs)
     * 
     * 
     * @param - List<X509Certificate> certs
     */
    private void initTrustStore(List<X509Certificate> certs)
    {
        // Reset first, so a failed load leaves no store from an earlier call.
        trustStore = null;
        if (certs != null)
        {
            try
            {
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty store, which is needed before entries can be
                // added.
                trustStore.load(null);
            } catch (NoSuchAlgorithmException nsae)
            {
                Logger.error("No such alogrithm exception.", nsae);
            } catch (CertificateException ce)
            {
                Logger.error("Certificate exception.", ce);
            } catch (IOException ioe)
            {
                Logger.error("IOException. ", ioe);
            } catch (KeyStoreException kse)
            {
                Logger.error("KeyStore exception. ", kse);
            }

            for (X509Certificate cert : certs)
            {
                if (cert != null)
                {
                    // The alias is the subject name, so two certificates with the same subject
                    // share one alias and the later one replaces the earlier.
                    String certName = cert.getSubjectX500Principal().getName();

                    try
                    {
                        trustStore.setCertificateEntry(certName, cert);
                    } catch (KeyStoreException kse)
                    {
                        Logger.error("Problem with trust store. ", kse);
                    }
                }
            }
        }
    }

    /**
     * Sets credentials
     * 
     * @param - username
     * @param - password
     */
    public final void setCredentials(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    /**
     * Get Trust Managers
     * 
     * @return Trust Managers
     */
    public final TrustManager[] getTrustManagers()
    {
        // Null when no store exists.
        TrustManager[] trustManagers = null;
        if (trustStore != null)
        {
            trustManagers = new TrustManager[] { new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers()
                {
                    return null;
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
                {
                    // The server is trusted if any certificate of its chain has the
                    // public key of a certificate in the trust store and the certificates
                    // before it form a valid, signed chain up to that certificate.

                    boolean found = false;

                    try
                    {
                        // Each stored certificate is compared with every chain position by the
                        // Base64 text of its encoded public key. For example, with chain [leaf,
                        // intermediate, root] and a stored intermediate, the match is at i=1, and
                        // isChainValid then checks only the leaf against the intermediate.
                        Enumeration<String> aliases = trustStore.aliases();
                        while (aliases.hasMoreElements())
                        {
                            String alias = aliases.nextElement();
                            // Get trustedCert from Keystore that has been loaded
                            Certificate trustedCert = trustStore.getCertificate(alias);
                            String pk1 = Base64.encodeToString(trustedCert.getPublicKey().getEncoded(),
                                    Base64.NO_WRAP);

                            for (int i = 0; i < certs.length; i++)
                            {
                                String pk2 = Base64.encodeToString(certs[i].getPublicKey().getEncoded(),
                                        Base64.NO_WRAP);
                                if (pk1.equalsIgnoreCase(pk2) && isChainValid(certs, i))
                                {
                                    found = true;
                                    break;
                                }
                            }
                            if (found)
                            {
                                // Stops scanning the stored aliases after the first accepted
                                // match.
                                break;
                            }
                        }
                    } catch (KeyStoreException kse)
                    {
                        // A key store error leaves found false, so the server is rejected below.
                        Logger.warn("Could not retrieve DS root cert : " + kse.getMessage());
                    }

                    if (!found)
                    {
                        Logger.warn("No matches for a trusted public key.");
                        // Throwing here makes the TLS handshake fail.
                        throw new CertificateException("Invalid Server Certificate. Could not find trusted public key.");
                    }
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType)
                {
                }
            } };
        }
        return trustManagers;
    }

    /**
     * Checks that each certificate before the given index is currently valid
     * and signed by the next certificate of the chain.
     */
    private static boolean isChainValid(X509Certificate[] certs, int anchorIndex)
    {
        try
        {
            // Checks only positions below anchorIndex, so i+1 stays in range; anchorIndex 0
            // returns true with no checks, and the anchor's own validity is never checked.
            for (int i = 0; i < anchorIndex; i++)
            {
                // Expired or not-yet-valid certificates throw subclasses of
                // GeneralSecurityException, so they also return false.
                certs[i].checkValidity();
                // Each certificate must verify with the public key of the next one; for
                // anchorIndex 2 this checks certs[0] against certs[1], then certs[1] against
                // certs[2].
                certs[i].verify(certs[i + 1].getPublicKey());
            }
            return true;
        } catch (GeneralSecurityException e)
        {
            Logger.warn("Certificate chain verification failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Getter for Password
     * 
     * @return password
     */
    public final synchronized String getPassword()
    {
        return password;
    }

    /**
     * Getter for Username
     * 
     * @return username
     */
    public final String getUsername()
    {
        return username;
    }
}

package com.lanrilor.credentialext.spi.keystore;

import android.content.Context;
import android.os.RemoteException;
import android.util.Base64;

import com.lanrilor.credentialext.util.Logger2;
import com.lanrilor.credentialext.service.SecurityProviderServiceConnector;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Subclasses choose which service calls supply aliases, certificates and chains; this class turns
 * that data into Certificate objects and manages binding.
 */
public abstract class KeyStoreServiceBase {
    private final String providerName;
    protected SecurityProviderServiceConnector service;

    public KeyStoreServiceBase(final Context context, final String providerName) {
        this.providerName = providerName;
        service = new SecurityProviderServiceConnector(context);
    }

    /**
     * Lists all the aliases in the current keystore.
     *
     * @return list of aliases
     * @throws RemoteException
     */
    public abstract List<String> listAliases() throws RemoteException;

    /**
     * retrieve the encoded certificate for this alias
     *
     * @param alias alias name to get certificate for
     * @return certificate in der format
     * @throws RemoteException
     */
    public abstract byte[] getEncodedCertificate(final String alias) throws RemoteException;

    /**
     * retrieve the encoded certificate chain for this alias
     *
     * @param alias alias name to get certificate chain for
     * @return list of base64 encoded der certificates
     * @throws RemoteException
     */
    public abstract List<String> getEncodedCertificateChain(final String alias) throws RemoteException;

    /**
     * Bind and wait for service to be available
     */
    public void bindService() throws InterruptedException, TimeoutException {
        try {
            // Binds only once, but always waits, so a second caller also blocks until the
            // connection is ready.
            if (!service.isBound()) {
                service.bind(providerName);
            }
            // Waits at most 10 seconds; on timeout or interrupt the service is unbound before the
            // exception is rethrown.
            service.awaitBind(10, TimeUnit.SECONDS);
        } catch (InterruptedException | TimeoutException e) {
            service.unbind();
            Logger2.logError("unable to bind to service");
            throw e;
        }
    }

    /**
     * Extract certificate from service and return it.
     *
     * @param alias alias name to retrieve the certificate for
     * @return certificate uploaded in the provider backing the given alias.
     * @throws RemoteException invoking interface
     */
    public Certificate getCertificate(final String alias) throws RemoteException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        byte[] der = getEncodedCertificate(alias);
        // A null result from getEncodedCertificate makes the stream constructor throw
        // NullPointerException, not CertificateException.
        return cf.generateCertificate(new ByteArrayInputStream(der));
    }

    public void disconnect() {
        Logger2.logDebug("SecurityProviderKeyStore", "finish");
        service.unbind();
    }

    /**
     * Extract certificate chain from service and return it.
     *
     * @param alias alias name to retrieve the certificate chain for
     * @return certificate chain uploaded in the provider backing the given alias.
     * @throws RemoteException invoking interface
     */
    public Certificate[] getCertificateChain(final String alias)
            throws RemoteException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        List<String> encodedCerts = getEncodedCertificateChain(alias);
        // The array is sized from the list, so an empty list gives an empty chain, never null.
        Certificate[] certs = new Certificate[encodedCerts.size()];
        int index = 0;
        for (String encodedCert : encodedCerts) {
            // Base64.DEFAULT accepts line breaks, so wrapped PEM-style bodies decode as well.
            byte[] der = Base64.decode(encodedCert, Base64.DEFAULT);
            final X509Certificate cert =
                    (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(der));
            certs[index++] = cert;
        }
        return certs;
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        disconnect();
    }
}

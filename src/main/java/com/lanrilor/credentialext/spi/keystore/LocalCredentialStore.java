/*
 * Answers the abstract lookups of KeyStoreServiceBase through the shared service connector:
 * aliases from listAliases, one DER certificate from loadCertificate, and the chain from
 * listSignatureKeys.
 */
package com.lanrilor.credentialext.spi.keystore;

import android.content.Context;
import android.os.RemoteException;

import java.util.List;

/**
 * Credential store that reads aliases and certificates through the security provider service.
 */
public class LocalCredentialStore extends KeyStoreServiceBase {

    public LocalCredentialStore(final Context context, final String providerName) {
        super(context, providerName);
    }

    @Override
    public List<String> listAliases() throws RemoteException {
        return service.listAliases();
    }

    @Override
    public byte[] getEncodedCertificate(final String alias) throws RemoteException {
        return service.loadCertificate(alias);
    }

    @Override
    public List<String> getEncodedCertificateChain(final String alias) throws RemoteException {
        // The base class Base64-decodes each string and parses it as X.509, so every element must
        // be Base64 DER.
        return service.listSignatureKeys(alias);
    }
}

package com.lanrilor.credentialext.spi.keystore;

import android.content.Context;
import android.os.RemoteException;

import java.util.List;

public class RemoteCredentialStore extends KeyStoreServiceBase {

    public RemoteCredentialStore(final Context context, final String providerName) {
        super(context, providerName);
    }

    @Override
    public List<String> listAliases() throws RemoteException {
        // Aliases here are the entries returned by listProviders, not key store aliases.
        return service.listProviders();
    }

    @Override
    public byte[] getEncodedCertificate(final String alias) throws RemoteException {
        return service.loadSecret(alias);
    }

    @Override
    public List<String> getEncodedCertificateChain(final String alias) throws RemoteException {
        // The result must be Base64 DER strings in chain order, as getCertificateChain in the base
        // class expects.
        return service.listCertificates(alias);
    }
}

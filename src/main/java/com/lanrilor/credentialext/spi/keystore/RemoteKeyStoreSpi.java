/*
 * Read-only KeyStoreSpi over a KeyStoreServiceBase. The constructor binds the service and blocks
 * until it is available. Each alias query refetches the list from the service, and certificate
 * lookups use the service's X.509 parsing. engineGetKey returns a key object that carries only the
 * alias. Writes and entry-type queries throw, both loads and the LoadStoreParameter store are
 * no-ops, and finalization disconnects the service.
 */
package com.lanrilor.credentialext.spi.keystore;

import android.os.RemoteException;

import com.lanrilor.credentialext.util.Logger2;
import com.lanrilor.credentialext.spi.RSAPrivateKey;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Implementation of
 * {@link KeyStoreSpi} that forwards lookups to the
 * key store service supplied by its implementing classes.
 * <p>
 * {@link #engineGetKey} returns an implementation of {@link com.lanrilor.credentialext.spi.RSAPrivateKey}
 * that only carries the alias.
 * <p/>
 * Most of the methods are not supported as this implementation is read only in nature.
 */
public abstract class RemoteKeyStoreSpi extends KeyStoreSpi {

    /**
     * The service connection is opened in the constructor and closed in finalize.
     */
    private final KeyStoreServiceBase service;

    public RemoteKeyStoreSpi(KeyStoreServiceBase service) {
        this.service = service;
        try {
            // Waits up to the base class's 10-second bind timeout. On failure the base unbinds,
            // and construction fails with IllegalStateException instead of producing an
            // unconnected SPI.
            this.service.bindService();
        } catch (InterruptedException | TimeoutException e) {
            throw new IllegalStateException("could not connect to remote key store", e);
        }
    }

    private List<String> fetchAliases() {
        // Defaults to an empty list, so a RemoteException looks to callers like a store with no
        // aliases.
        List<String> aliases = Collections.emptyList();
        try {
            aliases = service.listAliases();
        } catch (RemoteException e) {
            Logger2.logError("RemoteKeyStoreSpi", "could not get aliases", e);
        }
        return aliases;
    }

    @Override
    public Enumeration<String> engineAliases() {
        // The aliases are copied into an ArrayList so the enumeration walks a snapshot;
        // IteratorEnumeration casts each element to String.
        Iterator<String> iterator = new ArrayList<>(fetchAliases()).iterator();
        return new IteratorEnumeration(this, iterator);
    }

    @Override
    public boolean engineContainsAlias(final String alias) {
        // Each call makes a fresh remote round trip; nothing is cached.
        return fetchAliases().contains(alias);
    }

    @Override
    public void engineDeleteEntry(final String alias) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean engineEntryInstanceOf(String alias, Class<? extends KeyStore.Entry> entryClass) {
        // The inherited default checks engineIsCertificateEntry or engineIsKeyEntry for the
        // standard entry types, and both throw UnsupportedOperationException here.
        return super.engineEntryInstanceOf(alias, entryClass);
    }

    @Override
    public Certificate engineGetCertificate(final String alias) {
        Certificate certificate = null;
        try {
            // Returns null when the remote call or the X.509 parsing fails; the error is only
            // logged.
            certificate = service.getCertificate(alias);
        } catch (RemoteException | CertificateException e) {
            Logger2.logError("could not get certificate for alias " + alias, e);
        }
        return certificate;
    }


    @Override
    public String engineGetCertificateAlias(final Certificate certificate) {
        // not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public Certificate[] engineGetCertificateChain(final String alias) {
        Certificate[] certificate = null;
        try {
            certificate = service.getCertificateChain(alias);
        } catch (RemoteException | CertificateException e) {
            Logger2.logError("could not get certificate for alias " + alias, e);
        }
        return certificate;
    }

    @Override
    public Date engineGetCreationDate(final String alias) {
        // The service exposes no creation time, so this is always null.
        return null;
    }

    @Override
    public KeyStore.Entry engineGetEntry(final String alias,
                                         final KeyStore.ProtectionParameter protParam) throws KeyStoreException {
        // Throws KeyStoreException rather than UnsupportedOperationException, matching the checked
        // exception the signature declares.
        throw new KeyStoreException("not supported operation");
    }

    /**
     * Note, does not validate if the alias match is valid at the content provider interface.
     * @param alias alias of the key
     * @param password unused
     * @return instance of {@link AliasPrivateKey}
     */
    @Override
    public Key engineGetKey(final String alias, final char[] password) {
        // Makes no service call, so any alias string, existing or not, yields a key object.
        // Signing code must resolve it through getAlias().
        return new AliasPrivateKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(final String alias) {
        // not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean engineIsKeyEntry(final String alias) {
        // not supported
        throw new UnsupportedOperationException();
    }

    /**
     * A no-op, so KeyStore.load(null, null) succeeds and marks the KeyStore initialized; the
     * connection already exists from the constructor.
     */
    @Override
    public void engineLoad(final InputStream stream, final char[] password) {
        // loading not supported
    }

    @Override
    public void engineLoad(KeyStore.LoadStoreParameter loadStoreParameter) {
        // nothing to perform here
    }

    @Override
    public void engineSetCertificateEntry(final String alias,
                                          final Certificate cert) {
        // not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetEntry(final String alias, final KeyStore.Entry entry,
                               final KeyStore.ProtectionParameter protParam) throws KeyStoreException {
        throw new KeyStoreException("not supported operation");
    }

    @Override
    public void engineSetKeyEntry(final String alias, final Key key,
                                  final char[] password, final Certificate[] chain) {
        // not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(final String alias, byte[] key,
                                  final Certificate[] chain) {
        // not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public int engineSize() {
        // The size comes from a remote fetch each time; it is 0 when that fetch fails.
        return fetchAliases().size();
    }

    @Override
    public void engineStore(final OutputStream stream, final char[] password) {
        // not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineStore(KeyStore.LoadStoreParameter loadStoreParameter) {
        // nothing to do
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger2.logDebug("RemoteKeyStoreSpi", "finalize");
        // Unbinds the connector when this SPI is collected.
        service.disconnect();
    }

    /**
     * A handle that holds no key material: the algorithm is fixed to "RSA", and both the encoding
     * and the format are null.
     */
    private static class AliasPrivateKey implements RSAPrivateKey {

        final String alias;

        /**
         * Constructor accepting the alias being used.
         *
         * @param alias alias name being used to locate the private key
         */
        AliasPrivateKey(final String alias) {
            this.alias = alias;
        }

        @Override
        public String getAlias() {
            return alias;
        }

        @Override
        public String getAlgorithm() {
            return "RSA";
        }

        @Override
        public byte[] getEncoded() {
            // Null because no key bytes are held or exported.
            return null;
        }

        @Override
        public String getFormat() {
            return null;
        }
    }
}

/*
 * Registers a Signature service, a Cipher service and two KeyStore types under one JCA provider.
 * Each nested class takes its Context and alias from the static Config in its constructor, so
 * config must be non-null before the framework creates any of them. Signing goes through
 * RemoteRsaSignature. Both KeyStore types use RemoteKeyStoreSpi but wrap different stores, one
 * remote and one local.
 */
package com.lanrilor.credentialext.spi.provider;

import android.content.Context;

import com.lanrilor.credentialext.spi.signature.RemoteRsaSignature;
import com.lanrilor.credentialext.spi.cipher.CredentialCipherSpi;
import com.lanrilor.credentialext.spi.keystore.LocalCredentialStore;
import com.lanrilor.credentialext.spi.keystore.RemoteCredentialStore;
import com.lanrilor.credentialext.spi.keystore.RemoteKeyStoreSpi;

import java.security.Provider;

public class LanriLorSecurityProvider extends Provider {

    /**
     * Read by every nested constructor below; while it is null, each of those constructors throws
     * NullPointerException.
     */
    private static Config config;

    /**
     * Creates a new instance of {@link LanriLorSecurityProvider}.
     */
    public LanriLorSecurityProvider() {
        super("LanriLorSecurityProvider", 1.0, "LanriLor Security");
        put("Signature.LanriLorDerivedCredentials", SignatureService.class.getName());
        put("Cipher.LanriLorDerivedCredentials", CipherService.class.getName());

        put("KeyStore.LanriLorDerivedCredentialsSignature", SignatureKeyStore.class.getName());
        // This KeyStore name is backed by a LocalCredentialStore even though it goes through
        // RemoteKeyStoreSpi.
        put("KeyStore.LanriLorDerivedCredentialsCipher", LanriLorSecurityProvider.CipherKeyStore.class.getName());

    }


    /**
     * Manages a {@link RemoteRsaSignature}.
     */
    public static class SignatureService extends RemoteRsaSignature {
        public SignatureService() {

            // Context and alias are copied from config at construction, so later changes to config
            // do not reach an instance that already exists.
            super(config.getContext(), config.getAlias());
        }
    }

    /**
     * Manages a {@link CredentialCipherSpi}.
     */
    public static class CipherService extends CredentialCipherSpi{
        public CipherService(){
            super(config.getContext(), config.getAlias());
        }
    }


    /**
     * Manages the {@link RemoteCredentialStore}.
     */
    public static class SignatureKeyStore extends RemoteKeyStoreSpi {
        /**
         * Initializes this instance.
         */
        public SignatureKeyStore() { super(new RemoteCredentialStore(config.getContext(), config.getAlias())); }

    }

    public static class CipherKeyStore extends RemoteKeyStoreSpi {
        public CipherKeyStore() { super(new LocalCredentialStore(config.getContext(), config.getAlias())); }

    }

    /**
     * Supplies the Context and alias that every service of this provider is built with.
     */
    public interface Config {
        Context getContext();
        String getAlias();
    }
}

/*
 * Implements a JCA Signature whose signing is done by a separate service. initSign opens a
 * SignatureSession, update streams the data into that session, and sign waits for the service's
 * reply. Verification is handed to a locally created SHA256withRSA Signature. Each update goes to
 * whichever of session and verifier is non-null, and each is cleared after one sign or verify, so
 * every operation needs its own init call.
 */
package com.lanrilor.credentialext.spi.signature;

import android.content.Context;

import com.lanrilor.credentialext.spi.RSAPrivateKey;

import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.concurrent.TimeUnit;

public class RemoteRsaSignature extends SignatureSpi {

    /**
     * Held weakly; if the context has been collected by initSign, the session is built with a null
     * context.
     */
    private final WeakReference<Context> contextRef;
    private final String alias;
    private SignatureSession session;
    private Signature verifier;

    public RemoteRsaSignature(Context context, String alias) {
        this.contextRef = new WeakReference<>(context);
        this.alias = alias;
    }

    @Override
    protected Object engineGetParameter(String s) {
        return null;
    }

    @Override
    protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
        // Only this package's RSAPrivateKey type carries the alias the service uses to choose the
        // key, so any other key is rejected before a connection is opened.
        if (!(key instanceof com.lanrilor.credentialext.spi.RSAPrivateKey)) {
            throw new InvalidKeyException(
                    "private key must implement " + RSAPrivateKey.class);
        }
        session = new SignatureSession(contextRef.get(), alias, ((com.lanrilor.credentialext.spi.RSAPrivateKey)key).getAlias());
        // connect binds the service and sends the request, so bytes from later update calls flow
        // to the service as they are written.
        session.connect();
    }

    @Override
    protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
        try {
            // A new platform SHA256withRSA instance is made on each initVerify.
            // NoSuchAlgorithmException is rethrown as InvalidKeyException, the only checked
            // exception this method declares.
            verifier = Signature.getInstance("SHA256withRSA");
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidKeyException("could not create signature for verify", e);
        }
    }

    @Override
    protected void engineSetParameter(String s, Object o) {
        // Every parameter set is refused with InvalidParameterException, which is unchecked.
        throw new InvalidParameterException();
    }

    @Override
    protected byte[] engineSign() throws SignatureException {
        try {
            // Blocks for up to five minutes on the service's callback. The finally closes and
            // drops the session whether the wait ends in a signature, an error or a timeout, so
            // the next sign needs a new initSign.
            return session.awaitSignature(5, TimeUnit.MINUTES);
        } finally {
            session.close();
            session = null;
        }
    }

    @Override
    protected void engineUpdate(byte b) throws SignatureException {
        // When both a session and a verifier are active, the same bytes go to both.
        if (session != null) { session.writeByte(b); }
        if (verifier != null) { verifier.update(b); }
    }

    @Override
    protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
        if (session != null) { session.writeBytes(b, off, len); }
        if (verifier != null) { verifier.update(b, off, len); }
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
        // The verifier is null before initVerify and again after each verify call.
        if (verifier == null) {
            throw new SignatureException("init verify not called");
        }
        try {
            return verifier.verify(sigBytes);
        } finally {
            // Cleared even when verify throws, so every verification needs its own initVerify.
            verifier = null;
        }
    }

}

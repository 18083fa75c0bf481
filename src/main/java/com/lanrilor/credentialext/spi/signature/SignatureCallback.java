/*
 * Binder callback that hands the remote service's reply back to one SignatureSession. It stores a
 * (signature, message) pair with only one half set, then counts down the session's latch, which
 * wakes awaitSignature.
 */
package com.lanrilor.credentialext.spi.signature;

import android.support.v4.util.Pair;

import com.lanrilor.credentialext.service.ISignatureCallback;

class SignatureCallback extends ISignatureCallback.Stub {
    final SignatureSession owner;

    SignatureCallback(SignatureSession sig) {
        this.owner = sig;
    }

    @Override
    public void onSignatureMessage(String msg) {
        owner.result.set(new Pair<>(null, msg));
        owner.latch.countDown();
    }

    @Override
    public void onSignatureData(byte[] signature) {
        owner.result.set(new Pair<>(signature, null));
        owner.latch.countDown();
    }
}

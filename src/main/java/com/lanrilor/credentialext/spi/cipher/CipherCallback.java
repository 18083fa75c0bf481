/*
 * Binder callback the cipher service calls with its result: each method stores a (data, error)
 * pair in the session's shared response reference and counts down its latch, releasing the thread
 * waiting in finish.
 */
package com.lanrilor.credentialext.spi.cipher;

import android.support.v4.util.Pair;

import com.lanrilor.credentialext.service.ICipherCallback;

/**
 * Receives results from the cipher service and hands them to the session.
 */
class CipherCallback extends ICipherCallback.Stub
{

    final CipherSession session;

    CipherCallback(CipherSession session)
    {
        this.session = session;
    }


    @Override
    public void onCipherError(String error)
    {
        session.response.set(new Pair<byte[], String>(null, error));
        session.latch.countDown();

    }

    @Override
    public void onCipherData(byte[] bytes)
    {
        // A later call overwrites any earlier pair, so finish reads the most recent one.
        session.response.set(new Pair<byte[], String>(bytes, null));
        session.latch.countDown();

    }

    @Override
    public void onCipherFinished(byte[] bytes)
    {
        session.response.set(new Pair<byte[], String>(bytes, null));
        session.latch.countDown();
    }
}

/*
 * Runs one remote signing request. connect binds to the security provider service, opens a pipe,
 * and sends the key name, the pipe's read end and a callback. writeByte and writeBytes stream the
 * data to be signed into the pipe. awaitSignature closes the stream to mark the end of the data,
 * then waits on a latch until the callback stores a result. Calls must come in that order, because
 * pipeStream and latch are only created in connect. Every failure path, and close, unbinds the
 * service.
 */
package com.lanrilor.credentialext.spi.signature;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.lanrilor.credentialext.KeyStoreExecutors;
import com.lanrilor.credentialext.service.ISignatureCallback;
import com.lanrilor.credentialext.service.SecurityProviderServiceConnector;
import com.lanrilor.credentialext.spi.PipeCopier;
import com.lanrilor.credentialext.util.Logger2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

class SignatureSession {

    /**
     * Set by SignatureCallback on a binder thread. first holds the signature and second an error
     * message, and only one of them is non-null.
     */
    final AtomicReference<Pair<byte[], String>> result = new AtomicReference<>();
    private final String alias;
    private final String keyName;
    private final ISignatureCallback.Stub callback;
    private SecurityProviderServiceConnector service;

    private OutputStream pipeStream;
    /**
     * Created in connect with a count of one, so the first callback alone releases awaitSignature.
     */
    CountDownLatch latch;
    private ParcelFileDescriptor readPipe;

    SignatureSession(Context context, String alias, String keyName) {
        this.alias = alias;
        service = new SecurityProviderServiceConnector(context);

        this.keyName = keyName;
        this.callback = new SignatureCallback(this);
    }

    private void fail(String msg) throws SignatureException {
        failWithCause(msg, null);
    }

    private void failWithCause(String msg, Throwable e) throws SignatureException {
        service.unbind();
        if (e == null) {
            throw new SignatureException(msg);
        }
        throw new SignatureException(msg, e);
    }

    /**
     * createReliablePipe needs API level 19. A PipeCopier task on the shared executor gets the
     * PipedOutputStream and the write end p[1], and connect passes the read end p[0] to the
     * service.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void openPipe() throws IOException {
        ParcelFileDescriptor[] p = ParcelFileDescriptor.createReliablePipe();
        PipedOutputStream output = new PipedOutputStream();
        readPipe = p[0];
        pipeStream = output;
        KeyStoreExecutors.getExecutor().submit(new PipeCopier(output, p[1]));
    }

    void connect() throws InvalidKeyException {
        try {
            // make sure we're bound
            if (!service.isBound()) {
                // bind is called only when the service is not already bound, but awaitBind still
                // waits up to ten seconds in both cases; a timeout arrives as TimeoutException.
                service.bind(alias);
            }
            service.awaitBind(10, TimeUnit.SECONDS);

            // open pipe
            openPipe();

            // send request to server
            latch = new CountDownLatch(1);
            // The latch must exist before sign is sent, because the callback can arrive on another
            // thread before this call returns.
            service.sign(keyName, readPipe, callback);
        } catch (IOException | InterruptedException | TimeoutException | RemoteException e) {
            // Every failure unbinds first and is then reported as InvalidKeyException, the checked
            // exception engineInitSign declares.
            service.unbind();
            throw new InvalidKeyException("could not connect to security provider", e);
        }
    }

    void writeByte(byte b) throws SignatureException {
        try {
            pipeStream.write(b);
        } catch (IOException e) {
            // failWithCause unbinds the service and always throws, so a failed write ends the
            // session's connection.
            failWithCause("could not update", e);
        }
    }

    void writeBytes(byte[] b, int off, int len) throws SignatureException {
        try {
            pipeStream.write(b, off, len);
        } catch (IOException e) {
            failWithCause("could not update", e);
        }
    }

    byte[] awaitSignature(int timeout, TimeUnit timeoutUnit) throws SignatureException {
        try {
            // close the pipe
            try {
                // Closing the stream ends the data the service reads. pipeStream is then nulled so
                // that close does not close it a second time.
                pipeStream.close();
            } catch (IOException e) {
                failWithCause("could not complete signature check", e);
            } finally {
                pipeStream = null;
            }

            byte[] response = null;

            try {
                // Waits for the service callback, fails on timeout.
                if (!latch.await(timeout, timeoutUnit)) {
                    // fail always throws, so a timeout never reaches the result check below.
                    fail("timeout while waiting to complete signature check");
                }
                //decide on the response,
                Pair<byte[], String> res = result.get();
                // For example, an error callback with "denied" stores (null, "denied") and ends
                // here in a SignatureException, while a data callback stores (bytes, null) and the
                // bytes are returned.
                if (res == null) {
                    throw new SignatureException("no signature response");
                }
                response = res.first;
                String msg = res.second;
                if (!TextUtils.isEmpty(msg)){
                    throw new SignatureException("signature error response: " + msg);
                }
            } catch (InterruptedException e) {
                failWithCause("interrupted while trying to complete signature check", e);
            }
            return response;
        } finally {
            // Unbinds on every path, including the exceptions thrown above.
            close();
        }
    }

    void close() {
        // pipeStream is null once awaitSignature has closed it, so only an unfinished session
        // closes the stream here; close errors are logged, not thrown.
        if (pipeStream != null) {
            try {
                pipeStream.close();
            } catch (IOException e) {
                Logger2.logError("SignatureManager", "exception closing signature output", e);
            }
        }
        service.unbind();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

}

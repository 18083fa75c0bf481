package com.lanrilor.credentialext.spi.cipher;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.lanrilor.credentialext.KeyStoreExecutors;
import com.lanrilor.credentialext.util.Logger2;
import com.lanrilor.credentialext.service.ICipherCallback;
import com.lanrilor.credentialext.service.SecurityProviderServiceConnector;
import com.lanrilor.credentialext.spi.PipeCopier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.security.InvalidKeyException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

/**
 * A CipherSession holds the state of one cipher operation run by the security
 * provider service.
 * <p/>
 * Input is written into a local pipe whose data is copied into a reliable pipe
 * read by the service. The result comes back through a callback, which stores it
 * and releases the waiting caller.
 */
public class CipherSession
{
    /**
     * Written by the callback on a binder thread and read by the waiting caller, so it is held
     * atomically.
     */
    final AtomicReference<Pair<byte[], String>> response = new AtomicReference<>();
    private final String serviceName;
    private SecurityProviderServiceConnector service;
    private OutputStream pipeWriter;

    /**
     * Read end of the pipe handed to the service
     */
    private ParcelFileDescriptor readDescriptor;
    /**
     * Collects the results received from the service
     */
    private ByteArrayOutputStream buffer;
    private final ICipherCallback.Stub callback;

    private final String keyAlias;
    private byte[] keyData;
    private String algorithm;
    private byte[] remainder;
    private int mode;
    /**
     * Replaced by every start, so each operation waits on its own single count.
     */
    CountDownLatch latch;

    public CipherSession(Context presetContext, String bindingAction, String keyAlias, byte[] keyData, String algorithm, int mode)
    {
        this.serviceName = bindingAction;
        this.service = new SecurityProviderServiceConnector(presetContext);
        this.keyAlias = keyAlias;
        this.algorithm = algorithm;
        this.mode = mode;
        this.keyData = keyData;
        /*
         * this callback is used by the CIPHER service to hand data over to our
         * handler. it stores the response data and then counts down
         * the latch.
         */
        callback = new CipherCallback(this);
    }

    /**
     * failure handler for cipher session errors
     *
     * @param error - An error String which will be thrown
     */
    private void fail(String error)
    {
        fail(error, null);
    }

    /**
     * failure handler for cipher session errors
     *
     * @param error -- An error String which will be thrown
     * @param t     -- The exception that caused the error
     */
    private void fail(String error, Throwable t)
    {
        service.unbind();
        if (t == null)
        {
            throw new IllegalStateException(error);
        }
        throw new IllegalStateException(error, t);
    }

    /**
     * Creates a reliable pipe whose read end is handed to the service, and starts
     * copying from a local piped stream into its write end.
     *
     * @throws IOException -- Any I/O error which occurs
     */
    private void openPipe() throws IOException
    {
        // Index zero is the read end passed to the service, index one the write end filled by the
        // copier.
        ParcelFileDescriptor[] tmpDescriptors = ParcelFileDescriptor.createReliablePipe();
        PipedOutputStream out = new PipedOutputStream();
        readDescriptor = tmpDescriptors[0];
        pipeWriter = out;

        ParcelFileDescriptor writeDescriptor = tmpDescriptors[1];
        // The copy runs on another thread so writes into the local pipe can proceed while the
        // service reads.
        KeyStoreExecutors.getExecutor().submit(new PipeCopier(out, writeDescriptor));
    }

    /**
     * Binds to the security provider and starts the cipher operation.
     *
     * @throws InvalidKeyException - when the security provider could not be reached
     */
    void start() throws InvalidKeyException
    {
        try
        {
            if (!service.isBound())
            {
                service.bind(serviceName);
            }
            // leave some room for startup even on slow systems
            service.awaitBind(10, TimeUnit.SECONDS);
            buffer = new ByteArrayOutputStream();
            openPipe();
            latch = new CountDownLatch(1);
            // results arrive through the callback
            if (mode == Cipher.DECRYPT_MODE)
            {
                service.encrypt(keyAlias, algorithm, readDescriptor, callback);
            } else
            {
                service.decrypt(keyData, algorithm, readDescriptor, callback);
            }
        } catch (IOException | InterruptedException | TimeoutException | RemoteException e)
        {
            // Any failure while connecting unbinds before rethrowing, so no binding is left
            // behind.
            service.unbind();
            throw new InvalidKeyException("could not connect to security provider", e);
        }
    }

    /**
     * Sends data from the client application to the security provider.
     *
     * @param input
     * @param offset
     * @param len
     */
    void write(byte[] input, int offset, int len)
    {
        try
        {
            pipeWriter.write(input, offset, len);
            // Only the span starting at index zero is considered; the kept bytes start one past
            // len, so with input of 5 bytes and len 4 the array holds 1 byte of which none is
            // filled.
            if (len < input.length)
            {
                //there is remainder
                remainder = new byte[input.length - len];
                for (int i = len + 1, file = 0; i < input.length; i++)
                {
                    remainder[file++] = input[i];
                }
            }
        } catch (IOException e)
        {
            fail("could not update", e);
        }
    }

    /**
     * finishes the cipher session.
     * <p/>
     * This first closes the sender pipe, then waits for the service to deliver the
     * result, which is also kept in the internal buffer.
     *
     * @param timeout -- The maximum time to wait
     * @param unit    -- The TimeUnit to wait on
     * @return A byte[] of the result
     */
    byte[] finish(int timeout, TimeUnit unit)
    {
        try
        {
            try
            {
                // Closing the writer ends the copier's loop, which closes the service's read end
                // and marks end of input.
                pipeWriter.close();
            } catch (IOException e)
            {
                fail("could not complete signature check", e);
            } finally
            {
                pipeWriter = null;
            }
            // The callback counts the latch down once, for data, finish or error alike.
            if (!latch.await(timeout, unit))
            {
                fail("timeout while waiting to complete signature check");
            }
            byte[] rv = null;
            Pair<byte[], String> data = response.get();
            if (data != null)
            {
                rv = data.first;
                // A non-empty error text wins over any data.
                if (!TextUtils.isEmpty(data.second))
                {
                    throw new IllegalStateException("signature error response: " + data.second);
                }
                buffer.write(rv);
            } else
            {
                throw new IllegalStateException("no signature response");
            }
            return rv;
        } catch (InterruptedException | IOException ex)
        {
            fail("interrupted while trying to complete signature check", ex);
        }
        finally
        {
            // Runs on every path, so each finish also unbinds the service.
            close();
        }
        // should never get here
        return null;
    }

    /**
     * Closes any resources associated with the CipherSession and unbinds from the service.
     */
    void close()
    {
        try
        {
            if (pipeWriter != null)
            {
                pipeWriter.close();
            }
            if (buffer != null)
            {
                buffer.close();
            }
        } catch (IOException e)
        {
            Logger2.logError("CipherManager", "exception closing signature output", e);
        }
        // Unbinding happens even when closing a stream failed.
        service.unbind();
    }

    /**
     * Throws if start was never called, since the buffer is only created there.
     */
    byte[] getOutput()
    {
        return buffer.toByteArray();
    }

    byte[] getRemainder()
    {
        return remainder;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        close();
    }
}

/*
 * CipherSpi that hands all work to a CipherSession, chosen by mode at init: decrypt needs an
 * alias-held RSAPrivateKey, encrypt sends the key's encoded bytes and algorithm. Each update or
 * doFinal runs a full round (start binds and opens the pipe, write sends input, finish waits up to
 * five minutes and closes). doFinal also drops the session, so another init is needed first.
 * Padding, wrap, unwrap and key size are not offered.
 */
package com.lanrilor.credentialext.spi.cipher;

import android.content.Context;

import com.lanrilor.credentialext.util.Logger2;
import com.lanrilor.credentialext.spi.RSAPrivateKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * Cipher that hands the actual work to the security provider service
 * through a {@link CipherSession}.
 */
public abstract class CredentialCipherSpi extends CipherSpi
{
    /**
     * Binding action handed to each new session.
     */
    private final String serviceName;
    /**
     * Weak, so the cipher does not keep the Context alive; whatever get() returns, including null,
     * is passed to the session.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Set by engineInit; set back to null by any doFinal that ran a round.
     */
    private CipherSession session;


    public CredentialCipherSpi(Context context, String packageName)
    {
        this.contextRef = new WeakReference<Context>(context);
        this.serviceName = packageName;
    }


    @Override
    protected int engineDoFinal(ByteBuffer byteBuffer, ByteBuffer outBuffer) throws IllegalBlockSizeException
    {
        // Stays empty when no round runs, so the return value then counts only buffered output.
        byte[] signature = new byte[0];

        // The session buffer is replaced in each start, so this holds only the most recent round's
        // result, such as a preceding engineUpdate, and assumes start has already run once.
        byte[] buffered = session.getOutput();
        outBuffer.put(buffered);

        // With no ByteBuffer the remainder recorded by an earlier write is used; otherwise the
        // whole backing array, regardless of position and limit.
        byte[] data = byteBuffer == null ? session.getRemainder() : byteBuffer.array();
        if (session != null && data != null && data.length > 0)
        {
            {
                try
                {
                    session.start();
                    session.write(data, 0, data.length - 1);
                    // finish throws IllegalStateException on timeout, an error reply or no reply,
                    // and that passes through unchanged.
                    signature = session.finish(5, TimeUnit.MINUTES);
                    outBuffer.put(signature);
                } catch (InvalidKeyException e)
                {
                    // Connection failures from start are rethrown as the only checked exception
                    // this method may declare.
                    throw new IllegalBlockSizeException("unable to execute " + e.getLocalizedMessage());
                } finally
                {
                    // finish already closes, but this also covers failures in start or write;
                    // nulling forces a new engineInit.
                    session.close();
                    session = null;
                }
            }
        }
        // Example: 3 buffered bytes and a 4-byte result return 7.
        return buffered.length + signature.length;
    }

    @Override
    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws IllegalBlockSizeException
    {

        byte[] buffered;
        // if the inputLen is 0 the data is cached in the byte array
        if (input == null || inputLen == 0)
        {
            buffered = session.getRemainder();
        } else
        {
            // The whole array is used; inputOffset and inputLen are not applied.
            buffered = input;
        }
        byte[] signature = new byte[0];
        if (session != null && buffered != null && buffered.length > 0)
        {
            try
            {
                session.start();
                session.write(buffered, 0, buffered.length - 1);
                signature = session.finish(5, TimeUnit.MINUTES);
                // Result bytes are added to the existing output bytes, wrapping modulo 256: an
                // output byte 0x10 and a result byte 0x05 give 0x15.
                for (int i = outputOffset, index = 0; i < signature.length; i++)
                {
                    output[i] = (byte) (output[i] + signature[index++]);
                }

            } catch (InvalidKeyException e)
            {
                throw new IllegalBlockSizeException("unable to execute " + e.getLocalizedMessage());
            } finally
            {
                session.close();
                session = null;
            }
        }

        // Counts only the result of this round, not any earlier buffered output.
        return signature.length;
    }


    @Override
    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException
    {
        // Earlier output comes first and this round's result is appended after it: buffered {1,2}
        // and result {3} give {1,2,3}.
        byte[] buffered = session.getOutput();

        byte[] result;
        if (input == null || inputLen == 0)
        {
            result = session.getRemainder();
        } else
        {
            result = input;
        }
        // With no input and no remainder, only the earlier buffered output is returned.
        if (session != null && result != null && result.length > 0)
        {
            try
            {
                session.start();
                session.write(result, 0, result.length - 1);
                result = session.finish(5, TimeUnit.MINUTES);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                stream.write(buffered);
                stream.write(result);
                buffered = stream.toByteArray();
            } catch (IOException | InvalidKeyException e)
            {
                // IOException is declared by OutputStream.write(byte[]) and wrapped together with
                // connection failures.
                throw new IllegalBlockSizeException("unable to execute " + e.getLocalizedMessage());
            } finally
            {
                session.close();
                session = null;
            }
        }

        return buffered;
    }

    @Override
    protected int engineGetBlockSize()
    {
        // not a block cipher
        return 0;
    }

    @Override
    protected byte[] engineGetIV()
    {
        // No IV is used; an empty array is returned, not null.
        return new byte[0];
    }

    @Override
    protected int engineGetKeySize(Key key) throws InvalidKeyException
    {
        // Always throws, so callers asking for the key size get InvalidKeyException.
        throw new InvalidKeyException("Cannot get private key size ");
    }

    @Override
    protected int engineGetOutputSize(int inputLen)
    {
        return 0;
    }

    @Override
    protected AlgorithmParameters engineGetParameters()
    {
        return null;
    }

    @Override
    protected void engineInit(int opMode, Key key, AlgorithmParameters algorithmParameters, SecureRandom secureRandom) throws InvalidKeyException
    {
        // Decrypt passes the key alias with no key bytes; encrypt passes an empty alias with the
        // encoded key. Wrap and unwrap modes are rejected. The parameters and random source are
        // ignored.
        if (opMode == Cipher.DECRYPT_MODE)
        {
            if (!(key instanceof RSAPrivateKey))
            {
                throw new InvalidKeyException("private privateKey must implement " + RSAPrivateKey.class);
            }
            session = new CipherSession(contextRef.get(), serviceName, ((RSAPrivateKey) key).getAlias(), null, "RSA", opMode);

        } else if (opMode == Cipher.ENCRYPT_MODE)
        {
            session = new CipherSession(contextRef.get(), serviceName, "", key.getEncoded(), key.getAlgorithm(), opMode);

        } else
        {
            throw new InvalidKeyException("only valid keys are supported");
        }
    }

    @Override
    protected void engineInit(int opMode, Key key, SecureRandom secureRandom) throws InvalidKeyException
    {
        // Same mode handling as the AlgorithmParameters overload; the random source is ignored.
        if (opMode == Cipher.DECRYPT_MODE)
        {
            if (!(key instanceof RSAPrivateKey))
            {
                throw new InvalidKeyException("private privateKey must implement " + RSAPrivateKey.class);
            }
            session = new CipherSession(contextRef.get(), serviceName, ((RSAPrivateKey) key).getAlias(), null, "RSA", opMode);

        } else if (opMode == Cipher.ENCRYPT_MODE)
        {
            session = new CipherSession(contextRef.get(), serviceName, "", key.getEncoded(), key.getAlgorithm(), opMode);

        } else
        {
            throw new InvalidKeyException("only valid keys are supported");
        }
    }

    @Override
    protected void engineInit(int opMode, Key key, AlgorithmParameterSpec parameterSpec, SecureRandom secureRandom) throws InvalidKeyException
    {
        // Same mode handling again; the parameter spec is ignored.
        if (opMode == Cipher.DECRYPT_MODE)
        {
            if (!(key instanceof RSAPrivateKey))
            {
                throw new InvalidKeyException("private privateKey must implement " + RSAPrivateKey.class);
            }
            session = new CipherSession(contextRef.get(), serviceName, ((RSAPrivateKey) key).getAlias(), null, "RSA", opMode);

        } else if (opMode == Cipher.ENCRYPT_MODE)
        {
            session = new CipherSession(contextRef.get(), serviceName, "", key.getEncoded(), key.getAlgorithm(), opMode);

        } else
        {
            throw new InvalidKeyException("only valid keys are supported");
        }
    }


    @Override
    protected void engineSetMode(String algorithm) throws NoSuchAlgorithmException
    {
        // Only this exact mode name is accepted; a null name throws NullPointerException from
        // equals.
        if (!algorithm.equals("LanriLorDerivedCredentials"))
        {
            throw new NoSuchAlgorithmException("LanriLor whitelisted algorithm not used");
        }

    }

    /**
     * Padding is not supported.
     *
     * @param padding
     * @throws NoSuchPaddingException always
     */
    @Override
    protected void engineSetPadding(String padding) throws NoSuchPaddingException
    {
        throw new NoSuchPaddingException("Padding not supported");

    }

    @Override
    protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType) throws InvalidKeyException
    {
        // Key unwrapping is not offered.
        throw new InvalidKeyException("Cannot unwrap private key");
    }

    /**
     * Runs the whole backing array of the input through the service and puts
     * the result into the output buffer.
     */
    @Override
    protected int engineUpdate(ByteBuffer input, ByteBuffer outputBuffer) throws ShortBufferException
    {
        byte[] signature = new byte[0];
        // Before init no round runs: 0 is returned and outputBuffer is left unchanged.
        if (session != null)
        {
            {
                try
                {
                    // The session survives each update; start binds again only when the connector
                    // is no longer bound.
                    session.start();
                    session.write(input.array(), 0, input.array().length);
                    signature = session.finish(5, TimeUnit.MINUTES);
                    outputBuffer.put(signature);
                } catch (InvalidKeyException e)
                {
                    // Connection failure surfaces as the only checked exception this signature
                    // allows.
                    throw new ShortBufferException("unable to update " + e);
                }
            }
        }

        return signature.length;
    }

    /**
     * Adds the result to the output bytes and returns the length of the result.
     */
    @Override
    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException
    {
        byte[] signature = new byte[0];

        if (session != null)
        {
            try
            {
                session.start();
                // Only inputLen bytes from inputOffset go to the service; write may record a
                // remainder that a later doFinal with no input uses.
                session.write(input, inputOffset, inputLen);
                signature = session.finish(5, TimeUnit.MINUTES);
                for (int i = outputOffset, index = 0; i < signature.length; i++)
                {
                    // Same modulo-256 byte addition into the existing output as in doFinal.
                    output[i] = (byte) (output[i] + signature[index++]);
                }
            } catch (InvalidKeyException e)
            {
                throw new ShortBufferException("unable to execute " + e.getLocalizedMessage());
            }
        }
        return signature.length;
    }

    @Override
    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen)
    {
        if (session != null)
        {
            try
            {
                session.start();
                session.write(input, inputOffset, inputLen);
                // finish also stores this result in the session buffer, where a following doFinal
                // picks it up as earlier output.
                return session.finish(5, TimeUnit.MINUTES);
            } catch (InvalidKeyException e)
            {
                // Connection failures are logged and null is returned instead of throwing.
                Logger2.logError("CredentialsKeyStoreSpi", "error update " + e.getLocalizedMessage());
            }
        }

        return null;
    }

    @Override
    protected void engineUpdateAAD(ByteBuffer aadBuffer)
    {
        // Defers to the CipherSpi default, which throws UnsupportedOperationException.
        super.engineUpdateAAD(aadBuffer);
    }

    @Override
    protected void engineUpdateAAD(byte[] aad, int inputOffset, int inputLen)
    {
        // Defers to the CipherSpi default, which throws UnsupportedOperationException.
        super.engineUpdateAAD(aad, inputOffset, inputLen);
    }

    @Override
    protected byte[] engineWrap(Key key) throws InvalidKeyException
    {
        // Key wrapping is not offered.
        throw new InvalidKeyException("Cannot wrap private key");
    }
}

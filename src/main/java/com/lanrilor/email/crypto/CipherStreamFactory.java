/*
 * Wraps streams in AES counter-mode encryption keyed by the file key. Each encrypted stream
 * carries a 16-byte random IV in front of its cipher text: openEncryptingStream writes a fresh IV
 * and openDecryptingStream reads it back. Both open methods set the shared iv field and then build
 * the cipher from it, which is why they are synchronized.
 */
package com.lanrilor.email.crypto;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A CipherStreamFactory is used for creating encrypted and decrypted Cipher streams from a given key.
 **/
public class CipherStreamFactory {

    private final String algorithm = "AES";
    private final String transformation = "AES/CTR/NoPadding";
    /**
     * AES block size in bytes, which is also the length of the IV stored before each stream.
     */
    private final int blockSize = 16;

    private final SecretKeySpec key;
    /**
     * Replaced on every open; createDecryptCipher reads it, so it must be set just before that
     * call.
     */
    private IvParameterSpec iv;

    /**
     * Creates a new instance of the CipherStreamFactory
     **/
    public CipherStreamFactory(Context context) {
        // Uses the bytes of the file key String as the AES key; Cipher.init accepts only 16, 24 or
        // 32 bytes.
        this(new CipherKeyManager(context).getFileKey().getBytes());
    }

    CipherStreamFactory(byte[] fileKey) {
        key = new SecretKeySpec(fileKey, algorithm);
        // This IV is never used for a stream, because both open methods replace it before building
        // a cipher.
        iv = new IvParameterSpec(generateRandomBytes(blockSize));
    }

    // In CTR mode the same cipher both encrypts and decrypts.
    private Cipher createDecryptCipher() {
        Cipher cipher = null;
        // If getInstance or init throws, the exception is printed and null is returned.
        try {
            cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return cipher;
    }

    private byte[] generateRandomBytes(int numBytes) {
        SecureRandom r = new SecureRandom();
        byte[] randomBytes = new byte[numBytes];
        r.nextBytes(randomBytes);
        return randomBytes;
    }

    private byte[] readIv(InputStream encryptedStream) throws IOException {
        byte[] ivBytes = new byte[blockSize];
        int offset = 0;
        // read may return fewer bytes than asked, so this loops until 16 bytes arrive. If the
        // stream ends first, the rest of the IV stays zero.
        while (offset < blockSize) {
            int count = encryptedStream.read(ivBytes, offset, blockSize - offset);
            if (count < 0) {
                break;
            }
            offset += count;
        }
        return ivBytes;
    }

    // Each encrypted stream starts with its own IV, followed by the cipher text.
    public synchronized CipherInputStream openDecryptingStream(InputStream encryptedStream) {
        // If reading the IV throws, this zero-filled array is used as the IV.
        byte[] ivBytes = new byte[blockSize];
        try {
            ivBytes = readIv(encryptedStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        iv = new IvParameterSpec(ivBytes);
        // The returned stream starts right after the IV, because readIv has already consumed those
        // bytes.
        return new CipherInputStream(encryptedStream, createDecryptCipher());
    }

    public synchronized CipherOutputStream openEncryptingStream(OutputStream encryptedStream) {
        byte[] ivBytes = generateRandomBytes(blockSize);
        iv = new IvParameterSpec(ivBytes);
        try {
            // The IV is written unencrypted before any cipher text, so openDecryptingStream can
            // rebuild the same cipher; a write failure is only printed.
            encryptedStream.write(ivBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new CipherOutputStream(encryptedStream, createDecryptCipher());
    }
}

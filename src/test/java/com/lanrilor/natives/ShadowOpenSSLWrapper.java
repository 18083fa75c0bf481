/*
 * Implements OpenSSLWrapper's native crypto calls in Java for Robolectric runs, using JCA ciphers
 * and digests plus spongycastle for PBKDF2 and HMAC. Encryption goes through two AES-CBC paths:
 * one stores a random IV in front of its output, and one derives the IV from the key. Both accept
 * a key of any length by hashing odd sizes to 32 bytes. Failures are recorded in two static
 * fields, which the error getters report. The master-key calls share one private file: generating
 * or upgrading writes it, and the two retrieve calls each unwrap one half of it.
 */
package com.lanrilor.natives;

import android.content.Context;

import com.lanrilor.crypto.openssl.OpenSSLWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.macs.HMac;
import org.spongycastle.crypto.params.KeyParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the maker's native crypto library behind OpenSSLWrapper, which cannot be had: its
 * native methods done in Java (JCA and spongycastle), with its own formats. Robolectric loads it
 * as a shadow (see robolectric.properties). Natives that nothing on the app's jobs calls are left
 * to Robolectric's default (no result).
 */
@Implements(OpenSSLWrapper.class)
public class ShadowOpenSSLWrapper {

    /**
     * The mode value meaning encrypt; every other mode value decrypts, and the key-store reads
     * pass 0.
     */
    private static final int ENCRYPT = 1;
    private static final String MASTER_KEY_FILE = "native_master_key";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Hold the most recent failure set by fail; a later successful call leaves them unchanged.
     */
    private static String lastError = "";
    private static long lastErrorCode;

    /**
     * Keeps the context; the native libraries it would load are the stand-in itself.
     */
    @Implementation
    protected void __constructor__(Context context) {
        // Robolectric runs this in place of the real constructor, so the static application
        // context is set by reflection here instead.
        ReflectionHelpers.setStaticField(OpenSSLWrapper.class, "mAppContext", context);
    }

    private static SecretKeySpec aesKey(byte[] key) {
        // AES keys must be 16, 24 or 32 bytes long. Any other length, such as a 6-byte PIN, is
        // replaced by its 32-byte SHA-256 hash and therefore used as an AES-256 key.
        byte[] bytes = key.length == 16 || key.length == 24 || key.length == 32 ? key : sha256(key);
        return new SecretKeySpec(bytes, "AES");
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null so that a caller can write return fail(e) and hand null back as the result,
     * while the error getters then report this message and code 1.
     */
    private static byte[] fail(Exception e) {
        lastError = String.valueOf(e.getMessage());
        lastErrorCode = 1;
        return null;
    }

    /**
     * AES-CBC; the IV is written in front of the cipher text.
     */
    private static byte[] cipherRandomIv(byte[] data, byte[] key, int mode) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == ENCRYPT) {
                byte[] iv = new byte[16];
                RANDOM.nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(data);
                // The output is the IV followed by the cipher text; a 32-byte input pads to 48
                // bytes, giving 16 + 48 = 64 bytes in all.
                byte[] out = Arrays.copyOf(iv, iv.length + body.length);
                System.arraycopy(body, 0, out, iv.length, body.length);
                return out;
            }
            // A valid input holds at least the 16-byte IV plus one 16-byte block, so anything
            // under 32 bytes cannot be decrypted.
            if (data.length < 32) {
                return fail(new GeneralSecurityException("cipher text too short"));
            }
            // Any mode other than ENCRYPT reaches this point and decrypts, taking the IV from the
            // first 16 bytes.
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (GeneralSecurityException e) {
            return fail(e);
        }
    }

    @Implementation
    protected byte[] awByteCipherRandomIV(byte[] data, byte[] key, int mode) {
        return cipherRandomIv(data, key, mode);
    }

    /**
     * AES-CBC with an IV taken from the key, so equal input gives equal output.
     */
    @Implementation
    protected byte[] awByteCipher(byte[] data, byte[] key, int mode) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is the first 16 bytes of the SHA-256 hash of the raw key, while the key
            // itself still goes through aesKey.
            IvParameterSpec iv = new IvParameterSpec(Arrays.copyOf(sha256(key), 16));
            cipher.init(mode == ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, aesKey(key), iv);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return fail(e);
        }
    }

    @Implementation
    protected byte[] genPBKDF2(String password, byte[] salt, int iterations, int keyLength) {
        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA256Digest());
        generator.init(password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8),
                salt == null ? new byte[0] : salt, iterations);
        // The generator takes a length in bits, so keyLength bytes becomes keyLength * 8; a null
        // password or salt counts as empty, and the hash is SHA-256.
        return ((KeyParameter) generator.generateDerivedParameters(keyLength * 8)).getKey();
    }

    @Implementation
    protected byte[] awGenerateRandomByteArray(int length, byte[] seed) {
        SecureRandom random = new SecureRandom();
        // A given seed is mixed into this fresh generator; without one, the output relies on its
        // default seeding.
        if (seed != null) {
            random.setSeed(seed);
        }
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    private static MessageDigest digest(String algorithm) throws GeneralSecurityException {
        // Normalizes algorithm names: "sha256" becomes "SHA-256", "SHA-1" stays as it is, null or
        // empty means SHA-256, and names not starting with SHA, such as "MD5", pass through
        // unchanged.
        String name = algorithm == null ? "" : algorithm.toUpperCase();
        if (name.startsWith("SHA") && !name.startsWith("SHA-")) {
            name = "SHA-" + name.substring(3);
        }
        return MessageDigest.getInstance(name.isEmpty() ? "SHA-256" : name);
    }

    @Implementation
    protected byte[] awGenerateSeedHash(byte[] seed, String algorithm) {
        try {
            return digest(algorithm).digest(seed);
        } catch (GeneralSecurityException e) {
            return fail(e);
        }
    }

    @Implementation
    protected byte[] awGenerateFileHash(String filePath, String algorithm) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = digest(algorithm);
            byte[] buffer = new byte[8192];
            // Reads 8 KB at a time until read returns -1; an unreadable file or an unknown
            // algorithm goes through fail and yields null.
            for (int read; (read = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, read);
            }
            return digest.digest();
        } catch (IOException | GeneralSecurityException e) {
            return fail(e);
        }
    }

    @Implementation
    protected byte[] awGenerateHMACSHA(byte[] data, byte[] key, int length) {
        // Always computes HMAC-SHA256, whatever length is requested.
        HMac mac = new HMac(new SHA256Digest());
        mac.init(new KeyParameter(key == null ? new byte[0] : key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        // Truncates to length bytes, capped at the 32-byte MAC: a length of 20 gives the first 20
        // bytes, and 64 gives all 32.
        return Arrays.copyOf(out, Math.min(length, out.length));
    }

    @Implementation
    protected int awFipsModeSet(int mode) {
        // Reports success for every mode value without changing anything.
        return 1;
    }

    @Implementation
    protected String awGetErrorMsg() {
        return lastError;
    }

    @Implementation
    protected long awGetErrorCode() {
        return lastErrorCode;
    }

    @Implementation
    protected String awGetErrorMessage(long errorCode) {
        // The errorCode argument is not consulted; the last recorded message is returned.
        return lastError;
    }

    // The native key store: the master key is kept in a private file, wrapped once with a key
    // bound to this app install and once with the PIN hash.

    private static File keyFile(Context context) {
        // The store is one file in the app's files directory, shared by generateMasterKeyN,
        // handleAppUpgradeN and both retrieve calls.
        return new File(context.getFilesDir(), MASTER_KEY_FILE);
    }

    private static byte[] installKey(Context context) {
        // SHA-256 of the package name and the files-directory path gives 32 bytes, so aesKey uses
        // it directly, and it changes if either value changes.
        return sha256((context.getPackageName() + ":" + context.getFilesDir().getAbsolutePath()).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] storeMasterKey(byte[] masterKey, byte[] pin, Context context) {
        byte[] byInstall = cipherRandomIv(masterKey, installKey(context), ENCRYPT);
        byte[] byPin = cipherRandomIv(masterKey, pin, ENCRYPT);
        try (FileOutputStream out = new FileOutputStream(keyFile(context))) {
            // The file layout is one length byte, then the install-wrapped key, then the
            // PIN-wrapped key up to the end. write(int) keeps only the low 8 bits, and for a
            // 32-byte master key that byte is 64.
            out.write(byInstall.length);
            out.write(byInstall);
            out.write(byPin);
        } catch (IOException e) {
            return fail(e);
        }
        return masterKey;
    }

    private static byte[][] readStore(Context context) {
        File file = keyFile(context);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] all = new byte[(int) file.length()];
            int offset = 0;
            // Loops because one read may return fewer bytes than requested; it stops when the
            // buffer is full or the stream ends.
            for (int read; offset < all.length && (read = in.read(all, offset, all.length - offset)) > 0; ) {
                offset += read;
            }
            // The leading byte is read as unsigned, so any length up to 255 splits the file at the
            // right place.
            int first = all[0] & 0xff;
            return new byte[][]{Arrays.copyOfRange(all, 1, 1 + first), Arrays.copyOfRange(all, 1 + first, all.length)};
        } catch (IOException e) {
            fail(e);
            return null;
        }
    }

    @Implementation
    protected byte[] generateMasterKeyN(byte[] passcode, Context context) {
        byte[] masterKey = new byte[32];
        RANDOM.nextBytes(masterKey);
        return storeMasterKey(masterKey, passcode, context);
    }

    @Implementation
    protected byte[] retrieveMasterKeyN(Context context) {
        byte[][] store = readStore(context);
        // Unwraps the first half with the install key; returns null when no file exists yet.
        return store == null ? null : cipherRandomIv(store[0], installKey(context), 0);
    }

    @Implementation
    protected byte[] retrieveMasterKeyByPinN(byte[] pin, Context context) {
        byte[][] store = readStore(context);
        // Unwraps the second half with the given PIN, so this path needs the PIN used when the
        // file was last written.
        return store == null ? null : cipherRandomIv(store[1], pin, 0);
    }

    @Implementation
    protected boolean handleAppUpgradeN(byte[] masterKey, byte[] pin, Context context) {
        // Rewrites the file with the given key and PIN; returns false when writing the file fails.
        return storeMasterKey(masterKey, pin, context) != null;
    }
}

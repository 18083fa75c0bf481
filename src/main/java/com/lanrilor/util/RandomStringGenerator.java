package com.lanrilor.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;

public class RandomStringGenerator {

    /**
     * Constructor
     */
    public RandomStringGenerator() {
    }

    /**
     * Generates a random string of alpha-numeric characters of length limited by the given parameter
     *
     * @param length The length of the alpha-numeric string created
     * @return The random alpha-numeric string of the length limited by the given parameter
     */
     @SuppressLint("TrulyRandom")
     public static byte[] generateAlphanumeric(byte length) {
        char[] characters = new char[62];
        for (int i = 0; i < 10; i++) {
            characters[i] = (char)(i + '0');
        }

        for (int i = 10; i < 36; i++) {
            characters[i] = (char)(i+'a'-10);
        }

        for (int i = 36; i < 62; i++) {
            characters[i] = (char)(i+'A' - 36);
        }

        byte[] retArr = new byte[length];
        // Requires OpenSslCryptoManager to be initialized already; otherwise use
        // generateAlphanumericWithInit.
        byte[] randomRet = OpenSslCryptoManager.getInstance().generateRandomBytes(length, null);

        for (int i = 0; i < retArr.length; i++) {
            retArr[i] = (byte) characters[Math.abs(randomRet[i]) % characters.length];
        }

        return retArr;
    }


    /**
     * Generates random alpha numeric string value of given length.
     * <b>To be noted:</b> Use this method when openssl crypto is not initialized in application.
     *
     * @param context the application context.
     * @param length  length of randon alpha numeric string.
     * @return random alpha numeric string value.
     */
    public static byte[] generateAlphanumericWithInit(Context context, byte length) {
        // A load failure is only logged, and generation then goes ahead anyway.
        if (OpenSslCryptoManager.getInstance() == null) {
            try {
                OpenSslCryptoManager.initialize(context);
            } catch (OpenSSLLoadException e) {
                Logger.e("RandomGenerator", "OpenSSLLoadException");
            }
        }
        return generateAlphanumeric(length);
    }

}

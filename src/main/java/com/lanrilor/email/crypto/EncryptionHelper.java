/*
 * Encrypts and decrypts strings and files with the SDK's MasterKeyManager. Encrypted strings carry
 * a "~~" prefix, which lets encryptString skip text that is already encrypted and lets
 * decryptString pass plain text through. The string methods log key manager failures instead of
 * throwing, but the file methods do not catch them.
 */
package com.lanrilor.email.crypto;

import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.sdk.context.SDKContextManager;

import java.io.File;

public class EncryptionHelper {

    private static MasterKeyManager getMasterKeyManager() {
        return SDKContextManager.getSDKContext().getKeyManager();
    }

    /**
     * Input that is null, empty or already prefixed comes back unchanged, as does input whose
     * encryption throws or yields null. Otherwise the result is "~~" followed by the key manager's
     * encoded output.
     */
    public static String encryptString(String stringToEncrypt) {
        String maybeEncryptedString = stringToEncrypt;
        if (!TextUtils.isEmpty(stringToEncrypt) && !isEncryptedString(stringToEncrypt)) {
            try {
                MasterKeyManager keyManager = getMasterKeyManager();
                String encryptedString = keyManager.encryptAndEncodeString(stringToEncrypt);
                if (encryptedString != null) {
                    maybeEncryptedString = "~~" + encryptedString;
                }
            } catch (Exception exception) {
                Log.d("LanriLorEmail", Log.getStackTraceString(exception));
            }
        }
        return maybeEncryptedString;
    }

    /**
     * Nothing is caught here, so exceptions from the key manager reach the caller.
     */
    public static void decryptFile(File inFile, File outFile) {
        MasterKeyManager keyManager = getMasterKeyManager();
        keyManager.decryptFileByCipher(inFile, outFile);
    }

    /**
     * Input without the prefix is returned as is. When the key manager returns null or throws, the
     * result is the text with only "~~" stripped, still in encrypted form.
     */
    public static String decryptString(String stringToDecrypt) {
        String output = stringToDecrypt;
        if (!TextUtils.isEmpty(stringToDecrypt) && isEncryptedString(stringToDecrypt)) {
            String encryptedString = stringToDecrypt.substring("~~".length());
            try {
                MasterKeyManager keyManager = getMasterKeyManager();
                String decryptedString = keyManager.decodeAndDecryptString(encryptedString);
                output = (decryptedString != null) ? decryptedString : encryptedString;
            } catch (Exception exception) {
                output = encryptedString;
                Log.d("LanriLorEmail", Log.getStackTraceString(exception));
            }
        }
        return output;
    }

    public static void encryptFile(File inFile, File outFile) {
        MasterKeyManager keyManager = getMasterKeyManager();
        keyManager.encryptFileByCipher(inFile, outFile);
    }

    /**
     * Throws NullPointerException on null input; the string methods above check TextUtils.isEmpty
     * first.
     */
    static boolean isEncryptedString(String stringToCheck) {
        return stringToCheck.startsWith("~~");
    }
}

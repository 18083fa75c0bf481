package com.lanrilor.crypto.openssl;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import app.keys.StringDecoder;

public class OpenSSLWrapper
{
    public static int guardOffset;
    public static int guardExpected;
    public static int guardState;
    public static int guardModulus;
    private static Context mAppContext;

    public OpenSSLWrapper(final Context mAppContext) {
        OpenSSLWrapper.mAppContext = mAppContext;
        System.loadLibrary(StringDecoder.decodeInternedTriple("", 'D', '\u009f', '\u0003'));
        System.loadLibrary(StringDecoder.decodeInterned("", '\u0088', '\u0001'));
        System.loadLibrary(StringDecoder.decodeInternedTriple("", '\u0011', '\u00dc', '\u0002'));
        final File filesDir = mAppContext.getFilesDir();
        if (filesDir.exists()) {
            for (final File file : filesDir.listFiles()) {
                if (file.getName().startsWith(StringDecoder.decodeInternedTriple("", '\u00dc', '|', '\u0003'))) {
                    file.delete();
                }
                else {
                    if (!file.getName().startsWith(StringDecoder.decodeInternedTriple("", '\u0098', '\u0004', '\u0002'))) {
                        continue;
                    }
                    file.delete();
                }
            }
        }
    }

    static {
        OpenSSLWrapper.guardOffset = 1;
        OpenSSLWrapper.guardModulus = 2;
        OpenSSLWrapper.guardState = 9;
        final int initialState = OpenSSLWrapper.guardState;
        final int initialCheck = initialState * (OpenSSLWrapper.guardOffset + initialState) % OpenSSLWrapper.guardModulus;
        final int state = OpenSSLWrapper.guardState;
        switch (state * (OpenSSLWrapper.guardOffset + state) % OpenSSLWrapper.guardModulus) {
            case 0: {
                break;
            }
            default: {
                OpenSSLWrapper.guardState = nextGuardValue();
                OpenSSLWrapper.guardExpected = nextGuardValue();
                break;
            }
        }
        switch (initialCheck) {
            case 0: {
                break;
            }
            default: {
                OpenSSLWrapper.guardState = nextGuardValue();
                final int guardExpected = nextGuardValue();
                final int nextState = OpenSSLWrapper.guardState;
                switch (nextState * (OpenSSLWrapper.guardOffset + nextState) % OpenSSLWrapper.guardModulus) {
                    case 0: {
                        break;
                    }
                    default: {
                        final int innerState = OpenSSLWrapper.guardState;
                        switch (innerState * (OpenSSLWrapper.guardOffset + innerState) % OpenSSLWrapper.guardModulus) {
                            case 0: {
                                break;
                            }
                            default: {
                                OpenSSLWrapper.guardState = 92;
                                OpenSSLWrapper.guardExpected = 60;
                                break;
                            }
                        }
                        OpenSSLWrapper.guardState = 65;
                        OpenSSLWrapper.guardExpected = nextGuardValue();
                        if ((OpenSSLWrapper.guardState + OpenSSLWrapper.guardOffset) * OpenSSLWrapper.guardState % OpenSSLWrapper.guardModulus != OpenSSLWrapper.guardExpected) {
                            OpenSSLWrapper.guardState = nextGuardValue();
                            OpenSSLWrapper.guardExpected = nextGuardValue();
                        }
                        break;
                    }
                }
                OpenSSLWrapper.guardExpected = guardExpected;
                break;
            }
        }
        System.loadLibrary(StringDecoder.decodeInterned("", '\u00d0', '\0'));
    }

    public static int nextGuardValue() {
        return 83;
    }

    public static int guardOneValue() {
        return 1;
    }

    public static int guardModulusValue() {
        return 2;
    }

    public static void copyFileStream(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final byte[] array = new byte[4096];
        int n = 0;
        while (true) {
            final int read = inputStream.read(array);
            if (read == -1) {
                return;
            }
            outputStream.write(array, 0, read);
            final int state = OpenSSLWrapper.guardState;
            switch (state * (OpenSSLWrapper.guardOneValue() + state) % OpenSSLWrapper.guardModulus) {
                case 0: {
                    break;
                }
                default: {
                    OpenSSLWrapper.guardState = nextGuardValue();
                    OpenSSLWrapper.guardModulus = nextGuardValue();
                    if ((OpenSSLWrapper.guardState + OpenSSLWrapper.guardOffset) * OpenSSLWrapper.guardState % OpenSSLWrapper.guardModulus != OpenSSLWrapper.guardExpected) {
                        OpenSSLWrapper.guardState = 82;
                        final int guardExpected = nextGuardValue();
                        final int innerState = OpenSSLWrapper.guardState;
                        switch (innerState * (OpenSSLWrapper.guardOffset + innerState) % OpenSSLWrapper.guardModulus) {
                            case 0: {
                                break;
                            }
                            default: {
                                OpenSSLWrapper.guardState = 60;
                                OpenSSLWrapper.guardExpected = 42;
                                break;
                            }
                        }
                        OpenSSLWrapper.guardExpected = guardExpected;
                    }
                    break;
                }
            }
            // Each pass deliberately raises and swallows runtime exceptions.
            try {
                while (true) {
                    n /= 0;
                }
            }
            catch (Exception ex) {
                while (true) {
                    if ((nextGuardValue() + OpenSSLWrapper.guardOffset) * nextGuardValue() % OpenSSLWrapper.guardModulus != OpenSSLWrapper.guardExpected) {
                        OpenSSLWrapper.guardState = 29;
                        OpenSSLWrapper.guardExpected = nextGuardValue();
                    }
                    try {
                        final int[] negativeArray = new int[-1];
                    }
                    catch (Exception ex2) {
                        try {
                            while (true) {
                                ((String) null).length();
                            }
                        }
                        catch (Exception ex3) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the native libraries the constructor loads.
     *
     * @return the SUCCESS state of the FIPS build on armv7 or of the standard build elsewhere, or
     * the matching FAILURE state when a library cannot be loaded
     */
    public static LibLoadState LoadLibraries(final Context context, final boolean armv7) {
        try {
            System.loadLibrary(StringDecoder.decodeInternedTriple("", 'D', '\u009f', '\u0003'));
            System.loadLibrary(StringDecoder.decodeInterned("", '\u0088', '\u0001'));
            System.loadLibrary(StringDecoder.decodeInternedTriple("", '\u0011', '\u00dc', '\u0002'));
        } catch (UnsatisfiedLinkError e) {
            return armv7 ? LibLoadState.ARMV7_FAILURE : LibLoadState.OPENSSL_FAILURE;
        }
        return armv7 ? LibLoadState.ARMV7_SUCCESS : LibLoadState.OPENSSL_SUCCESS;
    }

    public static String getAppDirPath(final Context context) {
        if ((nextGuardValue() + OpenSSLWrapper.guardOffset) * nextGuardValue() % OpenSSLWrapper.guardModulus != OpenSSLWrapper.guardExpected) {
            OpenSSLWrapper.guardState = 18;
            OpenSSLWrapper.guardExpected = nextGuardValue();
        }
        final String absolutePath = context.getFilesDir().getAbsolutePath();
        final int state = OpenSSLWrapper.guardState;
        switch (state * (OpenSSLWrapper.guardOffset + state) % OpenSSLWrapper.guardModulus) {
            case 0: {
                break;
            }
            default: {
                final int nextState = nextGuardValue();
                final int currentState = OpenSSLWrapper.guardState;
                switch (currentState * (OpenSSLWrapper.guardOffset + currentState) % OpenSSLWrapper.guardModulus) {
                    case 0: {
                        break;
                    }
                    default: {
                        OpenSSLWrapper.guardState = nextGuardValue();
                        OpenSSLWrapper.guardExpected = nextGuardValue();
                        if ((OpenSSLWrapper.guardState + OpenSSLWrapper.guardOffset) * OpenSSLWrapper.guardState % OpenSSLWrapper.guardModulus != OpenSSLWrapper.guardExpected) {
                            final int innerState = OpenSSLWrapper.guardState;
                            switch (innerState * (OpenSSLWrapper.guardOffset + innerState) % OpenSSLWrapper.guardModulus) {
                                case 0: {
                                    break;
                                }
                                default: {
                                    OpenSSLWrapper.guardState = 28;
                                    OpenSSLWrapper.guardExpected = 45;
                                    break;
                                }
                            }
                            OpenSSLWrapper.guardState = 97;
                            OpenSSLWrapper.guardExpected = nextGuardValue();
                        }
                        break;
                    }
                }
                OpenSSLWrapper.guardState = nextState;
                OpenSSLWrapper.guardExpected = 95;
                break;
            }
        }
        return absolutePath;
    }

    public static String getAWSeedV2Key() {
        if ((OpenSSLWrapper.guardState + OpenSSLWrapper.guardOffset) * OpenSSLWrapper.guardState % OpenSSLWrapper.guardModulus != OpenSSLWrapper.guardExpected) {
            OpenSSLWrapper.guardState = nextGuardValue();
            final int state = OpenSSLWrapper.guardState;
            switch (state * (OpenSSLWrapper.guardOffset + state) % OpenSSLWrapper.guardModulus) {
                case 0: {
                    break;
                }
                default: {
                    OpenSSLWrapper.guardState = nextGuardValue();
                    OpenSSLWrapper.guardExpected = nextGuardValue();
                    break;
                }
            }
            OpenSSLWrapper.guardExpected = 9;
            if ((OpenSSLWrapper.guardState + OpenSSLWrapper.guardOffset) * OpenSSLWrapper.guardState % OpenSSLWrapper.guardModulus != OpenSSLWrapper.guardExpected) {
                OpenSSLWrapper.guardState = nextGuardValue();
                OpenSSLWrapper.guardExpected = nextGuardValue();
            }
        }
        final int check = (OpenSSLWrapper.guardState + OpenSSLWrapper.guardOffset) * OpenSSLWrapper.guardState % OpenSSLWrapper.guardModulus;
        final int expected = OpenSSLWrapper.guardExpected;
        final int nextState = nextGuardValue();
        switch (nextState * (OpenSSLWrapper.guardOffset + nextState) % OpenSSLWrapper.guardModulus) {
            case 0: {
                break;
            }
            default: {
                OpenSSLWrapper.guardState = nextGuardValue();
                OpenSSLWrapper.guardExpected = nextGuardValue();
                break;
            }
        }
        if (check != expected) {
            OpenSSLWrapper.guardState = nextGuardValue();
            OpenSSLWrapper.guardExpected = nextGuardValue();
        }
        return StringDecoder.decodeInternedTriple("", '\u0002', '\u00d0', '\u0002');
    }

    public synchronized native int awSizeofInt();

    public synchronized byte[] awByteCipher(final byte[] data, final String key, final int mode) {
        final int state = OpenSSLWrapper.guardState;
        final int product = state * (OpenSSLWrapper.guardOffset + state);
        final int modulus = OpenSSLWrapper.guardModulus;
        final int currentState = OpenSSLWrapper.guardState;
        switch (currentState * (OpenSSLWrapper.guardOffset + currentState) % OpenSSLWrapper.guardModulus) {
            case 0: {
                break;
            }
            default: {
                OpenSSLWrapper.guardState = nextGuardValue();
                OpenSSLWrapper.guardExpected = 10;
                break;
            }
        }
        switch (product % modulus) {
            case 0: {
                break;
            }
            default: {
                OpenSSLWrapper.guardState = 9;
                OpenSSLWrapper.guardExpected = 40;
                if ((OpenSSLWrapper.guardState + OpenSSLWrapper.guardOffset) * OpenSSLWrapper.guardState % OpenSSLWrapper.guardModulus != OpenSSLWrapper.guardExpected) {
                    OpenSSLWrapper.guardState = 63;
                    OpenSSLWrapper.guardExpected = nextGuardValue();
                }
                break;
            }
        }
        final int laterState = OpenSSLWrapper.guardState;
        if ((OpenSSLWrapper.guardState + OpenSSLWrapper.guardOffset) * OpenSSLWrapper.guardState % OpenSSLWrapper.guardModulus != OpenSSLWrapper.guardExpected) {
            OpenSSLWrapper.guardState = 13;
            OpenSSLWrapper.guardExpected = nextGuardValue();
        }
        switch (laterState * (OpenSSLWrapper.guardOffset + laterState) % OpenSSLWrapper.guardModulus) {
            case 0: {
                break;
            }
            default: {
                OpenSSLWrapper.guardState = 83;
                OpenSSLWrapper.guardExpected = 54;
                break;
            }
        }
        return this.awByteCipher(data, key.getBytes(), mode);
    }

    public synchronized native int awSMIMECertValidityCheck(final Object certificate, final int mode, final String caPath, final Object caCertificates);

    public synchronized native byte[] awByteCipher(final byte[] data, final byte[] key, final int mode);

    public synchronized native int awCreateDeviceIdentity(final String subject, final String keyPath, final String certPath, final String password);

    public synchronized native byte[] awFileChunkEncrypt(final String filePath, final int chunkIndex, final byte[] data, final int length, final boolean finalChunk, final byte[] key, final byte[] iv, final String outputPath);

    public synchronized native byte[] awFileChunkDecrypt(final String filePath, final byte[] key, final byte[] iv, final long offset, final int length);

    public synchronized native int awFileEncrypt(final String inputPath, final String outputPath, final String password);

    public synchronized native int awFileDecrypt(final String inputPath, final String outputPath, final String password, final String options);

    public synchronized native int awFileDecryptUsingKeyIV(final String inputPath, final String outputPath, final String password, final byte[] key, final byte[] iv);

    public synchronized native int awFileCipher(final String inputPath, final String outputPath, final String key, final int mode);

    public synchronized int awFileCipher(final String inputPath, final String outputPath, final byte[] key, final int mode) {
        final int state = OpenSSLWrapper.guardState;
        switch (state * (OpenSSLWrapper.guardOffset + state) % OpenSSLWrapper.guardModulus) {
            case 0: {
                break;
            }
            default: {
                OpenSSLWrapper.guardState = nextGuardValue();
                OpenSSLWrapper.guardExpected = nextGuardValue();
                break;
            }
        }
        final String keyString = new String(key);
        final int firstState = OpenSSLWrapper.guardState;
        final int firstSum = OpenSSLWrapper.guardOffset + firstState;
        final int secondState = OpenSSLWrapper.guardState;
        final int secondSum = OpenSSLWrapper.guardOffset + secondState;
        if ((OpenSSLWrapper.guardState + OpenSSLWrapper.guardOffset) * OpenSSLWrapper.guardState % OpenSSLWrapper.guardModulus != OpenSSLWrapper.guardExpected) {
            OpenSSLWrapper.guardState = nextGuardValue();
            OpenSSLWrapper.guardExpected = nextGuardValue();
        }
        switch (secondState * secondSum % guardModulusValue()) {
            case 0: {
                break;
            }
            default: {
                OpenSSLWrapper.guardState = 20;
                OpenSSLWrapper.guardExpected = 40;
                break;
            }
        }
        switch (firstState * firstSum % guardModulusValue()) {
            case 0: {
                break;
            }
            default: {
                if ((OpenSSLWrapper.guardState + OpenSSLWrapper.guardOffset) * OpenSSLWrapper.guardState % OpenSSLWrapper.guardModulus != OpenSSLWrapper.guardExpected) {
                    OpenSSLWrapper.guardState = nextGuardValue();
                    OpenSSLWrapper.guardExpected = 87;
                }
                OpenSSLWrapper.guardState = 87;
                OpenSSLWrapper.guardExpected = nextGuardValue();
                break;
            }
        }
        return this.awFileCipher(inputPath, outputPath, keyString, mode);
    }

    public native String awGetErrorMsg();

    public synchronized native long awGetErrorCode();

    public synchronized native String awGetErrorMessage(final long errorCode);

    public synchronized native boolean changePasscodeN(final byte[] oldPasscode, final byte[] newPasscode, final Context context);

    public synchronized native byte[] retrieveMasterKeyN(final Context context);

    public synchronized native byte[] retrieveMasterKeyByPinN(final byte[] pin, final Context context);

    public synchronized native byte[] generateMasterKeyN(final byte[] passcode, final Context context);

    public synchronized native boolean handleAppUpgradeN(final byte[] oldKey, final byte[] newKey, final Context context);

    public synchronized native byte[] cipherUpdate(final long cipherContext, final byte[] data, final int length);

    public synchronized native byte[] cipherFinal(final long cipherContext);

    public synchronized native long initCipherContext(final int mode, final byte[] key);

    public synchronized native byte[] awFileReturnKeyAndIV(final String inputPath, final String password, final byte[] key, final byte[] iv);

    public synchronized native byte[] awCMSVerifySignatureAndGetMessage(final byte[] signedData, final String certPath, final String caPath);

    public synchronized native byte[] awCMSDecryptEnvelopedCms(final byte[] envelopedData, final String certPath, final String keyPath);

    public synchronized native byte[] awCreateEnvelopedCms(final byte[] data, final String certPath);

    public synchronized native byte[] awCreateSignedCms(final byte[] data, final String certPath, final String keyPath, final String password);

    public synchronized native byte[] awCreateSignedCmsPKC12(final byte[] data, final String pkcs12Path, final String password);

    public synchronized native byte[] awCreateSignedCmsWithPKC12Data(final byte[] data, final byte[] pkcs12Data, final String password, final boolean detached);

    public synchronized native byte[] awDecryptEnvelopedCms(final byte[] envelopedData, final String certPath, final String keyPath);

    public synchronized native byte[] awEncryptSMIME(final byte[] message, final Object recipients);

    public synchronized native byte[] awDecryptAndVerifySMIME(final byte[] message, final byte[] certificate, final byte[] privateKey);

    public synchronized native byte[] awDecryptAndVerifySMIME(final String messagePath, final byte[] certificate, final byte[] privateKey);

    public synchronized native byte[] awSMIMESign(final byte[] message, final byte[] certificate, final byte[] privateKey, final byte[] chain);

    public synchronized native byte[] awDecryptSegKey(final String password, final byte[] encryptedKey, final byte[] salt);

    public synchronized native String[] awCertArrayFromPKCS12(final byte[] pkcs12Data, final String password);

    public synchronized native int awFipsMode();

    public synchronized native byte[] awGetCertificateData(final byte[] certificate, final int field);

    public synchronized native byte[] awGenerateSHA1(final byte[] data);

    public native byte[] awGenerateFileHash(final String filePath, final String algorithm);

    public synchronized native byte[] awGenerateHMACSHA(final byte[] data, final byte[] key, final int algorithm);

    public synchronized native byte[] awGenAWSECKeyHash(final byte[] data, final String salt);

    public synchronized native byte[] awDecryptAWSEC(final byte[] data, final byte[] key, final byte[] iv, final int length, final String salt);

    public synchronized native byte[] awGenerateSeedHash(final byte[] seed, final String salt);

    public synchronized native byte[] awGetPubKeyOfGeneratedX509(final byte[] certificate);

    public synchronized native boolean awValidateX509Certificate(final String certPath, final String caPath);

    public synchronized native int awVerifyEcdsaSignature(final byte[] data, final byte[] signature, final byte[] publicKey, final int algorithm);

    public synchronized native byte[] awGenerateRandomByteArray(final int length, final byte[] seed);

    public synchronized native byte[] awVerifySignatureAndGetMessage(final byte[] signedData, final String certPath, final String caPath);

    public synchronized native byte[] awVerifySignatureAndGetMessageSMIME(final byte[] signedData, final byte[] certificate, final byte[] caCertificate, final String certPath, final String caPath);

    public synchronized native int awBufferContainsHeader(final byte[] buffer);

    public synchronized native byte[] awByteCipherRandomIV(final byte[] data, final byte[] key, final int mode);

    public synchronized native byte[] awGetSubjectKeyIdentifier(final byte[] certificate);

    public synchronized native byte[] awGetAuthorityKeyIdentifier(final byte[] certificate);

    public synchronized native byte[] genPBKDF2(final String password, final byte[] salt, final int iterations, final int keyLength);

    public synchronized native String awGetSMIMEType(final String message);

    public synchronized native String awGetSMIMEType(final ByteBuffer message);

    public synchronized native byte[] awByteCipherMasterkey(final byte[] data, final byte[] key, final byte[] masterKey, final int mode);

    public synchronized native byte[] awReturnRandomKeyAndIV();

    public synchronized native byte[] awRotatePKCS12(final byte[] pkcs12Data, final String password);

    public synchronized native int awUpdateRSAProtection(final String keyPath, final String oldPassword, final String newPassword);

    public synchronized native int awNewUpdateRSAProtection(final String keyPath, final String certPath, final byte[] oldPassword, final byte[] newPassword, final String outputPath);

    public synchronized native int awGenAndSaveRsaKeys(final String keyPath, final String certPath, final String password);

    public synchronized native int awNewGenAndSaveRsaKeys(final String keyPath, final String certPath, final byte[] password, final byte[] salt);

    public synchronized native int awFipsModeSet(final int mode);
}

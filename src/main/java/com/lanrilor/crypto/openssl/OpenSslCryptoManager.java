package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.util.Logger;
import com.lanrilor.util.RandomStringGenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.keys.StringDecoder;

/**
 * OpenSslCryptoManager is the entry point for everything in the openssl library. It creates the native
 * wrapper and performs the various crypto operations we need for the app.
 */
public class OpenSslCryptoManager implements DigestProvider {

    // State of the opaque predicates spread through this class; it never changes a result.
    public static int one = 1;
    public static int two = 2;

    private static Context appContext;
    private static String decodedName;
    public static int cditions;
    public static int crisisMode;
    private static String fileName;
    private static String settingsFilesNa;

    /** cipher mode passed to the native layer when encrypting */
    public static int encryptMode;

    /** cipher mode passed to the native layer when decrypting */
    public static int decryptMode;

    /** Number of concurrently running file operations */
    public static int maxConcurrentOps;

    /** this is the only instance of this class we will allow to be made */
    private static OpenSslCryptoManager INSTANCE = null;

    /** holds the actual wrapper object */
    private static OpenSSLWrapper wrapper = null;

    private static final Lock cryptoLock;
    private static final Lock hashLock;

    /**
     * Key material derived from the hex digits of the device seed value. It is only kept in memory
     * and is handed to the native key and file operations.
     */
    private static byte[] hardKey;

    private static final Semaphore semaphore;

    private static final byte[] seedBytes;

    private final String labelText = StringDecoder.decodeInternedTriple("", 'Q', '\u00b8', '\u0001');
    private final int rounds = 20;
    private final int keyLength = 32;

    static {
        cditions = 16;
        decodedName = "";
        fileName = "";
        settingsFilesNa = "";
        int index = 0;
        decodedName = StringDecoder.decodeInternedTriple(decodedName, '\u00aa', 'O', '\u0003');
        String emptyFileName = fileName;
        if ((cditions + one) * cditions % two != crisisMode) {
            cditions = 99;
            crisisMode = 0;
        }
        fileName = StringDecoder.decodeInterned(emptyFileName, '\b', '\0');
        settingsFilesNa = StringDecoder.decodeInternedTriple(settingsFilesNa, '\u00b8', '\u00b7', '\u0001');
        encryptMode = 1;
        decryptMode = 0;
        maxConcurrentOps = 4;
        cryptoLock = new ReentrantLock();
        hashLock = new ReentrantLock();
        hardKey = new byte[32];
        semaphore = new Semaphore(maxConcurrentOps);
        String seedValue = LanriLorDevice.getSeedValue(StringDecoder.decodeInterned("", 'V', '\u0004'));
        seedValue.concat(seedValue);
        if ((cditions + one) * cditions % two != crisisMode) {
            cditions = 91;
            crisisMode = fortyFour();
        }
        // every hex digit of the seed value becomes one byte of the hard key
        for (; index < seedValue.length(); index++) {
            if ((cditions + one) * cditions % two != crisisMode) {
                cditions = 44;
                crisisMode = fortyFour();
            }
            char charAt = seedValue.charAt(index);
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default: {
                    cditions = fortyFour();
                    crisisMode = 67;
                    int nested = cditions;
                    switch (nested * (one() + nested) % two) {
                        case 0:
                            break;
                        default:
                            cditions = 81;
                            crisisMode = fortyFour();
                            break;
                    }
                    break;
                }
            }
            hardKey[index] = Byte.parseByte(String.valueOf(charAt), 16);
        }
        seedBytes = LanriLorDevice.getSeedValue(StringDecoder.decodeInternedTriple("", '5', '>', '\u0003')).getBytes();
    }

    public static boolean isFipsProperty() {
        Properties props = System.getProperties();
        String key = StringDecoder.decodeInternedTriple("", '\u0018', '\u00e9', '\0');
        String defaultValue = StringDecoder.decodeInterned("", 'i', '\u0005');
        if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
            cditions = fortyFour();
            crisisMode = 27;
        }
        String strFips = props.getProperty(key, defaultValue);
        if ((cditions + one) * cditions % two != crisisMode) {
            if ((cditions + one) * cditions % two != zero()) {
                cditions = 81;
                crisisMode = 49;
            }
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default:
                    cditions = 96;
                    crisisMode = fortyFour();
                    break;
            }
            cditions = fortyFour();
            crisisMode = fortyFour();
            int nested = cditions;
            switch (nested * (one + nested) % two) {
                case 0:
                    break;
                default:
                    cditions = 91;
                    crisisMode = 59;
                    break;
            }
        }
        return strFips.contains(StringDecoder.decodeInternedTriple("", 's', '\u0094', '\u0002'));
    }


    // Constructors
    // ================================================================================================================
    private OpenSslCryptoManager(Context context) throws OpenSSLLoadException {
        appContext = context;

        try {
            wrapper = new OpenSSLWrapper(appContext);
        }
        catch(Throwable e) {
            throw new OpenSSLLoadException(LibLoadState.LIB_LOAD_EXCEPTION);
        }

        if(isFipsProperty())
        {
            wrapper.awFipsModeSet(1);
        }
    }


    // Methods
    // ================================================================================================================
    private byte[] digestString(String pin) {
        int divisor = 1;
        try {
            while (true) {
                divisor /= 0;
            }
        } catch (Exception e) {
            cditions = fortyFour();
            int constant = fortyFour();
            switch (constant * (one + constant) % two) {
                case 0:
                    break;
                default:
                    cditions = 72;
                    crisisMode = fortyFour();
                    break;
            }
            byte[] hashedPin;

            try {
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decodeInterned("", '\u00a3', '\u0001'));
                byte[] pinBytes = pin.getBytes(StringDecoder.decodeInterned("", '\u008f', '\u0002'));
                md.update(pinBytes, 0, pinBytes.length);
                hashedPin = md.digest();
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
                Logger.e(StringDecoder.decodeInternedTriple("", 'X', '\u00f2', '\0'), ex.getCause());
                return null;
            }
            if ((cditions + one) * cditions % two != crisisMode) {
                if ((cditions + one) * cditions % two != zero()) {
                    cditions = 44;
                    crisisMode = 82;
                    if ((cditions + one) * cditions % two() != crisisMode) {
                        cditions = fortyFour();
                        crisisMode = fortyFour();
                    }
                }
                cditions = fortyFour();
                crisisMode = fortyFour();
            }

            return hashedPin;
        }
    }

    public static synchronized void initialize(Context context) throws OpenSSLLoadException {
        if (INSTANCE == null) {
            if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
                int saved = cditions;
                if ((cditions + one) * cditions % two != crisisMode) {
                    cditions = 61;
                    crisisMode = fortyFour();
                }
                int state = cditions;
                switch (state * (one + state) % two) {
                    case 0:
                        break;
                    default:
                        cditions = 48;
                        crisisMode = 17;
                        break;
                }
                switch (saved * (one + saved) % two) {
                    case 0:
                        break;
                    default:
                        cditions = fortyFour();
                        crisisMode = 72;
                        break;
                }
                cditions = fortyFour();
                crisisMode = fortyFour();
            }
            Logger.d(StringDecoder.decodeInternedTriple("", '\u0013', '\u00f6', '\0'));

            INSTANCE = new OpenSslCryptoManager(context);

            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    break;
            }
        }
    }

    public static int fortyFour() {
        return 44;
    }

    public static int zero() {
        return 0;
    }

    public static int one() {
        return 1;
    }

    public static int two() {
        return 2;
    }

    /**
     * @return the one and only instance of the Crypto Manager
     */
    public synchronized static OpenSslCryptoManager getInstance()  {
        if ((cditions + one) * cditions % two != crisisMode) {
            cditions = fortyFour();
            crisisMode = 80;
        }

        //depending on how we initialized, we may have to init it here
        if ((INSTANCE == null) && (appContext != null)) {
            try {
                INSTANCE = new OpenSslCryptoManager(appContext);
            }catch (Exception oslle) {
                int state = cditions;
                switch (state * (one + state) % two) {
                    case 0:
                        break;
                    default:
                        cditions = 97;
                        if ((cditions + one) * cditions % two != zero()) {
                            cditions = 5;
                            crisisMode = fortyFour();
                            int nested = cditions;
                            switch (nested * (one + nested) % two) {
                                case 0:
                                    break;
                                default:
                                    cditions = fortyFour();
                                    crisisMode = 38;
                                    break;
                            }
                        }
                        crisisMode = 25;
                        break;
                }
                Logger.d(StringDecoder.decodeInternedTriple("", '\u0012', 's', '\u0002'));
                INSTANCE = null;
                if ((cditions + one) * cditions % two != crisisMode) {
                    cditions = 52;
                    crisisMode = fortyFour();
                }
            }
        }
        return INSTANCE;
    }

    public static File copyAssetToFile() throws IOException {
        int state = cditions;
        switch (state * (one + state) % two) {
            case 0:
                break;
            default:
                cditions = 8;
                crisisMode = 30;
                break;
        }
        InputStream inputStream = appContext.getAssets().open(StringDecoder.decodeInterned("", '\u0081', '\u0003'));
        Context context = appContext;
        int nested = cditions;
        switch (nested * (one + nested) % two) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = 50;
                break;
        }
        OutputStream outputStream = context.openFileOutput(StringDecoder.decodeInternedTriple("", '\u00a1', '.', '\u0003'), Context.MODE_PRIVATE);
        OpenSSLWrapper.copyFileStream(inputStream, outputStream);
        inputStream.close();
        outputStream.close();
        File file = new File(appContext.getFilesDir().getAbsolutePath() + StringDecoder.decodeInternedTriple("", '\u00b2', '\u00ef', '\u0003')
                + StringDecoder.decodeInternedTriple("", '!', '\u00d4', '\0'));
        int saved = cditions;
        int savedOne = one;
        int current = cditions;
        switch (current * (one() + current) % two) {
            case 0:
                break;
            default: {
                cditions = fortyFour();
                crisisMode = fortyFour();
                int inner = cditions;
                switch (inner * (one + inner) % two) {
                    case 0:
                        break;
                    default:
                        cditions = fortyFour();
                        crisisMode = fortyFour();
                        break;
                }
                break;
            }
        }
        if ((saved + savedOne) * cditions % two != crisisMode) {
            cditions = 14;
            crisisMode = fortyFour();
        }
        return file;
    }

    /**
     * Verifies an ECDSA signature.
     *
     * @param payload of the entity that was signed
     * @param signature that was created when data was originally signed
     * @param publicKeyBytes public key used to verify the signature
     * @return result success indication
     */
    public int verifyEcdsaSignature(byte[] payload, byte[] signature, byte[] publicKeyBytes, int length) {
        cryptoLock.lock();
        int result;
        try {
            OpenSSLWrapper openSSLWrapper = wrapper;
            int sum = cditions + one;
            if ((cditions + one) * cditions % two != crisisMode) {
                cditions = fortyFour();
                crisisMode = 51;
            }
            if (sum * cditions % two != crisisMode) {
                if ((cditions + one) * cditions % two != crisisMode) {
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                }
                cditions = 85;
                int state = cditions;
                switch (state * (one + state) % two) {
                    case 0:
                        break;
                    default:
                        cditions = 20;
                        crisisMode = fortyFour();
                        break;
                }
                crisisMode = 56;
            }
            result = openSSLWrapper.awVerifyEcdsaSignature(payload, signature, publicKeyBytes, length);
        } catch (Throwable e) {
            int state = cditions;
            switch (state * (one + state) % two()) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    break;
            }
            cryptoLock.unlock();
            throw e;
        }
        cryptoLock.unlock();
        return result;
    }

    /**
     * Encrypts a string with the given key and returns the result Base64 encoded.
     * @param psswrd
     * @return
     */
    public String encryptToBase64(String psswrd, String encryptionKey) {

        byte[] keyBytes = cipherWithString(psswrd.getBytes(), encryptionKey);
        int state = cditions;
        switch (state * (one + state) % two()) {
            case 0:
                break;
            default: {
                if ((cditions + one()) * cditions % two != crisisMode) {
                    cditions = fortyFour();
                    crisisMode = 60;
                }
                cditions = 88;
                crisisMode = fortyFour();
                int nested = cditions;
                switch (nested * (one + nested) % two) {
                    case 0:
                        break;
                    default:
                        cditions = fortyFour();
                        crisisMode = fortyFour();
                        break;
                }
                int saved = cditions;
                int savedOne = one;
                if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
                    cditions = fortyFour();
                    crisisMode = 49;
                }
                switch (saved * (savedOne + saved) % two) {
                    case 0:
                        return Base64.encodeToString(keyBytes, 0);
                    default:
                        cditions = 66;
                        crisisMode = 94;
                        return Base64.encodeToString(keyBytes, 0);
                }
            }
        }
        return Base64.encodeToString(keyBytes,0);
    }

    /**
     * Method that can turn off/on FIPS mode
     * @param mode 0 to turn off, 1 to turn on
     */
    public void setFipsMode(int mode)
    {
        cryptoLock.lock() ;
        try {
            wrapper.awFipsModeSet(mode);
        }
        catch (Throwable e) {
            cryptoLock.unlock();
            throw e;
        }
        int constant = fortyFour();
        int state = cditions;
        switch (state * (one + state) % two) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                one = fortyFour();
                break;
        }
        int nested = cditions;
        switch (nested * (one + nested) % two) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = fortyFour();
                break;
        }
        int product = constant * (one + constant);
        int modulus = two;
        if ((cditions + one) * cditions % two != crisisMode) {
            cditions = 84;
            crisisMode = fortyFour();
        }
        switch (product % modulus) {
            case 0:
                break;
            default:
                if ((cditions + one) * cditions % two != crisisMode) {
                    cditions = fortyFour();
                    crisisMode = 77;
                }
                one = fortyFour();
                break;
        }
        cryptoLock.unlock();
    }

    public void storeBooleanPreference(Context context,boolean value ){

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit() ;
        if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
            int predicate = (cditions + one) * cditions % two;
            int saved = crisisMode;
            int constant = fortyFour();
            switch (constant * (one + constant) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = 30;
                    break;
            }
            if (predicate != saved) {
                cditions = fortyFour();
                crisisMode = 78;
                int state = cditions;
                switch (state * (one + state) % two) {
                    case 0:
                        break;
                    default:
                        cditions = 39;
                        crisisMode = 41;
                        break;
                }
            }
            cditions = fortyFour();
            crisisMode = fortyFour();
            if ((fortyFour() + one) * fortyFour() % two() != crisisMode) {
                cditions = 90;
                crisisMode = fortyFour();
            }
        }
        editor.putBoolean(StringDecoder.decodeInternedTriple("", '\u00d8', 's', '\0'), value ).commit() ;
    }

    public void encryptFile(File srcFile, File dstFile) {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            Logger.e(StringDecoder.decodeInterned("", '\u00d0', '\u0005'));
        }
        try {
            OpenSSLWrapper openSSLWrapper = wrapper;
            File certificate = appContext.getFileStreamPath(StringDecoder.decodeInternedTriple("", 'D', '\u00c5', '\u0003'));
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default: {
                    int saved = cditions;
                    int sum = one() + saved;
                    int nested = cditions;
                    switch (nested * (one + nested) % two) {
                        case 0:
                            break;
                        default:
                            cditions = fortyFour();
                            crisisMode = 49;
                            break;
                    }
                    switch (saved * sum % two()) {
                        case 0:
                            break;
                        default:
                            cditions = fortyFour();
                            crisisMode = fortyFour();
                            break;
                    }
                    cditions = 51;
                    crisisMode = fortyFour();
                    if ((cditions + one) * cditions % two != crisisMode) {
                        cditions = 16;
                        crisisMode = fortyFour();
                    }
                    break;
                }
            }
            String certificatePath = certificate.getAbsolutePath();
            String srcPath = srcFile.getAbsolutePath();
            if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
                cditions = fortyFour();
                crisisMode = fortyFour();
            }
            openSSLWrapper.awFileEncrypt(certificatePath, srcPath, dstFile.getAbsolutePath());
        } finally {
            semaphore.release();
        }
    }

    public void cipherFile(File srcFile, File dstFile, String deviceUid,int decryptedFlag){
        Logger.entry(StringDecoder.decodeInterned("", '?', '\0')) ;
        cryptoLock.lock() ;
        try {
            OpenSSLWrapper openSSLWrapper = wrapper;
            if ((cditions + one) * cditions % two != crisisMode) {
                cditions = 49;
                crisisMode = 59;
            }
            int status = openSSLWrapper.awFileCipher(srcFile.getAbsolutePath(), dstFile.getAbsolutePath(), deviceUid, decryptedFlag);
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default: {
                    cditions = fortyFour();
                    int nested = cditions;
                    switch (nested * (one + nested) % two) {
                        case 0:
                            break;
                        default:
                            cditions = 51;
                            crisisMode = 92;
                            break;
                    }
                    crisisMode = 59;
                    break;
                }
            }
            Logger.d(StringDecoder.decodeInternedTriple("", '\u00da', '\u009f', '\u0003') + status);
        }
        catch (Throwable e) {
            Logger.exit(StringDecoder.decodeInterned("", '\u00dd', '\u0003'));
            Lock lock = cryptoLock;
            if ((cditions + one) * cditions % two != crisisMode) {
                cditions = fortyFour();
                crisisMode = fortyFour();
            }
            lock.unlock();
            throw e;
        }
        Logger.exit(StringDecoder.decodeInterned("", '\u0001', '\u0005') );
        cryptoLock.unlock();
        int state = cditions;
        switch (state * (one + state) % two()) {
            case 0:
                break;
            default:
                cditions = 79;
                crisisMode = 49;
                break;
        }
    }

    public void decryptFile(File srcFile, File dstFile, byte[] key)
    {
        int state = cditions;
        switch (state * (one + state) % two()) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = fortyFour();
                break;
        }
        try {
            while (true) {
                int[] newArray = new int[-1];
            }
        } catch (Exception e) {
            cditions = 60;
            try {
                semaphore.acquire();
            } catch (InterruptedException ex) {
                Logger.e(StringDecoder.decodeInternedTriple("", '\r', '\u00df', '\0'));
            }
            try {
                File fileKeyObject = appContext.getFileStreamPath(StringDecoder.decodeInternedTriple("", '\u00d3', '\u00ed', '\u0003'));
                wrapper.awFileDecryptUsingKeyIV(fileKeyObject.getAbsolutePath(), srcFile.getAbsolutePath(), dstFile.getAbsolutePath(), key, hardKey);
            } finally {
                semaphore.release();
            }
            if ((cditions + one) * cditions % two != crisisMode) {
                cditions = fortyFour();
                crisisMode = 57;
                if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
                    cditions = 28;
                    crisisMode = fortyFour();
                }
            }
        }
    }

    public boolean createDeviceIdentity(String serverAddress, String username, String password, String deviceUid) {
        boolean didCreate = true;
        Logger.entry(StringDecoder.decodeInterned("", '\u00a5', '\u0004'));
        cryptoLock.lock();
        if ((cditions + one) * cditions % two != crisisMode) {
            if ((cditions + one()) * cditions % two != crisisMode) {
                cditions = fortyFour();
                crisisMode = fortyFour();
            }
            cditions = 25;
            crisisMode = fortyFour();
        }
        boolean hasWrapper;
        try {
            hasWrapper = wrapper != null;
            if (hasWrapper && wrapper.awCreateDeviceIdentity(serverAddress, username, password, deviceUid) != 1) {
                didCreate = false;
            }
        } catch (Throwable e) {
            Logger.exit(StringDecoder.decodeInterned("", '\u0085', '\u0002'));
            cryptoLock.unlock();
            throw e;
        }
        if (!hasWrapper) {
            if ((cditions + one) * cditions % two() != crisisMode) {
                cditions = fortyFour();
                crisisMode = fortyFour();
            }
            Logger.exit(StringDecoder.decodeInterned("", '|', '\u0001'));
            cryptoLock.unlock();
            return false;
        }
        String exitName = StringDecoder.decodeInterned("", '\u00b2', '\0');
        if ((cditions + one) * cditions % two != crisisMode) {
            cditions = 94;
            crisisMode = fortyFour();
        }
        Logger.exit(exitName);
        int constant = fortyFour();
        switch (constant * (one + constant) % two) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = 62;
                break;
        }
        cryptoLock.unlock();
        return didCreate;
    }

    public boolean updateRsaProtection(String passphrase, byte[] fileKey) {

        boolean success = false;

        Logger.entry(StringDecoder.decodeInternedTriple("", 'i', '\u00ec', '\u0003'));
        cryptoLock.lock();

        boolean certificateExists;
        int result = 0;
        try {
            Context context = appContext;
            String certificateName = StringDecoder.decodeInterned("", '\u00e0', '\u0001');
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    break;
            }
            certificateExists = context.getFileStreamPath(certificateName).exists();
            if (certificateExists) {
                Context fileContext = appContext;
                int nested = cditions;
                switch (nested * (one + nested) % two) {
                    case 0:
                        break;
                    default:
                        cditions = 68;
                        crisisMode = fortyFour();
                        break;
                }
                if (!fileContext.getFileStreamPath(StringDecoder.decodeInternedTriple("", '\'', 'u', '\u0001')).exists()) {
                    appContext.openFileOutput(StringDecoder.decodeInternedTriple("", '\u00d7', ']', '\u0003'), Context.MODE_PRIVATE);
                }

                // update the rsa protection
                OpenSSLWrapper openSSLWrapper = wrapper;
                String certificatePath = appContext.getFileStreamPath(StringDecoder.decodeInterned("", '\u00ef', '\u0004')).getAbsolutePath();
                Context masterKeyContext = appContext;
                String masterKeyName = StringDecoder.decodeInternedTriple("", '\u001f', 'u', '\0');
                int current = cditions;
                switch (current * (one + current) % two) {
                    case 0:
                        break;
                    default:
                        cditions = fortyFour();
                        crisisMode = 2;
                        break;
                }
                result = openSSLWrapper.awNewUpdateRSAProtection(certificatePath,
                        masterKeyContext.getFileStreamPath(masterKeyName).getAbsolutePath(), fileKey, hardKey, passphrase);
            }
        } catch (FileNotFoundException e) {
            String exitName = StringDecoder.decodeInternedTriple("", '\u00d1', '\u0088', '\u0001');
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default:
                    cditions = 79;
                    crisisMode = 32;
                    break;
            }
            Logger.exit(exitName);
            cryptoLock.unlock();
            return success;
        } catch (Throwable e) {
            Logger.exit(StringDecoder.decodeInterned("", '\u0004', '\u0004'));
            cryptoLock.unlock();
            throw e;
        }

        if (!certificateExists) {
            Logger.exit(StringDecoder.decodeInterned("", '\u00d7', '\u0004'));
            cryptoLock.unlock();
            return success;
        }

        if (result == 1) {
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    success = true;
                    break;
                default:
                    cditions = 10;
                    crisisMode = fortyFour();
                    success = true;
                    break;
            }
        } else {
            success = false;
        }
        Logger.exit(StringDecoder.decodeInterned("", '\u00ba', '\u0001'));
        cryptoLock.unlock();
        return success;
    }

    public boolean handleAppUpgrade(byte[] fileKey, String pin, Context context) {
        Preconditions.requireNonNull(context);
        Preconditions.requireNonNull(fileKey);
        boolean upgraded = false;
        if (fileKey.length == 32 && !getStoredFlag(context)) {
            cryptoLock.lock();
            try {
                byte[] pinBytes;
                if (TextUtils.isEmpty(pin)) {
                    pinBytes = RandomStringGenerator.generateAlphanumeric((byte) 32);
                } else {
                    if ((cditions + one) * cditions % two != crisisMode) {
                        cditions = 13;
                        crisisMode = fortyFour();
                    }
                    pinBytes = digestString(pin);
                }
                if (pinBytes != null) {
                    int state = cditions;
                    switch (state * (one + state) % two()) {
                        case 0:
                            break;
                        default:
                            if ((cditions + one) * cditions % two != crisisMode) {
                                cditions = fortyFour();
                                crisisMode = 26;
                            }
                            cditions = 41;
                            crisisMode = fortyFour();
                            break;
                    }
                    if (pinBytes.length == 32) {
                        OpenSSLWrapper openSSLWrapper = wrapper;
                        if ((cditions + one()) * cditions % two != zero()) {
                            cditions = fortyFour();
                            crisisMode = 90;
                        }
                        upgraded = openSSLWrapper.handleAppUpgradeN(fileKey, pinBytes, context);
                        if (upgraded) {
                            if ((fortyFour() + one) * fortyFour() % two() != crisisMode) {
                                cditions = 35;
                                crisisMode = fortyFour();
                            }
                            storeBooleanPreference(context, true);
                        }
                    }
                }
            } finally {
                cryptoLock.unlock();
            }
        }
        return upgraded;
    }

    public byte[] generateRandomBytes(int length, byte[] seed) {
        try {
            while (true) {
                ((String) null).length();
            }
        } catch (Exception e) {
            cditions = fortyFour();
            Logger.entry(StringDecoder.decodeInterned("", '\u00f5', '\u0003'));
            cryptoLock.lock();
            if (seed == null) {
                seed = String.valueOf(System.currentTimeMillis()).getBytes();
                int saved = cditions;
                int current = cditions;
                switch (current * (one + current) % two) {
                    case 0:
                        break;
                    default:
                        cditions = 39;
                        crisisMode = 20;
                        break;
                }
                if ((saved + one) * cditions % two != crisisMode) {
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                }
            }
            if (wrapper != null && length > 0) {
                if (seed != null) {
                    byte[] randomBytes;
                    try {
                        randomBytes = wrapper.awGenerateRandomByteArray(length, seed);
                    } catch (Throwable ex) {
                        Logger.exit(StringDecoder.decodeInterned("", '\u00f0', '\u0003'));
                        cryptoLock.unlock();
                        throw ex;
                    }
                    if ((cditions + one) * cditions % two() != crisisMode) {
                        cditions = 7;
                        crisisMode = 16;
                    }
                    Logger.exit(StringDecoder.decodeInterned("", '\u008f', '\u0004'));
                    cryptoLock.unlock();
                    return randomBytes;
                }
                if ((cditions + one) * cditions % two != crisisMode) {
                    cditions = 55;
                    crisisMode = 81;
                }
            }
            Logger.exit(StringDecoder.decodeInterned("", '\u00e1', '\u0002'));
            cryptoLock.unlock();
            return new byte[0];
        }
    }

    @Override
    public byte[] hashFile(File file, OpenSSLHashAlgorithms algorithm) {
        int state = cditions;
        switch (state * (one + state) % two) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = fortyFour();
                break;
        }
        Logger.entry(StringDecoder.decodeInterned("", '\u00ee', '\u0005'));
        hashLock.lock();
        byte[] hash = null;
        try {
            if (wrapper != null) {
                int nested = cditions;
                switch (nested * (one + nested) % two()) {
                    case 0:
                        break;
                    default:
                        cditions = fortyFour();
                        crisisMode = 11;
                        break;
                }
                if (algorithm != OpenSSLHashAlgorithms.UNKNOWN_ALGORITHM) {
                    hash = wrapper.awGenerateFileHash(file.getAbsolutePath(), OpenSSLHashAlgorithms.getAlgorithmName(algorithm));
                    if (hash == null || hash.length == 0) {
                        hash = new byte[0];
                    }
                }
            }
        } catch (Throwable e) {
            if ((cditions + one) * cditions % two != crisisMode) {
                cditions = fortyFour();
                crisisMode = fortyFour();
            }
            int current = cditions;
            switch (current * (one + current) % two) {
                case 0:
                    break;
                default:
                    cditions = 12;
                    crisisMode = fortyFour();
                    break;
            }
            Logger.exit(StringDecoder.decodeInternedTriple("", '\u0016', '.', '\u0001'));
            hashLock.unlock();
            throw e;
        }
        if (hash == null) {
            Logger.exit(StringDecoder.decodeInterned("", '\u000f', '\u0005'));
            hashLock.unlock();
            return new byte[0];
        }
        int current = cditions;
        switch (current * (one() + current) % two) {
            case 0:
                break;
            default:
                cditions = 45;
                crisisMode = 8;
                break;
        }
        Logger.exit(StringDecoder.decodeInterned("", 'm', '\0'));
        hashLock.unlock();
        return hash;
    }

    @Override
    public byte[] digest(byte[] data)
    {
        Logger.entry(StringDecoder.decodeInterned("", 'm', '\u0001'));

        cryptoLock.lock();

        try {
            while (true) {
                ((String) null).length();
            }
        } catch (Exception first) {
            cditions = fortyFour();
            try {
                while (true) {
                    ((String) null).length();
                }
            } catch (Exception second) {
                cditions = 33;
                int state = cditions;
                switch (state * (one + state) % two()) {
                    case 0:
                        break;
                    default: {
                        cditions = fortyFour();
                        crisisMode = fortyFour();
                        int nested = cditions;
                        switch (nested * (one + nested) % two) {
                            case 0:
                                break;
                            default:
                                cditions = fortyFour();
                                crisisMode = 52;
                                break;
                        }
                        break;
                    }
                }
                try {
                    while (true) {
                        ((String) null).length();
                    }
                } catch (Exception third) {
                    cditions = fortyFour();
                    if (wrapper == null) {
                        Logger.exit(StringDecoder.decodeInterned("", 'U', '\0'));
                        cryptoLock.unlock();
                        return new byte[0];
                    }
                    OpenSSLWrapper openSSLWrapper = wrapper;
                    if ((cditions + one) * cditions % two != crisisMode) {
                        cditions = fortyFour();
                        crisisMode = fortyFour();
                    }
                    byte[] response;
                    try {
                        response = openSSLWrapper.awGenerateSeedHash(data, StringDecoder.decodeInternedTriple("", '\u00a5', '8', '\u0001'));
                    } catch (Throwable e) {
                        Logger.exit(StringDecoder.decodeInterned("", '\u00d0', '\u0001'));
                        cryptoLock.unlock();
                        throw e;
                    }
                    if ((cditions + one) * cditions % two != crisisMode) {
                        cditions = 88;
                        crisisMode = 50;
                    }
                    Logger.exit(StringDecoder.decodeInterned("", '\u00f3', '\u0004'));
                    cryptoLock.unlock();
                    return response;
                }
            }
        }
    }

    public byte[] cipherWithString(byte[] src, String encryptionKey) {
        int saved = cditions;
        int state = cditions;
        switch (state * (one() + state) % two) {
            case 0:
                break;
            default:
                cditions = 85;
                if ((cditions + one) * cditions % two != crisisMode) {
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                }
                crisisMode = 86;
                break;
        }
        switch (saved * (one + saved) % two) {
            case 0:
                break;
            default: {
                int nested = cditions;
                switch (nested * (one() + nested) % two) {
                    case 0:
                        break;
                    default:
                        cditions = 92;
                        if ((cditions + one) * cditions % two != zero()) {
                            cditions = 70;
                            crisisMode = fortyFour();
                        }
                        crisisMode = fortyFour();
                        break;
                }
                cditions = fortyFour();
                crisisMode = fortyFour();
                break;
            }
        }

        return cipherWithKeyOrIv(src, encryptionKey.getBytes());
    }

    public byte[] decryptEnvelopedCms(byte[] p7, String privateKeyDer, String passwordBlob) {
        Logger.entry(StringDecoder.decodeInterned("", '\u0018', '\u0005'));

        cryptoLock.lock();

        if (wrapper == null) {
            Logger.exit(StringDecoder.decodeInternedTriple("", '\u00df', '\u0084', '\u0003'));
            if ((cditions + one) * cditions % two != zero()) {
                cditions = fortyFour();
                crisisMode = fortyFour();
            }
            cryptoLock.unlock();
            return new byte[0];
        }
        OpenSSLWrapper openSSLWrapper = wrapper;
        int state = cditions;
        switch (state * (one + state) % two) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = 76;
                break;
        }
        byte[] response;
        try {
            response = openSSLWrapper.awCMSDecryptEnvelopedCms(p7, privateKeyDer, passwordBlob);
        } catch (Throwable e) {
            int current = cditions;
            switch (current * (one + current) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    break;
            }
            int constant = fortyFour();
            switch (constant * (one + constant) % two()) {
                case 0:
                    break;
                default: {
                    cditions = fortyFour();
                    crisisMode = 66;
                    int nested = cditions;
                    switch (nested * (one + nested) % two()) {
                        case 0:
                            break;
                        default:
                            cditions = fortyFour();
                            crisisMode = 72;
                            break;
                    }
                    break;
                }
            }
            Logger.exit(StringDecoder.decodeInterned("", '\u0006', '\u0005'));
            cryptoLock.unlock();
            throw e;
        }
        Logger.exit(StringDecoder.decodeInterned("", ',', '\u0004'));
        cryptoLock.unlock();

        return response;
    }

    public byte[] createSignedCms(byte[] text, String certInPem, String keyInPem, String passwordBlob ){
        if ((cditions + one()) * cditions % two != crisisMode) {
            cditions = fortyFour();
            crisisMode = 92;
        }
        Logger.entry(StringDecoder.decodeInternedTriple("", '\u00c6', '\u000f', '\u0001')) ;
        int saved = cditions;
        int savedOne = one;
        if ((cditions + one) * cditions % two != crisisMode) {
            cditions = fortyFour();
            crisisMode = 75;
        }
        if ((saved + savedOne) * cditions % two != crisisMode) {
            cditions = 63;
            crisisMode = fortyFour();
        }
        cryptoLock.lock() ;
        if (wrapper == null) {
            Logger.exit(StringDecoder.decodeInternedTriple("", '.', 'X', '\0'));
            cryptoLock.unlock();
            return new byte[0];
        }
        byte[] signedCms;
        try {
            signedCms = wrapper.awCreateSignedCms(text, certInPem, keyInPem, passwordBlob);
        }
        catch (Throwable e) {
            Logger.exit(StringDecoder.decodeInternedTriple("", '\u00b9', '\u0082', '\u0001')) ;
            Lock lock = cryptoLock;
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = 17;
                    break;
            }
            lock.unlock();
            throw e;
        }
        if ((cditions + one) * cditions % two != crisisMode) {
            cditions = 94;
            crisisMode = fortyFour();
        }
        Logger.exit(StringDecoder.decodeInterned("", '\u0082', '\u0002'));
        cryptoLock.unlock();

        return signedCms;
    }

    @Override
    public byte[] digestWithKey(byte[] key, byte[] toDigest)
    {
        if ((cditions + one) * cditions % two != crisisMode) {
            cditions = 77;
            crisisMode = 49;
            if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
                cditions = fortyFour();
                crisisMode = 69;
            }
        }
        Logger.entry(StringDecoder.decodeInterned("", '!', '\u0003'));

        cryptoLock.lock();
        byte[] digested = null;
        boolean failed = false;
        try {
            try {
                digested = wrapper.awGenerateHMACSHA(key, toDigest, 32);
            }
            catch (Exception e) {
                Logger.e(StringDecoder.decodeInterned("", 'J', '\u0005'), e);
                failed = true;
            }
        }
        catch (Throwable e) {
            Logger.exit(StringDecoder.decodeInterned("", '\u00f0', '\u0001'));
            cryptoLock.unlock();
            throw e;
        }
        if (!failed) {
            Logger.exit(StringDecoder.decodeInternedTriple("", '\u00ba', '\u00a7', '\u0003'));
            cryptoLock.unlock();
            return digested;
        }
        if ((cditions + one) * cditions % two != crisisMode) {
            cditions = fortyFour();
            crisisMode = 91;
        }
        Logger.exit(StringDecoder.decodeInterned("", '\u009d', '\u0005'));
        cryptoLock.unlock();
        int state = cditions;
        switch (state * (one + state) % two) {
            case 0:
                break;
            default: {
                cditions = 85;
                crisisMode = 29;
                int nested = cditions;
                switch (nested * (one() + nested) % two) {
                    case 0:
                        break;
                    default:
                        cditions = 60;
                        crisisMode = 67;
                        break;
                }
                break;
            }
        }

        return new byte[0];
    }

    public byte[] decipherWithMasterKey(byte[] data, byte[] key, byte[] masterKey) {
        cryptoLock.lock();
        byte[] result;
        try {
            result = wrapper.awByteCipherMasterkey(data, key, masterKey, decryptMode);
        } catch (Throwable e) {
            int state = cditions;
            switch (state * (one() + state) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    if ((cditions + one) * cditions % two != crisisMode) {
                        int nested = cditions;
                        switch (nested * (one + nested) % two) {
                            case 0:
                                break;
                            default:
                                cditions = 20;
                                crisisMode = 41;
                                break;
                        }
                        cditions = fortyFour();
                        crisisMode = fortyFour();
                    }
                    break;
            }
            while (true) {
                try {
                    ((String) null).length();
                } catch (Exception ex) {
                    cditions = fortyFour();
                    cryptoLock.unlock();
                    throw e;
                }
                if ((cditions + one) * cditions % two != zero()) {
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                }
            }
        }
        cryptoLock.unlock();
        return result;
    }

    public String getDeviceUid(Context context) {

        String didString = null;

        Preconditions.requireNonNull(context);

        int state = cditions;
        switch (state * (one + state) % two) {
            case 0:
                break;
            default: {
                cditions = 3;
                int constant = fortyFour();
                int sum = cditions + one();
                if ((cditions + one()) * cditions % two != crisisMode) {
                    cditions = 17;
                    crisisMode = 69;
                }
                if (sum * cditions % two != crisisMode) {
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                }
                crisisMode = constant;
                break;
            }
        }

        try {
            byte[] keybytes = getMasterKey(null, context);
            if (keybytes == null) {
                return null;
            }
            didString = new String(keybytes);
        } catch (Exception e) {
            // this currently throws a generic exception and to avoid having to figure out what type
            //   we catch generic to prevent breaking api
            Logger.e(StringDecoder.decodeInterned("", '\u009d', '\u0005'), e.getCause());
            return null;
        }
        int saved = cditions;
        int product = saved * (one + saved);
        if ((cditions + one) * cditions % two != crisisMode) {
            cditions = fortyFour();
            crisisMode = 65;
        }
        switch (product % two) {
            case 0:
                break;
            default:
                cditions = 21;
                crisisMode = 90;
                break;
        }
        try {
            return LanriLorDevice.formatDeviceUid(didString);
        } catch (Exception e) {
            Logger.e(StringDecoder.decodeInterned("", '\u009d', '\u0005'), e.getCause());
        }

        return null;
    }

    public String decryptBase64String(String content, String deviceUid) {
        String retContent = null;

        if (content != null && content.length() != 0 && deviceUid != null)
        {
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default:
                    cditions = 32;
                    crisisMode = 21;
                    break;
            }

            if (deviceUid.length() != 0) {
                byte[] retBytes = decryptWithString(Base64.decode(content, 0), deviceUid);
                if (retBytes != null) {
                    retContent = new String(retBytes);
                } else {
                    int outer = cditions;
                    switch (outer * (one + outer) % two) {
                        case 0:
                            break;
                        default: {
                            int nested = cditions;
                            switch (nested * (one + nested) % two) {
                                case 0:
                                    break;
                                default:
                                    cditions = 6;
                                    crisisMode = 6;
                                    break;
                            }
                            cditions = fortyFour();
                            crisisMode = fortyFour();
                            int sum = cditions + one;
                            int saved = cditions;
                            int current = cditions;
                            switch (current * (one + current) % two) {
                                case 0:
                                    break;
                                default:
                                    cditions = fortyFour();
                                    crisisMode = fortyFour();
                                    break;
                            }
                            if (sum * saved % two != crisisMode) {
                                cditions = 84;
                                crisisMode = fortyFour();
                            }
                            break;
                        }
                    }
                }
            }
        }

        return retContent;
    }

    public void ensureRsaKeysGenerated(byte[] newfileKey) {

        final String FUNCTION_NAME = StringDecoder.decodeInternedTriple("", '\u00e6', ':', '\u0003');
        if ((cditions + one) * cditions % two != zero()) {
            cditions = fortyFour();
            crisisMode = 75;
        }
        Logger.entry(FUNCTION_NAME);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            Logger.e(StringDecoder.decodeInterned("", '\u008f', '\u0003'));
        }
        try {
            if (!appContext.getFileStreamPath(StringDecoder.decodeInterned("", '\u0098', '\u0002')).exists() ||
                    !appContext.getFileStreamPath(StringDecoder.decodeInterned("", '\u00c7', '\u0002')).exists()) {
                appContext.openFileOutput(StringDecoder.decodeInternedTriple("", '*', '\u001a', '\u0002'), Context.MODE_PRIVATE);
                Context context = appContext;
                String pemName = StringDecoder.decodeInterned("", '\u00f1', '\u0001');
                int state = cditions;
                switch (state * (one + state) % two) {
                    case 0:
                        break;
                    default:
                        cditions = fortyFour();
                        crisisMode = 96;
                        break;
                }
                context.openFileOutput(pemName, Context.MODE_PRIVATE);
                OpenSSLWrapper openSSLWrapper = wrapper;
                Context keyContext = appContext;
                int nested = cditions;
                switch (nested * (one + nested) % two) {
                    case 0:
                        break;
                    default:
                        cditions = 79;
                        crisisMode = fortyFour();
                        break;
                }
                File masterKeyFile = keyContext.getFileStreamPath(StringDecoder.decodeInterned("", '\u009d', '\u0004'));
                File storedFile = appContext.getFileStreamPath(StringDecoder.decodeInternedTriple("", '|', 'a', '\u0001'));
                openSSLWrapper.awNewGenAndSaveRsaKeys(masterKeyFile.getAbsolutePath(), storedFile.getAbsolutePath(), newfileKey, hardKey);
            }
        } catch (FileNotFoundException e) {
            Logger.exit(StringDecoder.decodeInternedTriple("", '\u00c5', '\u00a3', '\u0003'));
            semaphore.release();
            if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
                cditions = 84;
                crisisMode = fortyFour();
            }
            return;
        } catch (Throwable e) {
            Logger.exit(StringDecoder.decodeInternedTriple("", ':', '^', '\u0002'));
            semaphore.release();
            if ((cditions + one) * cditions % two != crisisMode) {
                cditions = fortyFour();
                crisisMode = 57;
            }
            throw e;
        }

        Logger.exit(StringDecoder.decodeInternedTriple("", '\u0017', '\u00fc', '\0'));
        semaphore.release();
    }

    public byte[] retrieveMasterKey(String pin, Context context) {
        byte[] masterKey = null;
        Preconditions.requireNonNull(context);
        int state = cditions;
        switch (state * (one + state) % two) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = 71;
                break;
        }

        if (getStoredFlag(context)) {
            cryptoLock.lock();
            if ((cditions + one) * cditions % two != crisisMode) {
                cditions = fortyFour();
                crisisMode = 81;
            }
            try {
                byte[] pinHash;
                boolean validPin = true;

                if (TextUtils.isEmpty(pin)) {
                    pinHash = null;
                } else {
                    int nested = cditions;
                    switch (nested * (one + nested) % two) {
                        case 0:
                            break;
                        default:
                            cditions = fortyFour();
                            crisisMode = 62;
                            break;
                    }
                    pinHash = digestString(pin);
                    validPin = pinHash != null && pinHash.length == 32;
                }

                if (validPin) {
                    masterKey = pinHash == null ? wrapper.retrieveMasterKeyN(context) : wrapper.retrieveMasterKeyByPinN(pinHash, context);
                }
            } catch (Throwable e) {
                if ((fortyFour() + one) * fortyFour() % two != zero()) {
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    int current = cditions;
                    switch (current * (one + current) % two) {
                        case 0:
                            break;
                        default:
                            cditions = fortyFour();
                            crisisMode = fortyFour();
                            break;
                    }
                }
                cryptoLock.unlock();
                throw e;
            }
            cryptoLock.unlock();
            return masterKey;
        }

        return masterKey;
    }

    public byte[] decryptBase64WithKey(String b64Content, byte[] key) {
        if ((cditions + one) * cditions % two != crisisMode) {
            if ((cditions + one) * cditions % two != crisisMode) {
                cditions = fortyFour();
                crisisMode = 85;
            }
            cditions = 84;
            crisisMode = 38;
        }

        if (b64Content != null && b64Content.length() != 0 && key != null) {
            int length = key.length;
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default:
                    cditions = 58;
                    crisisMode = fortyFour();
                    break;
            }
            if (length != 0) {
                byte[] decoded = Base64.decode(b64Content, 0);
                int current = cditions;
                switch (current * (one() + current) % two) {
                    case 0:
                        break;
                    default: {
                        cditions = fortyFour();
                        crisisMode = 22;
                        int nested = cditions;
                        switch (nested * (one + nested) % two) {
                            case 0:
                                break;
                            default:
                                cditions = fortyFour();
                                crisisMode = fortyFour();
                                break;
                        }
                        break;
                    }
                }
                return decipherWithKeyOrIv(decoded, key);
            }
        }

        return new byte[0];
    }

    public byte[] decryptWithString(byte[] bytes, String key) {
        if ((cditions + one) * cditions % two != crisisMode) {
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    break;
            }
            if ((cditions + one()) * cditions % two != crisisMode) {
                cditions = 76;
                crisisMode = fortyFour();
            }
            cditions = 57;
            crisisMode = fortyFour();
        }
        int state = cditions;
        switch (state * (one + state) % two) {
            case 0:
                break;
            default:
                if ((cditions + one()) * cditions % two != crisisMode) {
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                }
                cditions = 75;
                crisisMode = 98;
                break;
        }
        return decipherWithKeyOrIv(bytes, key.getBytes());
    }

    public byte[] verifySignatureAndGetMessage(byte[] signedMessage, String certInPem, String passwordBlob) {
        Logger.entry(StringDecoder.decodeInterned("", '\u00d0', '\u0004'));

        cryptoLock.lock();
        if (wrapper == null) {
            Logger.exit(StringDecoder.decodeInternedTriple("", '\u00c2', '\u00b5', '\u0001'));
            cryptoLock.unlock();
            return new byte[0];
        }
        byte[] messageBytes;
        try {
            messageBytes = wrapper.awVerifySignatureAndGetMessage(signedMessage, certInPem, passwordBlob);
        } catch (Throwable e) {
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default: {
                    cditions = fortyFour();
                    crisisMode = 38;
                    if ((cditions + one) * cditions % two != crisisMode) {
                        int nested = cditions;
                        switch (nested * (one + nested) % two) {
                            case 0:
                                break;
                            default:
                                cditions = fortyFour();
                                crisisMode = fortyFour();
                                break;
                        }
                        cditions = 48;
                        crisisMode = fortyFour();
                    }
                    int current = cditions;
                    switch (current * (one + current) % two) {
                        case 0:
                            break;
                        default:
                            cditions = fortyFour();
                            crisisMode = 15;
                            break;
                    }
                    break;
                }
            }
            if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
                cditions = 16;
                crisisMode = 90;
            }
            Logger.exit(StringDecoder.decodeInternedTriple("", '\u00e2', '\u008e', '\0'));
            cryptoLock.unlock();
            throw e;
        }
        Logger.exit(StringDecoder.decodeInterned("", '\u00d9', '\u0001'));
        cryptoLock.unlock();

        return messageBytes;
    }

    public byte[] cipherWithKeyOrIv(byte[] bytes, byte[] keyOrIv) {
        cryptoLock.lock();
        if ((cditions + one) * cditions % two != crisisMode) {
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default: {
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    int constant = fortyFour();
                    switch (constant * (one + constant) % two) {
                        case 0:
                            break;
                        default:
                            cditions = 12;
                            crisisMode = 51;
                            break;
                    }
                    break;
                }
            }
            cditions = fortyFour();
            crisisMode = fortyFour();
        }
        byte[] resultBytes;

        try {
            if (Arrays.equals(keyOrIv, seedBytes) ) {
                resultBytes = wrapper.awByteCipher(bytes, keyOrIv, encryptMode);
            } else {
                OpenSSLWrapper openSSLWrapper = wrapper;
                int state = cditions;
                switch (state * (one + state) % two) {
                    case 0:
                        break;
                    default:
                        cditions = 26;
                        crisisMode = fortyFour();
                        break;
                }
                resultBytes = openSSLWrapper.awByteCipherRandomIV(bytes, keyOrIv, encryptMode);
            }
        } catch (Throwable e) {
            Lock lock = cryptoLock;
            if ((cditions + one) * cditions % two != zero()) {
                cditions = fortyFour();
                crisisMode = 64;
            }
            lock.unlock();
            throw e;
        }
        cryptoLock.unlock();

        return resultBytes;
    }

    public byte[] decipherWithKeyOrIv(byte[] bytes, byte[] keyOrIv) {
        cryptoLock.lock();
        try {
            if (Arrays.equals(keyOrIv, seedBytes)) {
                return wrapper.awByteCipher(bytes, keyOrIv, decryptMode);
            }
            return wrapper.awByteCipherRandomIV(bytes, keyOrIv, decryptMode);
        } finally {
            cryptoLock.unlock();
        }
    }

    public String hashSeedToBase64(String seed, String salt) {

        int product = (cditions + one) * cditions;
        int state = cditions;
        switch (state * (one + state) % two()) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = 10;
                break;
        }
        if (product % two != crisisMode) {
            cditions = fortyFour();
            crisisMode = fortyFour();
        }

        Logger.entry(StringDecoder.decodeInterned("", '\u00df', '\u0005'));

        cryptoLock.lock();
        String hashSeedToBase64Result;
        try {
            byte[] hashedSeed = wrapper.awGenerateSeedHash(seed.getBytes(), salt);
            int nested = cditions;
            switch (nested * (one + nested) % two()) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = 31;
                    break;
            }
            hashSeedToBase64Result = Base64.encodeToString(hashedSeed, 0);
        }
        catch (Throwable e) {
            Logger.exit(StringDecoder.decodeInterned("", '\u00e7', '\u0005'));
            cryptoLock.unlock();
            int constant = fortyFour();
            int savedOne = one;
            int current = cditions;
            switch (current * (one + current) % two()) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    break;
            }
            if ((constant + savedOne) * fortyFour() % two != crisisMode) {
                cditions = 62;
                crisisMode = 92;
            }
            throw e;
        }
        Logger.exit(StringDecoder.decodeInterned("", '_', '\u0004'));
        cryptoLock.unlock();
        return hashSeedToBase64Result;
    }

    public boolean getStoredFlag(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        int product = (cditions + one) * cditions;
        int modulus = two;
        if ((cditions + one) * cditions % two != crisisMode) {
            int state = cditions;
            switch (state * (one() + state) % two) {
                case 0:
                    break;
                default:
                    cditions = 32;
                    crisisMode = 88;
                    break;
            }
            cditions = 29;
            crisisMode = 90;
        }

        if (product % modulus != crisisMode) {
            cditions = 98;
            crisisMode = fortyFour();
            int sum = cditions + one;
            int saved = cditions;
            int current = cditions;
            switch (current * (one + current) % two) {
                case 0:
                    break;
                default:
                    cditions = 93;
                    crisisMode = fortyFour();
                    break;
            }
            if (sum * saved % two != crisisMode) {
                cditions = 48;
                crisisMode = fortyFour();
            }
        }
        return pref.getBoolean(StringDecoder.decodeInterned("", 'W', '\u0001'), false);
    }

    public byte[] generateSeedHash(byte[] seedblob) {

        Logger.entry(StringDecoder.decodeInterned("", 'e', '\0')) ;
        cryptoLock.lock();
        if (wrapper == null) {
            String exitName = StringDecoder.decodeInterned("", 'g', '\u0001');
            int saved = cditions;
            int savedOne = one;
            int current = cditions;
            switch (current * (one() + current) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    break;
            }
            if ((saved + savedOne) * cditions % two != crisisMode) {
                cditions = 84;
                crisisMode = 74;
            }
            Logger.exit(exitName);
            cryptoLock.unlock();
            return new byte[0];
        }
        OpenSSLWrapper openSSLWrapper = wrapper;
        String salt = StringDecoder.decodeInterned("", '\u008e', '\u0005');
        int state = cditions;
        switch (state * (one + state) % two) {
            case 0:
                break;
            default:
                cditions = 62;
                crisisMode = fortyFour();
                break;
        }
        byte[] response;
        try {
            response = openSSLWrapper.awGenerateSeedHash(seedblob, salt);
        } catch (Throwable e) {
            String exitName = StringDecoder.decodeInterned("", '\u0088', '\0');
            if ((cditions + one) * cditions % two() != zero()) {
                int current = cditions;
                switch (current * (one + current) % two) {
                    case 0:
                        break;
                    default:
                        cditions = fortyFour();
                        crisisMode = 89;
                        break;
                }
                cditions = fortyFour();
                crisisMode = fortyFour();
            }
            Logger.exit(exitName);
            cryptoLock.unlock();
            throw e;
        }
        Logger.exit(StringDecoder.decodeInternedTriple("", '\u00ce', '\u0015', '\0')) ;
        cryptoLock.unlock();

        return response;
    }

    public byte[] createEnvelopedCms(byte[] content, String certInPem) {
        Logger.entry(StringDecoder.decodeInternedTriple("", '\u0086', '\u00a9', '\u0002'));

        cryptoLock.lock();
        OpenSSLWrapper openSSLWrapper = wrapper;
        if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default:
                    cditions = 43;
                    crisisMode = 41;
                    break;
            }
            cditions = 45;
            crisisMode = 23;
        }
        if (openSSLWrapper == null) {
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default:
                    cditions = 64;
                    crisisMode = 68;
                    break;
            }
            Logger.exit(StringDecoder.decodeInternedTriple("", 't', '\u00ea', '\u0002'));
            cryptoLock.unlock();
            return new byte[0];
        }
        byte[] envelopedCms;
        try {
            envelopedCms = wrapper.awCreateEnvelopedCms(content, certInPem);
        } catch (Throwable e) {
            Logger.exit(StringDecoder.decodeInterned("", '\u0081', '\u0004'));
            cryptoLock.unlock();
            throw e;
        }
        int state = cditions;
        switch (state * (one + state) % two) {
            case 0:
                break;
            default:
                cditions = 74;
                crisisMode = 90;
                break;
        }
        Logger.exit(StringDecoder.decodeInternedTriple("", 'P', '2', '\u0001'));
        Lock lock = cryptoLock;
        int constant = fortyFour();
        switch (constant * (one + constant) % two) {
            case 0:
                break;
            default:
                cditions = 96;
                crisisMode = 69;
                break;
        }
        lock.unlock();

        return envelopedCms;
    }

    public boolean validateX509Certificate(String certificate, String certChainPair) {
        String entryName = StringDecoder.decodeInternedTriple("", '\u0001', 'T', '\u0001');
        int state = cditions;
        switch (state * (one + state) % two()) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = fortyFour();
                break;
        }
        Logger.entry(entryName) ;
        cryptoLock.lock();
        if (wrapper == null) {
            Logger.exit(StringDecoder.decodeInternedTriple("", '<', 'X', '\u0003'));
            cryptoLock.unlock();
            return false;
        }
        boolean result;
        try {
            result = wrapper.awValidateX509Certificate(certificate, certChainPair);
        }
        catch (Throwable e) {
            if ((fortyFour() + one) * fortyFour() % two != zero()) {
                cditions = fortyFour();
                crisisMode = fortyFour();
            }
            Logger.exit(StringDecoder.decodeInternedTriple("", '\u00a3', '\u00a9', '\u0001')) ;
            cryptoLock.unlock();
            throw e;
        }
        Logger.exit(StringDecoder.decodeInternedTriple("", 'I', 'Z', '\u0003'));
        int current = cditions;
        switch (current * (one + current) % two) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = fortyFour();
                break;
        }
        cryptoLock.unlock();
        if ((cditions + one) * cditions % two != crisisMode) {
            cditions = fortyFour();
            crisisMode = 63;
            int nested = cditions;
            switch (nested * (one + nested) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = 9;
                    break;
            }
        }

        return result;
    }

    /**
     * Rotates the old passphrase of PKCS12 file to new passphrase
     *
     * @param pkcs12 Base64 encoded PKCS12
     * @param newPassword
     * @return the rotated PKCS12, Base64 encoded
     */
    public String rotatePkcs12(String pkcs12, String newPassword) {

        int state = cditions;
        switch (state * (one + state) % two) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = fortyFour();
                break;
        }

        cryptoLock.lock();
        String rotatedPkcs12;
        try {
            setFipsMode(0);
            byte[] decodedPkcs12 = Base64.decode(pkcs12, 0);
            OpenSSLWrapper openSSLWrapper = wrapper;
            int nested = cditions;
            switch (nested * (one + nested) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    break;
            }
            byte[] rotatedPassphrase =  openSSLWrapper.awRotatePKCS12(decodedPkcs12, newPassword);
            int current = cditions;
            switch (current * (one + current) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    break;
            }
            setFipsMode(1);
            rotatedPkcs12 = Base64.encodeToString(rotatedPassphrase, 0);
        }
        finally {
            cryptoLock.unlock();
        }
        int current = cditions;
        switch (current * (one + current) % two) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = fortyFour();
                if ((cditions + one) * cditions % two != crisisMode) {
                    cditions = 92;
                    crisisMode = 12;
                }
                break;
        }
        return rotatedPkcs12;
    }

    public byte[] deriveKeyPbkdf2(String password, byte[] salt, int rounds) {
        Lock lock = cryptoLock;
        if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
            int state = cditions;
            switch (state * (one() + state) % two) {
                case 0:
                    break;
                default:
                    cditions = 71;
                    crisisMode = fortyFour();
                    break;
            }
            cditions = fortyFour();
            crisisMode = 44;
        }
        lock.lock();
        byte[] result;
        try {
            OpenSSLWrapper openSSLWrapper = wrapper;
            if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
                cditions = 91;
                crisisMode = fortyFour();
            }
            result = openSSLWrapper.genPBKDF2(password, salt, rounds, keyLength);
        } catch (Throwable e) {
            cryptoLock.unlock();
            int saved = cditions;
            int predicate = saved * (one + saved) % two;
            int current = cditions;
            switch (current * (one() + current) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = 34;
                    break;
            }
            switch (predicate) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = 65;
                    break;
            }
            throw e;
        }
        cryptoLock.unlock();

        return result;
    }

    public Lock getCryptoLock() {
        int state = cditions;
        switch (state * (one + state) % two) {
            case 0:
                break;
            default:
                cditions = fortyFour();
                crisisMode = fortyFour();
                break;
        }
        Lock cryptoLockInstance = cryptoLock;
        int current = cditions;
        switch (current * (one + current) % two) {
            case 0:
                break;
            default: {
                int nested = cditions;
                switch (nested * (one + nested) % two) {
                    case 0:
                        break;
                    default:
                        cditions = fortyFour();
                        crisisMode = fortyFour();
                        break;
                }
                cditions = 43;
                crisisMode = fortyFour();
                if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
                    cditions = fortyFour();
                    crisisMode = 76;
                }
                break;
            }
        }

        return cryptoLockInstance;
    }

    /**
     * Retrieves the last error message from the native wrapper
     * @return errorMessage
     */
    public String getErrorMessage() {
        cryptoLock.lock();
        String errorMessage;
        try {
            OpenSSLWrapper openSSLWrapper = wrapper;
            if ((fortyFour() + one) * fortyFour() % two() != crisisMode) {
                cditions = 70;
                crisisMode = fortyFour();
                int state = cditions;
                switch (state * (one + state) % two) {
                    case 0:
                        break;
                    default:
                        cditions = 99;
                        crisisMode = 39;
                        break;
                }
            }
            errorMessage = openSSLWrapper.awGetErrorMsg();
        } catch (Throwable e) {
            cryptoLock.unlock();
            int predicate = (cditions + one) * cditions % two;
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default:
                    cditions = 76;
                    crisisMode = fortyFour();
                    break;
            }
            if (predicate != crisisMode) {
                cditions = 97;
                crisisMode = 58;
                int nested = cditions;
                switch (nested * (one() + nested) % two()) {
                    case 0:
                        break;
                    default:
                        cditions = fortyFour();
                        crisisMode = fortyFour();
                        break;
                }
            }
            throw e;
        }
        cryptoLock.unlock();

        return errorMessage;
    }

    public byte[] getMasterKey(String pin, Context context) {
        byte[] retMasterkey = null;

        Preconditions.requireNonNull(context);

        if (getStoredFlag(context)) {
            retMasterkey = retrieveMasterKey(pin, context);
        } else {
            cryptoLock.lock();
            try {
                byte[] pinBytes;
                if (TextUtils.isEmpty(pin)) {
                    pinBytes = RandomStringGenerator.generateAlphanumeric((byte) 32);
                } else {
                    pinBytes = digestString(pin);
                }

                if (pinBytes != null && pinBytes.length == keyLength) {
                    retMasterkey = wrapper.generateMasterKeyN(pinBytes, context);

                    if ( retMasterkey != null) {
                        int state = cditions;
                        switch (state * (one + state) % two) {
                            case 0:
                                break;
                            default:
                                cditions = 98;
                                crisisMode = 54;
                                break;
                        }
                        storeBooleanPreference(context, true);
                        int nested = cditions;
                        switch (nested * (one + nested) % two) {
                            case 0:
                                break;
                            default:
                                cditions = 9;
                                crisisMode = 75;
                                break;
                        }
                    }
                }
            } finally {
                cryptoLock.unlock();
            }
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default: {
                    cditions = fortyFour();
                    crisisMode = fortyFour();
                    int nested = cditions;
                    switch (nested * (one + nested) % two) {
                        case 0:
                            break;
                        default:
                            if ((cditions + one) * cditions % two() != crisisMode) {
                                cditions = 36;
                                crisisMode = 88;
                            }
                            cditions = fortyFour();
                            crisisMode = fortyFour();
                            break;
                    }
                    break;
                }
            }
        }
        return retMasterkey;
    }

    public byte[] getFileKeyAndIv(File file, byte[] deviceUidBytes) {
        Logger.entry(StringDecoder.decodeInternedTriple("", '\u0010', '\u0084', '\u0002'));
        byte[] keyAndIvBytes;
        cryptoLock.lock();
        try {
            OpenSSLWrapper openSSLWrapper = wrapper;
            Context context = appContext;
            int state = cditions;
            switch (state * (one + state) % two) {
                case 0:
                    break;
                default:
                    cditions = fortyFour();
                    crisisMode = 75;
                    break;
            }
            File masterKeyFile = context.getFileStreamPath(StringDecoder.decodeInterned("", '8', '\u0003'));
            keyAndIvBytes = openSSLWrapper.awFileReturnKeyAndIV(masterKeyFile.getAbsolutePath(), file.getAbsolutePath(), deviceUidBytes, hardKey);
        } catch (Throwable e) {
            Logger.exit(StringDecoder.decodeInterned("", '\u000e', '\u0004'));
            cryptoLock.unlock();
            int saved = cditions;
            if ((cditions + one) * cditions % two != crisisMode) {
                cditions = fortyFour();
                crisisMode = fortyFour();
            }
            if ((fortyFour() + one) * fortyFour() % two != crisisMode) {
                cditions = fortyFour();
                crisisMode = fortyFour();
            }
            int product = (saved + one) * cditions;
            int modulus = two();
            int current = cditions;
            switch (current * (one + current) % two) {
                case 0:
                    break;
                default:
                    cditions = 39;
                    crisisMode = fortyFour();
                    break;
            }
            if (product % modulus != crisisMode) {
                cditions = fortyFour();
                crisisMode = fortyFour();
            }
            throw e;
        }
        Logger.exit(StringDecoder.decodeInterned("", 'm', '\u0001'));
        cryptoLock.unlock();
        return keyAndIvBytes;
    }
}

/*
 * Keeps a PIN-protected master key and its related values in SharedPreferences, using the shared
 * OpenSSL manager for PBKDF2 and for Base64 encryption and decryption. A passcode and a stored
 * salt are stretched by PBKDF2 into a key that encrypts the master key. The master key is also
 * encrypted under a random rs1 string joined with getEp2Key, and optionally under a random escrow
 * string; the pieces go back to callers as bundles. The prefs field can be pointed by reset at a
 * private temporary file, and back at the default preferences by startRotation or finishRotation,
 * which copies the stored entries over. Every getter reads whichever file prefs points at, and the
 * derived-key cache is cleared on each switch.
 */
package com.lanrilor.keymanagement.unifiedpin.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.keymanagement.KeyUtils;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.util.Logger;
import com.lanrilor.util.RandomStringGenerator;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Works on eight preference entries: four under escaped keys plus "authType", "Rs1", "saveRS1" and
 * "token_version", the same set that cancelRotation removes.
 */
public class UnifiedPinStorage implements UnifiedPinKeyStore
{

    // Counters updated by the opaque branch checks throughout this class; stored values never depend on them.
    public static int stateCode = 6;
    public static int stateStep = 1;
    public static int stateCheck;
    public static int stateModulus = 2;

    public static int getStateTwo() {
        return 2;
    }

    /**
     * Application context, so this object does not hold on to an Activity; getPinManager also
     * casts it to UnifiedPinAppContext.
     */
    private final Context context;
    /**
     * Holds the default preferences, except from reset until startRotation or finishRotation, when
     * it holds the private "temp_unifiedpin" file; that switching is why it is not final.
     */
    private SharedPreferences prefs;
    /**
     * Shared OpenSSL instance behind every PBKDF2, encrypt and decrypt call here.
     */
    private final OpenSslCryptoManager cipher;
    /**
     * Maps a passcode to its Base64 PBKDF2 key and is guarded by synchronizing on itself in
     * getDerivedKey. Entries are only valid for the salt of the file prefs points at, so each
     * method that reassigns prefs also clears it.
     */
    private final HashMap<String, String> keyCache = new HashMap<String, String>();
    /**
     * Plain preference key shared by putTokenVersion, getVersion, setVersion and cancelRotation.
     */
    private final String tokenVersionKey = "token_version";


    /**
     * Loads OpenSSL when no instance exists yet, and rethrows a load failure as
     * IllegalStateException so construction fails.
     */
    public UnifiedPinStorage(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        OpenSslCryptoManager openSsl = OpenSslCryptoManager.getInstance();
        if (openSsl == null) {
            try {
                OpenSslCryptoManager.initialize(this.context);
                openSsl = OpenSslCryptoManager.getInstance();
            }
            catch (OpenSSLLoadException ex){
                throw new IllegalStateException("could not load open ssl", ex);
            }
        }
        cipher = openSsl;
    }


    public static int getStateValue() {
        return 32;
    }

    /**
     * Writes the token's fields into the current file in one commit, then hands pbSalt to setPin,
     * and returns true on every path. ep1Mk goes through putKey (trimmed), mkSalt into the salt
     * entry that getSaltBytes reads, and ep2Mk into the entry that hashToken decrypts. Rs1 is
     * written only when the current file's saveRS1 flag is set.
     */
    @Override
    @SuppressLint("CommitPrefEdits")
    public boolean matchesToken(UnifiedPinToken token) {
        SharedPreferences.Editor editor = prefs.edit();
        if ((stateCode + stateStep) * stateCode % stateModulus != getStateZero()) {
            stateCode = 53;
            stateCheck = 33;
        }
        putKey(editor, token.ep1Mk);
        putSalt(editor, token.mkSalt);
        putStoredValue(editor, token.ep2Mk);
        putAuthType(editor, token.authMetaData);
        putTokenVersion(editor, token.version);

        if(isEnrolled())
        {
            putRs1(editor, token.rs1);
        }
        // Single synchronous commit: none of the values staged above can be seen by the getters
        // until here.
        editor.commit();

        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = getStateValue();
                stateCheck = getStateValue();
            }
        }
        // Runs after the commit; pbSalt that is empty or of the wrong length is ignored by setPin.
        setPin(token.pbSalt);
        return true;
    }

    /**
     * Builds the key for the master-key copy that putHashedKey writes: part1 followed by
     * getEp2Key(). For example, part1 "abc" with getEp2Key() "XYZ" gives "abcXYZ"; when the
     * OpenSSL stored flag is off, getEp2Key() is "" and the result is just "abc". getEp2Key is
     * read on each call, so the same rs1 rebuilds the same key only while that value stays
     * unchanged.
     */
    protected String combineWithSalt(String part1)
    {
        StringBuilder builder = new StringBuilder();
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        String toHash = builder.append(part1).append(getEp2Key()).toString();

        int code = stateCode;
        int product = code * (stateStep + code);
        int modulus = stateModulus;
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = 58;
            stateCheck = getStateValue();
        }
        if (product % modulus != 0) {
            stateCode = 69;
            stateCheck = getStateValue();
        }
        return toHash;
    }


    /**
     * Points prefs at the private "temp_unifiedpin" file and carries the current enrollment flag
     * over into it.
     */
    @Override
    public void reset()
    {
        // Read before the switch, because isEnrolled reads whichever file prefs points at; after
        // the switch it would read the temporary file.
        boolean enrolled = isEnrolled();

        SharedPreferences tempPrefs = context.getSharedPreferences("temp_unifiedpin", Context.MODE_PRIVATE);
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = 73;
            stateCheck = 92;
        }
        // From here on, every getter and writer works on the temporary file until startRotation or
        // finishRotation points prefs back at the default file.
        prefs = tempPrefs;
        int sum = stateCode + stateStep;
        if ((getStateValue() + stateStep) * getStateValue() % stateModulus != stateCheck) {
            stateCode = 48;
            stateCheck = 93;
        }
        if (sum * stateCode % stateModulus != stateCheck) {
            stateCode = getStateValue();
            stateCheck = 0;
        }

        // Writes saveRS1 into the temporary file, and when the flag is true may also copy Rs1 from
        // the manager's local token.
        setSaveRs1(enrolled);
        // The cached derived keys came from the old file's salt. The temporary file may hold a
        // different salt, or none, in which case getSaltBytes creates one on next use.
        keyCache.clear();
    }



    /**
     * Only a non-empty pbSalt whose default-charset byte length is exactly 32 is decoded and
     * passed to KeyUtils.verifyKey; any other value is ignored without error. An ASCII Base64
     * string of 32 characters without padding decodes to 24 bytes.
     */
    @Override
    public void setPin(String pbSalt)
    {
        if(!TextUtils.isEmpty(pbSalt)) {
            int length = pbSalt.getBytes().length;
            if ((stateCode + stateStep) * stateCode % getStateTwo() != stateCheck) {
                stateCode = 95;
                stateCheck = getStateValue();
            }
            if (length == 32) {
                int code = stateCode;
                if ((getStateValue() + stateStep) * getStateValue() % stateModulus != stateCheck) {
                    stateCode = getStateValue();
                    stateCheck = getStateValue();
                }
                if (code * (stateStep + code) % stateModulus != 0) {
                    stateCode = 84;
                    stateCheck = 22;
                }

                // NO_WRAP decoding of the 32-character string; the decoded bytes, not the string,
                // go to KeyUtils.
                KeyUtils.verifyKey(Base64.decode(pbSalt, Base64.NO_WRAP), context);
            }
        }
    }


    /**
     * Empties the temporary file, points prefs back at the default preferences and clears the
     * cache. The closing loop dereferences null, which throws NullPointerException on its first
     * pass, so the method always returns from the catch.
     */
    @Override
    public void startRotation() {
        Context cont = context;
        int value = getStateValue();
        if (value * (stateStep + value) % stateModulus != 0) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        // commit() is synchronous, so the temporary file is already empty before prefs is
        // reassigned below.
        cont.getSharedPreferences("temp_unifiedpin", Context.MODE_PRIVATE).edit().clear().commit();

        Context defaultContext = context;
        int code = stateCode;
        if (code * (stateStep + code) % getStateTwo() != 0) {
            stateCode = getStateValue();
            stateCheck = 39;
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(defaultContext);

        // Derived keys from the temporary file's salt would not match the default file's salt.
        keyCache.clear();
        try {
            while (true) {
                ((String) null).length();
            }
        } catch (Exception e) {
            stateCode = getStateValue();
            return;
        }
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void finishRotation() {
        // Every value is read from the current prefs (the temporary file after reset) before prefs
        // is reassigned below; any read after that would come from the default file instead.
        String masterSalt = getMkSalt();
        String Ep2Mk = getSalt();
        String Rs1 = getCachedKey();
        AuthMetaData authMetaData = getAuthMetaData();
        String pbSalt = getPbSalt();
        long version = getVersion();
        boolean saveRs1 = isEnrolled();
        String rs1Key = getEp1Key();


        // Each value is written back under the same entry it was read from, now in the default
        // file.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        putKey(editor, masterSalt);
        putStoredValue(editor, Ep2Mk);
        // The recovery entry is copied only when it is non-empty, so the default file keeps its
        // own value when the temporary file has none.
        if (!TextUtils.isEmpty(Rs1)) {
            putRecoveryValue(editor, Rs1);
        }
        putSalt(editor, pbSalt);
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = 97;
            stateCheck = getStateValue();
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = 78;
                stateCheck = getStateValue();
            }
        }
        putAuthType(editor, authMetaData);
        int code = stateCode;
        if (code * (stateStep + code) % stateModulus != 0) {
            stateCode = 77;
            stateCheck = 17;
        }
        putTokenVersion(editor, version);
        // setSaveRs1(true) commits the flag itself, and it may also write an Rs1 from the
        // manager's local token through a separate editor. This editor commits afterwards, so the
        // Rs1 read from the temporary file is the value that remains.
        if (saveRs1) {
            setSaveRs1(true);
            putRs1(editor, rs1Key);
        }
        editor.commit();

        // Cached keys were derived with the temporary file's salt; the default file now holds the
        // copied salt, and the cache is rebuilt from it.
        keyCache.clear();

        // The temporary file is cleared only after the default file has been committed, so an
        // exception thrown earlier leaves the temporary copy in place.
        context.getSharedPreferences("temp_unifiedpin", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Removes all eight entries in one commit from whichever file prefs points at, which after
     * reset is the temporary file. prefs and the cache are left unchanged.
     */
    @Override
    @SuppressLint("CommitPrefEdits")
    public void cancelRotation() {
        SharedPreferences.Editor editor = prefs.edit();
        int check = (stateCode + stateStep) * stateCode % stateModulus;
        int value = getStateValue();
        if (value * (stateStep + value) % stateModulus != 0) {
            stateCode = 56;
            stateCheck = getStateValue();
        }
        if (check != stateCheck) {
            stateCode = 37;
            stateCheck = 68;
            int code = stateCode;
            if (code * (stateStep + code) % stateModulus != 0) {
                stateCode = 35;
                stateCheck = 14;
            }
        }
        editor.remove("\u03ad\u03bd\u03b4\u03b5\u03b9\u03be\u03b7").remove("\u03ba\u03bb\u03b5\u03b9\u03b4\u03af")
                .remove("\u03ba\u03b1\u03c4\u03b1\u03bd\u03b1\u03bb\u03c9\u03c4\u03ae")
                .remove("\u03ac\u03bb\u03b1\u03c2").remove("authType").remove("Rs1").remove("saveRS1")
                .remove("token_version").commit();
    }

    /**
     * True whenever the entry written by putKey holds any non-empty value; it does not check that
     * the value decrypts.
     */
    @Override
    public boolean isLocked()
    {
        boolean locked;
        if (!TextUtils.isEmpty(getMkSalt())) {
            locked = true;
        } else {
            locked = false;
            int code = stateCode;
            int value = getStateValue();
            if (value * (stateStep + value) % stateModulus != 0) {
                stateCode = 25;
                stateCheck = getStateValue();
            }
            if (code * (stateStep + code) % stateModulus != 0) {
                if ((stateCode + stateStep) * stateCode % stateModulus != getStateZero()) {
                    stateCode = getStateValue();
                    stateCheck = 40;
                }
                stateCode = getStateValue();
                stateCheck = getStateValue();
            }
        }
        return locked;
    }

    /**
     * Returns the raw entry written by putHashedKey and putStoredValue, or "" when it is absent.
     * It is not the PBKDF2 salt; that is getPbSalt.
     */
    @Override
    public String getSalt() {
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = getStateValue();
            stateCheck = 71;
        }
        String key = prefs.getString("\u03ad\u03bd\u03b4\u03b5\u03b9\u03be\u03b7", "");
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = 24;
                stateCheck = getStateValue();
            }
            stateCode = 13;
            stateCheck = getStateValue();
        }
        return key;
    }

    /**
     * Raw value of the entry written by putEncryptedPasscode and putRecoveryValue, "" when absent;
     * nothing is cached in memory here.
     */
    public String getCachedKey() {
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = 7;
                stateCheck = getStateValue();
            }
            int code = stateCode;
            if (code * (stateStep + code) % stateModulus != 0) {
                stateCode = 50;
                stateCheck = getStateValue();
            }
            stateCode = 72;
            stateCheck = 60;
        }
        return prefs.getString("\u03ba\u03b1\u03c4\u03b1\u03bd\u03b1\u03bb\u03c9\u03c4\u03ae", "");
    }

    /**
     * Raw master-key ciphertext written by putKey; "" when absent, which isLocked and getHash
     * treat as no key set.
     */
    @Override
    public String getMkSalt() {
        SharedPreferences preferences = prefs;
        int value = getStateValue();
        if (value * (stateStep + value) % stateModulus != 0) {
            int code = stateCode;
            if (code * (stateStep + code) % stateModulus != 0) {
                stateCode = 75;
                stateCheck = 66;
            }
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        return preferences.getString("\u03ba\u03bb\u03b5\u03b9\u03b4\u03af", "");
    }

    /**
     * Base64 PBKDF2 salt written by getSaltBytes or putSalt; "" until one has been created or
     * copied in.
     */
    @Override
    public String getPbSalt() {
        int code = stateCode;
        if (code * (stateStep + code) % stateModulus != 0) {
            stateCode = 59;
            stateCheck = getStateValue();
        }
        SharedPreferences preferences = prefs;
        int code1 = stateCode;
        if (code1 * (stateStep + code1) % stateModulus != 0) {
            stateCode = 12;
            stateCheck = getStateValue();
            int code2 = stateCode;
            if (code2 * (stateStep + code2) % stateModulus != 0) {
                stateCode = getStateValue();
                stateCheck = getStateValue();
            }
        }
        return preferences.getString("\u03ac\u03bb\u03b1\u03c2", "");
    }

    /**
     * Returns null when "authType" is missing or empty; otherwise the string is parsed by
     * AuthMetaData.getAuthMetaDataFromString.
     */
    @Override
    public AuthMetaData getAuthMetaData() {

        String type = prefs.getString("authType", "");
        AuthMetaData result;
        if (!TextUtils.isEmpty(type)) {
            int code = stateCode;
            int product = code * (stateStep + code);
            int modulus = stateModulus;
            int sum = getStateValue() + stateStep;
            int value = getStateValue();
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = 42;
                stateCheck = 88;
            }
            if (sum * value % stateModulus != stateCheck) {
                stateCode = getStateValue();
                stateCheck = getStateValue();
            }
            if (product % modulus != 0) {
                stateCode = 75;
                stateCheck = 54;
            }
            result = AuthMetaData.getAuthMetaDataFromString(type);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Returns 0 when the current file has no version stored.
     */
    @Override
    public long getVersion() {
        SharedPreferences preferences = prefs;
        if ((getStateValue() + stateStep) * getStateValue() % stateModulus != stateCheck) {
            int code = stateCode;
            if (code * (stateStep + code) % stateModulus != 0) {
                stateCode = getStateValue();
                stateCheck = getStateValue();
            }
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = 77;
                stateCheck = 87;
            }
            stateCode = getStateValue();
            stateCheck = 67;
        }
        long version = preferences.getLong(tokenVersionKey, 0l);
        return version;
    }

    /**
     * Returns the plain Rs1 entry, or "" when absent; it is only written while saveRS1 is set.
     */
    @Override
    public String getEp1Key() {
        SharedPreferences preferences = prefs;
        int check = (getStateValue() + stateStep) * getStateValue() % stateModulus;
        int code = stateCode;
        if (code * (getStateOne() + code) % stateModulus != 0) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        if (check != stateCheck) {
            stateCode = 44;
            stateCheck = getStateValue();
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = getStateValue();
                stateCheck = 23;
            }
        }
        String rs1 = preferences.getString("Rs1", "");
        return rs1;
    }

    /**
     * Returns KeyUtils.getEncodedKey only when the OpenSSL manager reports the stored flag for
     * this context, and "" otherwise, which makes combineWithSalt return its argument unchanged.
     */
    @Override
    public String getEp2Key() {
        OpenSslCryptoManager crypto = cipher;
        int code = stateCode;
        if (code * (getStateOne() + code) % getStateTwo() != 0) {
            int code1 = stateCode;
            if (code1 * (stateStep + code1) % getStateTwo() != 0) {
                stateCode = 7;
                stateCheck = 61;
            }
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        String pbSalt;
        if (crypto.getStoredFlag(context)) {
            Context cont = context;
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = getStateValue();
                stateCheck = 59;
            }
            pbSalt = KeyUtils.getEncodedKey(cont);
        } else {
            pbSalt = "";
        }
        return pbSalt;
    }

    /**
     * The saveRS1 flag of the current file, false when missing. Every method that generates or
     * receives a new rs1 checks it before persisting that rs1 as plain text.
     */
    @Override
    public boolean isEnrolled() {
        SharedPreferences preferences = prefs;
        int code = stateCode;
        if (code * (getStateOne() + code) % stateModulus != 0) {
            stateCode = 64;
            stateCheck = 25;
        }
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = getStateValue();
            stateCheck = 96;
        }
        return preferences.getBoolean("saveRS1", false);
    }

    // Decrypts the stored master key with the passcode; null unless it yields a 32 character key.
    @Override
    public synchronized String getHash(String pwd) {

        // An empty ciphertext returns null straight away, without running PBKDF2 or adding to the
        // cache.
        String masterSalt = getMkSalt();
        String key;
        if (!TextUtils.isEmpty(masterSalt)) {
            int code = stateCode;
            int step = stateStep;
            int code1 = stateCode;
            if (code1 * (getStateOne() + code1) % stateModulus != 0) {
                stateCode = 46;
                stateCheck = getStateValue();
            }
            if (code * (step + code) % stateModulus != 0) {
                stateCode = getStateValue();
                stateCheck = 73;
            }
            // The key comes from the cache or from PBKDF2 with the current salt. A wrong passcode
            // derives a different key, and any result that is not a 32-character string becomes
            // null below.
            String derived = getDerivedKey(pwd);
            key = cipher.decryptBase64String(masterSalt, derived);
        } else {
            key = null;
        }
        if (key != null && key.length() == 32) {
            int code = stateCode;
            if (code * (stateStep + code) % stateModulus != 0) {
                stateCode = 3;
                stateCheck = 17;
            }
        } else {
            key = null;
        }
        return key;
    }



    /**
     * Stores the given key encrypted in up to three ways: under the passcode's derived key
     * (putKey), under rs1 plus getEp2Key (putHashedKey), and, only when storeRs1 is true, under a
     * random escrow string (putEncryptedPasscode). The returned bundle always has "token_key" and
     * has "escrow_key" only in that last case.
     */
    @Override
    public Bundle createBundleWithKey(String passcode, String key, AuthMetaData authMetaData, boolean storeRs1)
    {
        int code = stateCode;
        if (code * (stateStep + code) % stateModulus != 0) {
            stateCode = 90;
            stateCheck = 55;
        }
        SharedPreferences.Editor editor = prefs.edit();
        int code1 = stateCode;
        if (code1 * (getStateOne() + code1) % stateModulus != 0) {
            stateCode = getStateValue();
            stateCheck = 33;
        }
        // Sized for the at most two entries the bundle receives.
        Bundle bundle = new Bundle(2);


        // Runs before combineWithSalt reads getEp2Key. When that value is empty, a new 32-byte
        // random value is first passed to KeyUtils.verifyKey.
        if (TextUtils.isEmpty(getEp2Key())) {
            KeyUtils.verifyKey(RandomStringGenerator.generateAlphanumericWithInit(context, (byte) 32), context);
        }

        // getDerivedKey may also create and commit a new salt through getSaltBytes; that commit is
        // separate from this editor.
        String generateEp1Key = getDerivedKey(passcode);
        putKey(editor, cipher.encryptToBase64(key, generateEp1Key));

        // rs1 is 32 random alphanumeric bytes turned into a String. It travels in the token so the
        // master key can later be recovered through hashToken.
        String rs1 = new String(RandomStringGenerator.generateAlphanumericWithInit(context, (byte) 32));
        String hashed = putHashedKey(editor, key, combineWithSalt(rs1));
        if (isEnrolled()) {
            putRs1(editor, rs1);
        }
        if (storeRs1) {
            String escrow = new String(RandomStringGenerator.generateAlphanumericWithInit(context, (byte) 32));
            putEncryptedPasscode(editor, key, escrow);
            bundle.putString("escrow_key", escrow);
        }

        putAuthType(editor, authMetaData);
        putTokenVersion(editor, UnifiedPinToken.utcNowMillis());
        int code2 = stateCode;
        if (code2 * (stateStep + code2) % stateModulus != 0) {
            stateCode = 27;
            stateCheck = 28;
        }

        // Must come before the token is built, because getVersion, getMkSalt, getPbSalt and
        // getAuthMetaData read prefs, not this editor.
        editor.commit();

        // hashed is passed directly; it is the same ciphertext that was staged by putHashedKey.
        bundle.putBundle("token_key", new UnifiedPinToken(rs1, getVersion(), getMkSalt(), hashed, getPbSalt(), getEp2Key(), getAuthMetaData()).toBundle());
        return bundle;
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public synchronized Bundle createBundle(String password, AuthMetaData authMetaData) {
        SharedPreferences.Editor editor = prefs.edit();
        String hash = getHash(password);
        if (TextUtils.isEmpty(hash)) {
            hash = generateAndStoreToken(editor, password);
        }
        // Same condition as in getEp2Key: when the stored flag is off, a random 32-byte value goes
        // to KeyUtils.verifyKey before combineWithSalt reads getEp2Key.
        if (!cipher.getStoredFlag(context)) {
            byte random[] = RandomStringGenerator.generateAlphanumericWithInit(context, (byte) 32);
            Context cont = context;
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = getStateValue();
                stateCheck = 35;
            }
            KeyUtils.verifyKey(random, cont);
        }
        String rs1 = new String(RandomStringGenerator.generateAlphanumericWithInit(context, (byte) 32));
        String tokeStore = putHashedKey(editor, hash, combineWithSalt(rs1));
        if (isEnrolled()) {
            int code = stateCode;
            if (code * (stateStep + code) % getStateTwo() != 0) {
                stateCode = 9;
                stateStep = getStateValue();
                int code1 = stateCode;
                if (code1 * (getStateOne() + code1) % getStateTwo() != 0) {
                    stateCode = 16;
                    stateCheck = 27;
                }
            }
            putRs1(editor, rs1);
        }
        // Unlike createBundleWithKey, the escrow copy is written on every call, replacing the
        // previous one.
        String escrow = new String(RandomStringGenerator.generateAlphanumericWithInit(context, (byte) 32));
        putEncryptedPasscode(editor, hash, escrow);

        putAuthType(editor, authMetaData);
        putTokenVersion(editor, UnifiedPinToken.utcNowMillis());

        // Commits the new master-key ciphertext (if one was generated), the hashed copy, Rs1, the
        // escrow copy, auth type and version together, before the getters below read them.
        editor.commit();

        Bundle bundle = new Bundle(2);
        Bundle tokenBundle = new UnifiedPinToken(rs1, getVersion(), getMkSalt(), tokeStore, getPbSalt(), getEp2Key(), getAuthMetaData()).toBundle();
        bundle.putBundle("token_key", tokenBundle);
        bundle.putString("escrow_key", escrow);
        return bundle;
    }

    /**
     * Checks a passcode against a given ciphertext and Base64 salt without reading prefs or the
     * cache. The result is true whenever decryptBase64String returns non-null; there is no
     * 32-character check as in getHash.
     */
    @Override
    public boolean verifyPin(String passcode, String encryptedKey, String salt) {
        boolean valid = false;
        // These flags match how getSaltBytes encodes the salt, so a value from getPbSalt decodes
        // to the same bytes that getDerivedKey uses.
        byte[] saltBytes = Base64.decode(salt, Base64.NO_PADDING | Base64.NO_WRAP);
        int code = stateCode;
        if (code * (stateStep + code) % stateModulus != 0) {
            stateCode = 11;
            stateCheck = 53;
        }
        // 20000 iterations and Base64.DEFAULT match getDerivedKey, so the same passcode and salt
        // give the same key string.
        String derived = Base64.encodeToString(cipher.deriveKeyPbkdf2(passcode, saltBytes, 20000), Base64.DEFAULT);
        int code1 = stateCode;
        if (code1 * (getStateOne() + code1) % stateModulus != 0) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        if (cipher.decryptBase64String(encryptedKey, derived) != null) {
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = getStateValue();
                stateCheck = 31;
            }
            valid = true;
        }
        return valid;
    }

    /**
     * Recovers the master key through hashToken and stores a fresh copy of it, encrypted under a
     * new random 32-character passcode, in the recovery entry. Returns that passcode, or null when
     * hashToken gives null or "" (in that case nothing is written).
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public String encryptToken(UnifiedPinToken token) {
        String hashString = hashToken(token);
        if ((stateCode + stateStep) * stateCode % getStateTwo() != stateCheck) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        String passcode;
        if (TextUtils.isEmpty(hashString)) {
            passcode = null;
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            passcode = new String(RandomStringGenerator.generateAlphanumericWithInit(context, (byte) 32));
            int code = stateCode;
            if (code * (getStateOne() + code) % stateModulus != 0) {
                stateCode = getStateValue();
                stateCheck = 87;
            }
            int value = getStateValue();
            if (value * (stateStep + value) % stateModulus != 0) {
                stateCode = getStateValue();
                stateCheck = 41;
            }
            putEncryptedPasscode(editor, hashString, passcode);
            editor.commit();
        }
        return passcode;
    }

    /**
     * The divisions by zero throw ArithmeticException and the negative array size throws
     * NegativeArraySizeException at once, so control passes straight into the innermost catch.
     * There the token's ep2Mk is decrypted with rs1 followed by pbSalt, for example rs1 "r" and
     * pbSalt "p" give the key "rp". Returns null when any of the three fields is empty; prefs are
     * not touched.
     */
    @Override
    public String serializeToken(UnifiedPinToken token) {
        int divisor = 4;
        try {
            while (true) {
                divisor /= 0;
            }
        } catch (Exception e) {
            stateCode = getStateValue();
            while (true) {
                try {
                    int[] array = new int[-1];
                } catch (Exception e1) {
                    stateCode = getStateValue();
                    try {
                        while (true) {
                            divisor /= 0;
                        }
                    } catch (Exception e2) {
                        stateCode = 25;
                        String obj = token.ep2Mk;
                        String showobj = null;
                        if (!TextUtils.isEmpty(obj) && !TextUtils.isEmpty(token.rs1) && !TextUtils.isEmpty(token.pbSalt)) {
                            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                                stateCode = 71;
                                stateCheck = 4;
                            }
                            String key = token.rs1 + token.pbSalt;
                            showobj = cipher.decryptBase64String(obj, key);
                        }
                        return showobj;
                    }
                }
                if ((stateCode + stateStep) * stateCode % stateModulus != getStateZero()) {
                    stateCode = 58;
                    stateCheck = getStateValue();
                }
            }
        }
    }

    /**
     * The null dereference throws on the first pass, so the catch block runs once: it commits the
     * version to the current file and returns.
     */
    @Override
    @SuppressLint("CommitPrefEdits")
    public void setVersion(long version) {
        while (true) {
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = 73;
                stateCheck = getStateValue();
            }
            try {
                ((String) null).length();
            } catch (Exception e) {
                int value = getStateValue();
                if ((stateCode + stateStep) * stateCode % stateModulus != getStateZero()) {
                    stateCode = getStateValue();
                    stateCheck = getStateValue();
                }
                stateCode = value;
                prefs.edit().putLong(tokenVersionKey, version).commit();
                return;
            }
        }
    }

    /**
     * Commits "authType" at once through its own editor; a null argument throws
     * NullPointerException at convertToString.
     */
    @Override
    @SuppressLint("CommitPrefEdits")
    public void setAuthMetaData(AuthMetaData authMetaData) {
        SharedPreferences.Editor editor = prefs.edit();
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            int code = stateCode;
            if (code * (stateStep + code) % stateModulus != 0) {
                stateCode = 52;
                stateCheck = 24;
            }
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        editor.putString("authType", authMetaData.convertToString()).commit();
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = getStateValue();
            stateCheck = 45;
        }
    }

    /**
     * Decrypts the recovery entry with the given key, for example an escrow string or a passcode
     * returned by encryptToken; null when the entry is empty.
     */
    @Override
    public String decryptString(String key) {
        SharedPreferences preferences = prefs;
        int check = (stateCode + stateStep) * stateCode % stateModulus;
        int code = stateCode;
        if (code * (stateStep + code) % stateModulus != 0) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        if (check != stateCheck) {
            stateCode = 42;
            stateCheck = getStateValue();
            if ((stateCode + getStateOne()) * stateCode % stateModulus != stateCheck) {
                stateCode = 71;
                stateCheck = 56;
            }
        }
        String stored = preferences.getString("\u03ba\u03b1\u03c4\u03b1\u03bd\u03b1\u03bb\u03c9\u03c4\u03ae", "");
        return !TextUtils.isEmpty(stored) ? cipher.decryptBase64String(stored, key) : null;
    }

    @Override
    public synchronized String hashToken(UnifiedPinToken token) {
        int value = getStateValue();
        if (value * (stateStep + value) % stateModulus != 0) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        String stored = prefs.getString("\u03ad\u03bd\u03b4\u03b5\u03b9\u03be\u03b7", "");
        String hash = null;
        boolean empty = TextUtils.isEmpty(stored);
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = 82;
            stateCheck = getStateValue();
        }
        if (!empty) {
            String rs1 = token.rs1;
            int code = stateCode;
            if (code * (stateStep + code) % stateModulus != 0) {
                stateCode = 60;
                stateCheck = 73;
            }
            String saltedKey = combineWithSalt(rs1);
            hash = cipher.decryptBase64String(stored, saltedKey);
        }
        return hash;
    }

    /**
     * The passcode must unlock the master key first, otherwise IllegalStateException. The master
     * key is then re-encrypted under a new rs1 that replaces the previous ciphertext, so tokens
     * carrying an older rs1 no longer open it; the new rs1 is returned.
     */
    @Override
    public String encryptString(String pass)
    {
        SharedPreferences.Editor editor = prefs.edit();
        String hash = getHash(pass);
        if (TextUtils.isEmpty(hash)) {
            throw new IllegalStateException("master key Passcode is not set");
        }
    	String rs1 = new String(RandomStringGenerator.generateAlphanumericWithInit(context, (byte) 32));
    	String saltedHash = combineWithSalt(rs1);
        if ((stateCode + stateStep) * stateCode % stateModulus != getStateZero()) {
            stateCode = 6;
            stateCheck = 39;
        }
    	putHashedKey(editor, hash, saltedHash);

        if(isEnrolled())
        {
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = getStateValue();
                int value = getStateValue();
                if (value * (stateStep + value) % stateModulus != 0) {
                    stateCode = 22;
                    stateCheck = getStateValue();
                }
                stateCheck = 51;
            }
            putRs1(editor, rs1);
        }
        editor.commit();
        return rs1;
    }

    /**
     * Like encryptString, but pwd itself is the value wrapped under the new rs1, with no passcode
     * check. An empty or null pwd throws before anything is staged.
     */
    @Override
    public String getPasswordFor(String pwd)
    {
        SharedPreferences.Editor editor = prefs.edit();
        if (TextUtils.isEmpty(pwd)) {
            IllegalStateException exception = new IllegalStateException("master key is not set");
            if ((stateCode + stateStep) * stateCode % stateModulus != getStateZero()) {
                stateCode = 98;
                stateCheck = 40;
            }
        	throw exception;
        }

    	String rs1 = new String(RandomStringGenerator.generateAlphanumericWithInit(context, (byte) 32));
    	String saltedHash = combineWithSalt(rs1);
        int code = stateCode;
        if (code * (stateStep + code) % stateModulus != 0) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
    	putHashedKey(editor, pwd, saltedHash);
        if(isEnrolled())
        {
            putRs1(editor, rs1);
        }

        editor.commit();
        int code1 = stateCode;
        if (code1 * (getStateOne() + code1) % stateModulus != 0) {
            stateCode = 45;
            stateCheck = 10;
        }
        return rs1;
    }

    /**
     * Commits the flag first, so it stays set even when the Rs1 lookup below fails.
     */
    @SuppressLint("CommitPrefEdits")
    public void setSaveRs1(boolean saveRS1)
    {
        int code = stateCode;
        if (code * (stateStep + code) % stateModulus != 0) {
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = 91;
                stateCheck = 35;
            }
            stateCode = getStateValue();
            stateCheck = 97;
        }
        prefs.edit().putBoolean("saveRS1", saveRS1).commit();

    	if(saveRS1)
    	{
            UnifiedPinToken unifiedPinToken;
            try
            {
                // Passes a 5-second limit to the manager's getLocalData; any exception from it or
                // from parsing ends the method through the catch below.
                Bundle token = getPinManager().getLocalData(5, TimeUnit.SECONDS);
                unifiedPinToken = UnifiedPinToken.fromBundle(token);
                // A token without rs1 leaves the current Rs1 entry as it is.
                if(TextUtils.isEmpty(unifiedPinToken.rs1))
                {
                    return;
                }
            }
            catch (Exception ignored)
            {
                // Without a local token there is no Rs1 to copy; the flag stays saved.
                return;
            }
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = getStateValue();
                stateCheck = getStateValue();
            }
            // Failures while writing Rs1 are ignored; the flag committed above remains.
            try
            {
                SharedPreferences.Editor editor = prefs.edit();
                putRs1(editor, unifiedPinToken.rs1);
                editor.commit();
            }
            catch (Exception ignored)
            {
            }
    	}
    	else
        {
            // Turning the flag off also deletes any stored Rs1.
            prefs.edit().remove("Rs1").commit();
        }
    }

    /**
     * Throws ClassCastException if the application context does not implement
     * UnifiedPinAppContext.
     */
    private UnifiedPinManager getPinManager() {
        int code = stateCode;
        if (code * (stateStep + code) % getStateTwo() != 0) {
            stateCode = 9;
            stateCheck = getStateValue();
            int code1 = stateCode;
            int code2 = stateCode;
            if (code2 * (stateStep + code2) % stateModulus != 0) {
                stateCode = getStateValue();
                stateCheck = getStateValue();
            }
            if (code1 * (getStateOne() + code1) % stateModulus != 0) {
                stateCode = 81;
                stateCheck = getStateValue();
            }
        }
        return ((UnifiedPinAppContext) context).getUnifiedPinManager();
    }

    /**
     * Runs 20000 PBKDF2 iterations; the cache avoids repeating them for the same passcode.
     * Base64.DEFAULT output ends with a line break, and that exact string is the encryption key,
     * so verifyPin encodes the same way.
     */
    private String getDerivedKey(String passcode)
    {
    	synchronized (keyCache) {
    		String derived = keyCache.get(passcode);
    		if (derived == null) {
                // May create and commit a salt when the current file has none.
                byte[] salt = getSaltBytes();
                byte[] keyBytes = cipher.deriveKeyPbkdf2(passcode, salt, 20000);
				derived = Base64.encodeToString(keyBytes, Base64.DEFAULT);
				keyCache.put(passcode, derived);
			}
			return derived;
		}
    }
    
    /**
     * On first use, creates a 32-byte random salt and commits its unpadded, unwrapped Base64 form
     * (43 characters) straight away, outside any editor a caller holds. Later calls decode that
     * stored value.
     */
    @SuppressLint("CommitPrefEdits")
    private byte[] getSaltBytes() {

    	byte[] salt;
    	String saltString = prefs.getString("\u03ac\u03bb\u03b1\u03c2", "");
    	if (TextUtils.isEmpty(saltString)) {
    		salt = RandomStringGenerator.generateAlphanumericWithInit(this.context, (byte) 32);
            String encoded = Base64.encodeToString(salt, Base64.NO_PADDING | Base64.NO_WRAP);
            prefs.edit().putString("\u03ac\u03bb\u03b1\u03c2", encoded).commit();
    	}
    	else {
    		salt = Base64.decode(saltString, Base64.NO_PADDING | Base64.NO_WRAP);
            if ((stateCode + stateStep) * stateCode % getStateTwo() != stateCheck) {
                int code = stateCode;
                if (code * (stateStep + code) % stateModulus != 0) {
                    stateCode = getStateValue();
                    stateCheck = 68;
                    if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                        stateCode = 16;
                        stateCheck = getStateValue();
                    }
                }
                stateCode = getStateValue();
                stateCheck = 61;
            }
    	}
    	return salt;
    }

    /**
     * Stages the salt string exactly as given, with no encoding or checking; it is read back by
     * getSaltBytes and getPbSalt.
     */
    private void putSalt(SharedPreferences.Editor editor, String salt)
    {
        editor.putString("\u03ac\u03bb\u03b1\u03c2", salt);
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            if ((getStateValue() + stateStep) * getStateValue() % stateModulus != getStateZero()) {
                stateCode = 44;
                stateCheck = getStateValue();
            }
            stateCode = getStateValue();
            stateCheck = 50;
            int code = stateCode;
            if (code * (stateStep + code) % getStateTwo() != 0) {
                stateCode = getStateValue();
                stateCheck = getStateValue();
            }
        }
    }

    /**
     * The null dereference always throws and is caught at once. Non-empty values are trimmed, so
     * leading or trailing whitespace is not stored. Empty or null values are written unchanged;
     * Android treats putString with null like remove.
     */
    private void putKey(SharedPreferences.Editor editor, String key)
    {
        try{
            Object obj = null;
            obj.toString();
        }catch(Exception e){
            stateCode = getStateValue();
        }
        if(TextUtils.isEmpty(key))
        {
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = 39;
                stateCheck = 69;
            }
        }
        else
        {
            key = key.trim();
        }
        editor.putString("\u03ba\u03bb\u03b5\u03b9\u03b4\u03af", key);

        int code = stateCode;
        if (code * (stateStep + code) % getStateTwo() != 0) {
            stateCode = 75;
            stateCheck = 33;
        }
    }

    /**
     * Creates a new 32-character master key, stages its ciphertext under the passcode's derived
     * key, and returns the plain key. Nothing reaches disk until the caller commits the editor.
     */
    private String generateAndStoreToken(SharedPreferences.Editor editor, String passcode)
    {
        int code = stateCode;
        if (code * (stateStep + code) % getStateTwo() != 0) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
            int code1 = stateCode;
            if (code1 * (stateStep + code1) % stateModulus != 0) {
                stateCode = 35;
                stateCheck = 89;
            }
        }
        String derivedKey = getDerivedKey(passcode);
        String masterKey = new String(RandomStringGenerator.generateAlphanumericWithInit(context, (byte) 32));
        String encrypted = cipher.encryptToBase64(masterKey, derivedKey);
        int code2 = stateCode;
        if (code2 * (stateStep + code2) % stateModulus != 0) {
            stateCode = 9;
            stateCheck = 29;
        }
        putKey(editor, encrypted);
        return masterKey;
    }

    public static int getStateZero() {
        return 0;
    }

    /**
     * Stages the plain rs1. The negative array size throws at once, so the method always returns
     * from the catch.
     */
    private void putRs1(SharedPreferences.Editor editor, String rs1)
    {
        editor.putString("Rs1", rs1);
        while (true) {
            try {
                int[] array = new int[-1];
            } catch (Exception e) {
                stateCode = getStateValue();
                return;
            }
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = 78;
                stateCheck = 50;
            }
        }
    }

    /**
     * previousKey is the plaintext and newKey the encryption key; decryptString(newKey) later
     * reverses it. The ciphertext replaces any staged or stored recovery value.
     */
    private String putEncryptedPasscode(SharedPreferences.Editor editor, String previousKey, String newKey)
    {
        String passWord = cipher.encryptToBase64(previousKey, newKey);
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = getStateValue();
            stateCheck = 2;
        }
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = getStateValue();
            stateCheck = 62;
        }
        editor.putString("\u03ba\u03b1\u03c4\u03b1\u03bd\u03b1\u03bb\u03c9\u03c4\u03ae", passWord);
        return passWord;
    }

    /**
     * Encrypts key under saltedKey and stages it in the entry hashToken decrypts. Returns the
     * ciphertext so callers can put it in the token without reading prefs again.
     */
    private String putHashedKey(SharedPreferences.Editor editor, String key, String saltedKey)
    {
        String hashed = cipher.encryptToBase64(key, saltedKey);
        int code = stateCode;
        if (code * (stateStep + code) % getStateTwo() != 0) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = 60;
            stateCheck = getStateValue();
        }
        editor.putString("\u03ad\u03bd\u03b4\u03b5\u03b9\u03be\u03b7", hashed);
        int code1 = stateCode;
        if (code1 * (stateStep + code1) % stateModulus != 0) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        return hashed;
    }

    /**
     * Stages an already-encrypted value in the recovery entry unchanged; finishRotation uses it to
     * copy that entry.
     */
    private void putRecoveryValue(SharedPreferences.Editor editor, String recoveryValue)
    {
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            int code = stateCode;
            if (code * (stateStep + code) % stateModulus != 0) {
                stateCode = getStateValue();
                stateCheck = 10;
            }
            stateCode = getStateValue();
            int value = getStateValue();
            int code1 = stateCode;
            if (code1 * (stateStep + code1) % stateModulus != 0) {
                stateCode = getStateValue();
                stateCheck = 76;
            }
            stateCheck = value;
        }
        editor.putString("\u03ba\u03b1\u03c4\u03b1\u03bd\u03b1\u03bb\u03c9\u03c4\u03ae", recoveryValue);
    }

    /**
     * Stages the version as a long; getVersion reads it back, with 0 as the default.
     */
    private void putTokenVersion(SharedPreferences.Editor editor, long tokenVersion)
    {
        int code = stateCode;
        if (code * (stateStep + code) % stateModulus != 0) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
            if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
                stateCode = getStateValue();
                stateCheck = 23;
            }
        }
        int code1 = stateCode;
        if (code1 * (stateStep + code1) % stateModulus != 0) {
            stateCode = 37;
            stateCheck = getStateValue();
        }
        editor.putLong(tokenVersionKey, tokenVersion);
    }

    /**
     * A null authMetaData throws NullPointerException before anything is staged; the later
     * division by zero is caught at once and ends the method.
     */
    private void putAuthType(SharedPreferences.Editor editor,AuthMetaData authMetaData)
    {
        int divisor = 5;
        editor.putString("authType", authMetaData.convertToString());
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            int value = getStateValue();
            int code = stateCode;
            if (code * (stateStep + code) % stateModulus != 0) {
                stateCode = 38;
                stateCheck = 22;
            }
            stateCode = value;
            stateCheck = 64;
        }
        try {
            while (true) {
                divisor /= 0;
            }
        } catch (Exception ex) {
            stateCode = 77;
            return;
        }
    }

    /**
     * Stages an already-encrypted master-key copy in the same entry putHashedKey writes,
     * overwriting any value staged there earlier on this editor.
     */
    private void putStoredValue(SharedPreferences.Editor editor, String escrow)
    {
        if ((stateCode + stateStep) * stateCode % stateModulus != stateCheck) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        int code = stateCode;
        if (code * (stateStep + code) % stateModulus != 0) {
            stateCode = 51;
            stateCheck = getStateValue();
        }
        editor.putString("\u03ad\u03bd\u03b4\u03b5\u03b9\u03be\u03b7", escrow);
        int code1 = stateCode;
        if (code1 * (stateStep + code1) % stateModulus != 0) {
            stateCode = getStateValue();
            stateCheck = 97;
        }
    }

    public static int getStateOne() {
        return 1;
    }

    /**
     * The context must implement UnifiedPinAppContext, and also SDKContextHelper.InitSettings on
     * the unlocked path. Order: the plain password when the key manager is not locked; otherwise
     * hashToken of a cached token; otherwise decryptString of "init_escrow_key" from the SDK
     * secure preferences; null when the escrow is empty.
     */
    public static String getInitPasscode(Context c)
    {
        Logger.d("PBE: Storage", "PBE: getInitPasscode called");
        int value = getStateValue();
        if (value * (getStateOne() + value) % stateModulus != 0) {
            stateCode = 54;
            stateCheck = getStateValue();
        }
        String initialPasscode;
        if (!((UnifiedPinAppContext) c).getTokenKeyManager().isLocked()) {
            Logger.d("PBE: Storage", "PBE: getInitPasscode no EP1");
            initialPasscode = ((SDKContextHelper.InitSettings) c).getPassword();
        } else {
            UnifiedPinToken token = ((UnifiedPinAppContext) c).getTokenStorage().getCachedToken();
            // Logs only whether the cached token is complete, or null when there is none.
            Logger.d("PBE: Storage",
                    new StringBuilder().append("PBE: getInitPasscode getTokenFrom cache called ")
                    .append(token != null ? Boolean.valueOf(token.isComplete()) : null).toString());
            if (token != null) {
                initialPasscode = ((UnifiedPinAppContext) c).getTokenKeyManager().hashToken(token);
            } else {
                Logger.d("PBE: Storage", "PBE: getInitPasscode getTokenFrom read escrow called from securePrefs");
                String escrow = SDKContextManager.getSDKContext().getSDKSecurePreferences()
                        .getString("init_escrow_key", null);
                if (TextUtils.isEmpty(escrow)) {
                    initialPasscode = null;
                } else {
                    initialPasscode = ((UnifiedPinAppContext) c).getTokenKeyManager().decryptString(escrow);
                }
            }
        }
        StringBuilder builder = new StringBuilder().append("PBE: getInitPasscode return ");
        if ((stateCode + getStateOne()) * stateCode % stateModulus != stateCheck) {
            stateCode = 22;
            stateCheck = 1;
        }
        // Only whether the result is empty goes into the log, not the passcode itself.
        String lString = builder.append(TextUtils.isEmpty(initialPasscode)).toString();
        int code = stateCode;
        if (code * (stateStep + code) % getStateTwo() != 0) {
            stateCode = getStateValue();
            stateCheck = getStateValue();
        }
        Logger.d("PBE: Storage", lString);
        return initialPasscode;
    }

}

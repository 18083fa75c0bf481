package com.lanrilor.email.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.crypto.openssl.OpenSSLWrapper;

import java.io.File;
import java.security.SecureRandom;

public class EmailKeyManager extends MasterKeyManager
{

    /**
     * Tag used for logging messages to logcat.
     */
	private static final String logTag = EmailKeyManager.class.getSimpleName();

    /**
     * Mode value for encrypting data by calling
     * {@link OpenSSLWrapper#awByteCipher} or
     * {@link OpenSSLWrapper#awFileCipher}
     * 
     */
	private static int encryptMode = 1;
    /**
     * Mode value for decrypting data by calling {@link OpenSSLWrapper#awByteCipher} or
     * {@link OpenSSLWrapper#awFileCipher}
     * 
     */
	private static int decryptMode = 0;

    /**
     * Prefix used to disambiguate encrypted data using the current key from legacy data encrypted using the old key
     */
	private final String keyPrefix = "~~";

    /**
     * Caching a value that is used frequently so it does not need to re-queried since this class is a singleton
     */
	private static String dbKeyPrefNameCache = null;

    /**
     * Context information about the Email Application
     */
    private Context appContext;

    /**
     * Private constructor for the KeyManager
     *
     * @param context Context information about the Email Application
     */
    private EmailKeyManager(Context context)
    {
        // The application context is kept so the singleton does not hold on to an activity.
        appContext = context.getApplicationContext();
        String dbKeyPrefName = LanriLorDevice.getAwDeviceUid(appContext);
        
        //Load the needed crypto libraries
        try
        {
            OpenSSLCryptUtil.initialize(appContext);
        }
        catch(OpenSSLLoadException e)
        {
            Log.e(logTag,"Error loading crypto libraries", e);
        }

        //Get the shared preferences and check if upgrading
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // A leftover "db_enc_key" preference marks an install that still uses the old key scheme.
        boolean isUpgrade = (preferences.getString("db_enc_key", null) != null);
        
        //In the upgrading scenario retrieve the old key and make available because
        //we need to migrate to the new system
        if(isUpgrade)
        {
            String [] oldKeys = LanriLorDevice.getValues2(appContext, "old_key_awec");
            String newKey = LanriLorDevice.getString(appContext, dbKeyPrefName);
            
            //Handle the migration of the key data
            migrateMasterKey(appContext, oldKeys[0], newKey, dbKeyPrefName, " ");
        }
        else
        {
            initializeMasterKey(appContext, LanriLorDevice.getString(appContext, dbKeyPrefName), dbKeyPrefName, null, false);
        }
            
        
        //Handle migration of key field data
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The old database key is copied under the new preference name, then the old entry is
        // removed so this runs only once.
        String oldDbKey = sharedPreferences.getString("db_enc_key", null);
        if (oldDbKey != null)
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(getDbKeyPrefName(), oldDbKey).commit();
            editor.remove("db_enc_key").commit();
        }
        
        //Compare the stored master key hash with the current one
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(appContext);
        String oldHash = shared.getString("master_key_hash", null);
        // The key is read before the master key is loaded; it is regenerated below when missing or
        // when the master key hash changed.
        String key = getDbKey();
        loadMasterKey();
        String newHash = OpenSSLCryptUtil.generateSeedHashWithAlgorithm(getMasterKey(), "SHA-256");

        //Set the key if necessary
        if(key == null || key.length() == 0 || !(oldHash.trim().equals(newHash.trim())))
        {
            // 62 symbols: indexes 0-9 are digits, 10-35 lower-case letters, 36-61 upper-case
            // letters.
            char[] symbols = new char[62];

            for (int idx = 0; idx < 10; ++idx)
                symbols[idx] = (char) ('0' + idx);
            for (int idx = 10; idx < 36; ++idx)
                symbols[idx] = (char) ('a' + idx - 10);
            for (int idx =  36; idx < 62; ++idx)
                symbols[idx] = (char) ('A' + idx - 36);
        
            SecureRandom random = new SecureRandom();
            // 32 random symbols give about 32 * log2(62), roughly 190 bits.
            char[] buffer = new char[32];
            
            for (int x = 0; x < buffer.length; x++)
            {
                buffer[x] = symbols[random.nextInt(symbols.length)];
            }
            
            String newDbKey = new String(buffer);
            // The new database key is stored encrypted under the master key, with the "~~" prefix.
            String value = encrypt(newDbKey);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
            editor.putString(getDbKeyPrefName(), value);
            editor.commit();

            shared = PreferenceManager.getDefaultSharedPreferences(appContext);
            editor = shared.edit();
            // The hash is saved so a later master key change is detected and the database key
            // regenerated.
            editor.putString("master_key_hash", newHash);
            editor.commit();
        };
    }

    /**
     * Returns the singleton instance, creating it on first use.
     * 
     * @param context
     * @return KeyManagerInstance return a Singleton Instance object.
     */
    public static EmailKeyManager getInstance(Context context)
    {
    	if(context == null)
    	{
    		throw new IllegalArgumentException("Context cannot be null");
    	}

        //Handle the singleton instantiation
    	if(instance == null)
    	{
	    	synchronized (EmailKeyManager.class)
	    	{
	    		if(instance == null) 
	    		{
	    			instance = new EmailKeyManager(context);
	    		}
	    	}
    	}
    	
        return (EmailKeyManager) instance;	

    }

    /**
     * Check if field need to be Encrypted or Decrypted
     * 
     * @param value
     * @return decrypt boolean True and False Only
     */
    private static boolean hasEncryptionPrefix(String value)
    {
        // "~~" marks values encrypted with the current master key, "~aw~" marks legacy values.
        return (value.startsWith("~~") || value.startsWith("~aw~"));
    }

    /**
     * Retrieve shared preference key name for the database key pref name variable
     * @return String representing the shared preference name were the key is stored on the device
     */
    synchronized private String getDbKeyPrefName(){
    	// The preference name is looked up once and cached for the life of the process.
    	if(dbKeyPrefNameCache == null){
    		dbKeyPrefNameCache = LanriLorDevice.getValues2(appContext, "db_key_pref_name")[0];
    	}
    	return dbKeyPrefNameCache;
    }

    /**
     * Decrypt the information present inside the parameter according to the rules applied
     *
     * @param value The source String to be decrypted
     * @return String representing the decrypted value
     */
    @Override
	public final String decrypt(String value)
    {
        // Null, empty or unprefixed values are returned unchanged, so plaintext passes through.
        if(value == null || value.length() == 0 || !(hasEncryptionPrefix(value))) {
            return value;
        }
        
        if (value.startsWith("~~"))
        {
            // Only one character is removed, so the remaining text keeps a single "~" before the
            // ciphertext passed to the superclass.
            String encrypted = value.substring(1);

            try 
            {
                String decrypted = super.decrypt(encrypted);
                
                if (decrypted != null)
                {
                    value = decrypted;
                }
                else
                {
                    // On failure the original prefixed value is returned.
                    value = "~~" + encrypted;
                }
            } 
            catch (Exception e) 
            {
                Log.d("LanriLorEmail", Log.getStackTraceString(e));
            } 
        } 
        else if (value.startsWith("~aw~"))
        {
            // Removes three of the four prefix characters, leaving "~" in front of the Base64
            // text.
            value = value.substring(3);

            //Common data for AES decryption
            OpenSSLWrapper WS = new OpenSSLWrapper(appContext);
            String key = LanriLorDevice.getValues2(appContext, "old_key_awec")[0];
            
            //Decrypt the byte output
            byte [] out = WS.awByteCipher(Base64.decode(value, Base64.DEFAULT), key, decryptMode);
            // The cipher output is Base64 itself and is decoded a second time to get the
            // plaintext.
            value = new String(Base64.decode(out, Base64.DEFAULT));
        }
        
        return value;
    }

    /**
     * Adds support for in place encryption
     * @param encrypFile
     * @param decrypFile
     */
    @Override
	public final void decryptFile(File encrypFile, File decrypFile)
    {
    	OpenSSLWrapper open = new OpenSSLWrapper(appContext);
    	int val = open.awFileCipher(encrypFile.getAbsolutePath(), decrypFile.getAbsolutePath(), getMasterKey(), decryptMode);
    	Log.d("LanriLorEmail", String.format("Return value after decryption - %d.", val));
    }

    /**
     * Adds support for in place encryption
     * @param decryptFile
     * @param encryptFile
     */
    @Override
	public final void encryptFile(File decryptFile, File encryptFile)
    {
    	OpenSSLWrapper open = new OpenSSLWrapper(appContext);
    	int val = open.awFileCipher(decryptFile.getAbsolutePath(), encryptFile.getAbsolutePath(), getMasterKey(), encryptMode);
    	Log.d("LanriLorEmail", String.format("Return value after encryption - %d.", val));
    }

    /**
     * Encrypts the value and marks it with the key prefix
     * @param value
     * @return String
     */
    @Override
	public final String encrypt(String value)
    {
        // Values that already carry a prefix are not encrypted again.
        if (value != null && value.length() != 0 && !hasEncryptionPrefix(value))
        {
            try
            {
            	final String valueDec = super.encrypt(value);
				// If the superclass gives no result, the plaintext is returned without a prefix.
				if (valueDec == null) {
					return value;
				}
            	value = "~~"+valueDec;

				return value;
            }
            catch (Exception e)
            {
                Log.d("LanriLorEmail", Log.getStackTraceString(e));
            }
        }
        return value;
    }

    /**
     * This function always returns true
     * @return boolean
     */
    @Override
	public final boolean isEnabled()
    {
        return true;
    }

    /**
     * This function always returns null
     * @return null
     */
    @Override
	public final String getAlgorithm()
    {
        return null;
    }

	/**
	 * Returning the decrypted database key
	 * @return String - valued database key
	 */
	final String getDbKey()
    {
		// Returns null when no key is stored; the stored value is decrypted with decrypt().
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		String key = sharedPreferences.getString(getDbKeyPrefName(), null);
		key = decrypt(key);
		return key;
    }
}

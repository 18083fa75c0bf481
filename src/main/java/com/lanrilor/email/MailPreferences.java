/*
 * Keeps app-wide and per-account settings in one SharedPreferences file reached through a lazily
 * created shared instance. Every setter writes with apply(), so the in-memory values change at
 * once and the disk write happens in the background. Per-account flags use keys built by prefKey
 * from the account's email address and the setting name. The trusted-sender set is read from a
 * JSON array string on first use, cached in trustedSenders and rewritten whole on each change.
 */
package com.lanrilor.email;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.model.Account;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores the global mail settings. These are accessed via
 * a single application-defined preferences file.
 */
public class MailPreferences
{

    private static MailPreferences instance = null;
    private HashSet<String> trustedSenders = null;
    private final SharedPreferences preferences;

    private MailPreferences(Context context)
    {
        preferences = context.getSharedPreferences("LanriLorMail.Main", 0);
    }

    public static synchronized MailPreferences getInstance(Context context)
    {
        // Only the context of the first call matters; later calls return the same instance
        // whatever context they pass.
        if(instance == null)
            instance = new MailPreferences(context);
        return instance;
    }

    /**
     * A null prefix gives the bare name; otherwise prefix and name are joined by a dash, e.g. "P"
     * and "requireManualSyncDialogShown" give "P-requireManualSyncDialogShown".
     */
    private String prefKey(String s, String s1)
    {
        return s == null ? s1 : (new StringBuilder()).append(s).append("-").append(s1).toString();
    }

    private void setAccountBoolean(Context context, String s, String s1, Boolean boolean1)
    {
        preferences.edit().putBoolean(prefKey(s, s1), boolean1).apply();
    }

    private boolean getAccountBoolean(Context context, String s, String s1, boolean flag)
    {
        return preferences.getBoolean(prefKey(s, s1), flag);
    }

    public static SharedPreferences getPreferences(Context context)
    {
        return getInstance(context).preferences;
    }

    public static String getAccountUuids(Context context)
    {
        // Returns null when no account uuids have been stored.
        return getInstance(context).preferences.getString("accountUuids", null);
    }

    public static void clearAccountUuids(Context context)
    {
        getInstance(context).preferences.edit().remove("accountUuids").apply();
    }

    String toJson(HashSet<String> hashset)
    {
        // Writes the set as a JSON array string in the set's iteration order, e.g. a set of "a"
        // and "b" gives ["a","b"] or ["b","a"].
        return new JSONArray(hashset).toString();
    }

    public void setOneTimeInitializationProgress(int i)
    {
        preferences.edit().putInt("oneTimeInitializationProgress", i).apply();
    }

    public void setLastAccountUsed(long l)
    {
        preferences.edit().putLong("lastAccountUsed", l).apply();
    }

    public void setRequireManualSyncDialogShown(Context context, Account account, boolean flag)
    {
        setAccountBoolean(context, account.getEmailAddress(), "requireManualSyncDialogShown", Boolean.valueOf(flag));
    }

    public void setDebugLoggingEnabled(boolean flag)
    {
        preferences.edit().putBoolean("enableDebugLogging", flag).apply();
    }

    public boolean isDebugLoggingEnabled()
    {
        // Defaults to true when never set, as do both Exchange logging flags; the other boolean
        // flags here default to false.
        return preferences.getBoolean("enableDebugLogging", true);
    }

    public boolean isRequireManualSyncDialogShown(Context context, Account account)
    {
        return getAccountBoolean(context, account.getEmailAddress(), "requireManualSyncDialogShown", false);
    }

    public boolean isTrustedSender(String s)
    {
        // Loaded only once; later calls read the cache rather than the file.
        if(trustedSenders == null)
            try
            {
                trustedSenders = parseTrustedSenders(preferences.getString("trustedSenders", ""));
            }
            catch(JSONException jsonexception)
            {
                // A stored value that does not parse is replaced by an empty string and an empty
                // set, so the next load starts clean.
                Log.w("MailApp", "Trusted sender set corrupted. Clearing");
                preferences.edit().putString("trustedSenders", "").apply();
                trustedSenders = new HashSet<String>();
            }
        
        return trustedSenders.contains(s);
    }

    public void setAutoAdvance(int i)
    {
        preferences.edit().putInt("autoAdvance", i).apply();
    }

    public void addTrustedSender(String s)
    {
        // Checking through isTrustedSender loads the stored set first
        if(!isTrustedSender(s))
        {
            trustedSenders.add(s);
            preferences.edit().putString("trustedSenders", toJson(trustedSenders)).apply();
        }
    }

    public void setExchangeLoggingEnabled(boolean flag)
    {
        preferences.edit().putBoolean("enableExchangeLogging", flag).apply();
    }

    public boolean isExchangeLoggingEnabled()
    {
        return preferences.getBoolean("enableExchangeLogging", true);
    }

    public boolean shouldRequireManualSync(Context context, Account account)
    {
        // True only when the account needs manual sync and the dialog flag for its email address
        // is still false; after setRequireManualSyncDialogShown with true it returns false.
        return (new AccountLoader(context)).requiresManualSync(account) && !isRequireManualSyncDialogShown(context, account);
    }

    HashSet<String> parseTrustedSenders(String s)
        throws JSONException
    {
        HashSet<String> hashset = new HashSet<String>();
        // A null or empty string yields an empty set without parsing.
        if(!TextUtils.isEmpty(s))
        {
            JSONArray jsonarray = new JSONArray(s);
            int i = jsonarray.length();
            for(int j = 0; j < i; j++)
                hashset.add((String)jsonarray.get(j));
        }
        return hashset;
    }

    public void setTextZoom(int i)
    {
        preferences.edit().putInt("textZoom", i).apply();
    }

    public void setExchangeFileLoggingEnabled(boolean flag)
    {
        preferences.edit().putBoolean("enableExchangeFileLogging", flag).apply();
    }

    public boolean isExchangeFileLoggingEnabled()
    {
        return preferences.getBoolean("enableExchangeFileLogging", true);
    }

    public void setInhibitGraphicsAcceleration(boolean flag)
    {
        preferences.edit().putBoolean("inhibitGraphicsAcceleration", flag).apply();
    }

    public boolean isInhibitGraphicsAcceleration()
    {
        return preferences.getBoolean("inhibitGraphicsAcceleration", false);
    }

    public void setForceOneMinuteRefresh(boolean flag)
    {
        preferences.edit().putBoolean("forceOneMinuteRefresh", flag).apply();
    }

    public boolean isForceOneMinuteRefresh()
    {
        return preferences.getBoolean("forceOneMinuteRefresh", false);
    }

    public void setStrictModeEnabled(boolean flag)
    {
        preferences.edit().putBoolean("enableStrictMode", flag).apply();
    }

    public boolean isStrictModeEnabled()
    {
        return preferences.getBoolean("enableStrictMode", false);
    }

    public int getOneTimeInitializationProgress()
    {
        return preferences.getInt("oneTimeInitializationProgress", 0);
    }

    public void setEmailFileLoggingEnabled(boolean flag)
    {
        preferences.edit().putBoolean("enableEmailFileLogging", flag).apply();
    }

    public int getAutoAdvance()
    {
        // Returns 1 when no value has been stored.
        return preferences.getInt("autoAdvance", 1);
    }

    public int getTextZoom()
    {
        // Returns 2 when no value has been stored.
        return preferences.getInt("textZoom", 2);
    }

    public boolean isEmailFileLoggingEnabled()
    {
        return preferences.getBoolean("enableEmailFileLogging", false);
    }

    public void clearTrustedSenders()
    {
        // Resets the cache and stores the empty array "[]" rather than removing the key.
        trustedSenders = new HashSet<String>();
        preferences.edit().putString("trustedSenders", toJson(trustedSenders)).apply();
    }

    public void clearAll()
    {
        // Removes every key in the file, including account uuids and the stored trusted senders.
        preferences.edit().clear().apply();
    }
}

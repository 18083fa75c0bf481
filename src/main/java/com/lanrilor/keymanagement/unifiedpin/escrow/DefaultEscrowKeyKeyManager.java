package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanrilor.keymanagement.unifiedpin.api.PinInfo;
import com.lanrilor.util.Logger;

/**
 * A default implementation of the key escrow manager, manages the escrow key and
 * controls the actions necessary to fetch, post and clear the escrow key.
 */
public class DefaultEscrowKeyKeyManager implements EscrowKeyManager
{

    /**
     * Outcome of an escrow attempt; NO_ESCROW means no key was set, so no request was made.
     */
    public enum Result
    {
        NO_ESCROW,
        SUCCESS,
        INCORRECT_HMAC,
        //a generic failure
        FAILURE;
    }

    /**
     * Held only in memory: a new instance starts with no key, while the escrowed flag survives in
     * shared preferences.
     */
    private String escrowKey = null;

    private final SharedPreferences preferences;

    public DefaultEscrowKeyKeyManager(Context context)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private String getEscrowKey()
    {
        return escrowKey;
    }

    /**
     * Sends the escrow key up to the server.
     * @param pinInfo necessary information to generate data to post up to the server
     * @return {@link Result} representing the escrow result
     */
    @Override
    public Result sendEscrowKey(Context context, PinInfo pinInfo)
    {
        // An empty or null key skips the network call entirely and yields NO_ESCROW.
        String escrowKey = getEscrowKey();
        Result result;
        if(TextUtils.isEmpty(escrowKey))
        {
            result = Result.NO_ESCROW;
        }
        else
        {
            Logger.d("PBE: Channel: Token", "sendEscrowKey doing escrow");
            PostEscrowKeyMessage postEscrowKeyMessage = new PostEscrowKeyMessage(context, pinInfo.getEnrollmentUserId(), pinInfo.getToken(), escrowKey, pinInfo.getHmacKey(), pinInfo.getServerHost(), pinInfo.getVersion());
            postEscrowKeyMessage.send();

            // Only 200 marks the key as escrowed; 403 is treated as an HMAC mismatch and every
            // other status, including no response, as FAILURE.
            switch(postEscrowKeyMessage.getResponseStatusCode())
            {
                case 200:
                    result = Result.SUCCESS;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("passcode_escrowed", true);
                    // commit() writes synchronously, so isEscrowed() sees the flag as soon as this
                    // returns.
                    editor.commit();
                    break;
                case 403:
                    result = Result.INCORRECT_HMAC;
                    break;
                default:
                    result = Result.FAILURE;
                    break;
            }

            Logger.d("PBE: Channel: Token", "sendEscrowKey return response " + result);
        }

        return result;
    }

    /**
     * Set the key and reset the 'escrowed' marker in the shared prefs.
     * @param key the escrow key
     */
    @Override
    public void setEscrowKey(String key)
    {
        // The flag is cleared before the key is replaced, so a new key always reads as not
        // escrowed until a later send returns 200.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("passcode_escrowed", false);
        edit.commit();
        escrowKey = key;
    }


    @Override
    public boolean isEscrowed()
    {
        return preferences.getBoolean("passcode_escrowed", false);
    }

    /**
     * Fetch the escrow key from the server
     * @return the key if successful.
     */
    @Override
    public String fetchEscrowKey(Context context, PinInfo pinInfo)
    {
        // Any exception from building or sending the request is logged and swallowed; callers then
        // get null.
        String fetchedKey = null;
        try
        {
            FetchEscrowedKeyMessage fetchEscrowedKeyMessage = new FetchEscrowedKeyMessage(context, pinInfo.getEnrollmentUserId(), pinInfo.getToken(), pinInfo.getHmacKey(), pinInfo.getServerHost(), pinInfo.getVersion());
            fetchEscrowedKeyMessage.send();
            fetchedKey = fetchEscrowedKeyMessage.getEscrowedKey();
        }
        catch (Exception e)
        {
            Logger.e("PBE: Channel: Token", "Unable to fetch the escrowed key");
        }
        // Logs only whether a key arrived, never the key itself.
        Logger.d("PBE: Channel: Token", "fetchEscrowKey fetch escrow got key " + !TextUtils.isEmpty(fetchedKey));
        return fetchedKey;
    }

    /**
     * Clear the 'escrowed' marker in the shared prefs.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void clearEscrowed()
    {
        // Same key and default as isEscrowed(), so this makes it return false.
        preferences.edit().putBoolean("passcode_escrowed", false).commit();
    }
}

/*
 * Keeps the certificate-pinning state for one trust service. Hosts and their pinned key hashes are
 * stored in two content-provider tables under the app's ".securepreferences" authority, while the
 * ETag, the HMAC token and the pinning-failure flag live in the SDK secure preferences.
 * handleResponse replaces both tables with the contents of a JSON object that maps each host to an
 * array of keys, and getPinnedKeys reads a host's keys back through the host row's id. The
 * in-memory key id, active flag and per-host fetch times are set through the callback methods and
 * are reset, together with the stored data, by clearPinningData.
 */
package com.lanrilor.certpinning;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrilor.certpinning.callback.PinningCallback;
import com.lanrilor.core.Preconditions;
import com.lanrilor.sdk.AppInfoReader;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.schema.CertificatePinningHost;
import com.lanrilor.storage.schema.CertificatePinningKeys;
import com.lanrilor.util.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinningDataModel implements PinningCallback {
    private Context context;
    private String hostName;
    /**
     * Content URIs of the host table and the key table. Both are built once in the constructor, so
     * every later read and write goes to the same provider.
     */
    final Uri hostUri;
    final Uri keysUri;
    /**
     * Holds whatever setTrustServiceUri received; getServerUrl returns it unchanged.
     */
    private String keyId;
    private boolean active;

    /**
     * Last fetch time per host, in epoch milliseconds. isHostFetched checks only whether a key is
     * present and never compares the time.
     */
    private Map<String, Long> lastFetchTimes = new ConcurrentHashMap<>();

    /**
     * A null context gives false without reading the metadata; a missing "certPinning" entry also
     * gives false.
     */
    static boolean isCertPinningEnabled(Context context) {
        boolean enabled = false;
        if(context != null) {
            enabled = AppInfoReader.getAppMetaData(context).getBoolean("certPinning", false);
        }

        return enabled;
    }

    static boolean isHardFailureEnabled(Context context) {
        boolean enabled = false;
        if(context != null) {
            enabled = AppInfoReader.getAppMetaData(context).getBoolean("certPinningHardFailure", false);
        }

        return enabled;
    }

    /**
     * Unlike loadHmacToken and getStoredEtag, this method catches no SDKContextException from
     * getSDKContext.
     */
    static boolean isCertPinningFailed() {
        boolean l;
        l = SDKContextManager.getSDKContext().getSDKSecurePreferences().getBoolean("certPinningFailed", false);
        Logger.i("CertPinning:", "returning cert pinning state equals " + l);

        return l;
    }

    static void setCertPinningFailed(boolean failed) {
        Logger.i("CertPinning:", "setting cert pinning state to " + failed);

        SDKContextManager.getSDKContext().getSDKSecurePreferences().edit().putBoolean("certPinningFailed", failed).commit();
    }

    public PinningDataModel(Context context, String trustServiceUrl) {
        Preconditions.requireNonEmpty(trustServiceUrl);
        Preconditions.requireNonNull(context);
        this.context = context;
        this.hostName = trustServiceUrl.toLowerCase().trim();
        String authority = context.getPackageName() + ".securepreferences";
        this.hostUri = Uri.parse("content://" + authority).buildUpon().appendPath("CertificatePinningHost").build();

        this.keysUri = Uri.parse("content://" + authority).buildUpon().appendPath("CertificatePinningKeys").build();
    }

    /**
     * A null or empty token is ignored, so it never overwrites a token that is already stored.
     */
    static void storeHmacToken(String hmacToken) {
        if(!TextUtils.isEmpty(hmacToken)) {
            try {
                SDKContextManager.getSDKContext().getSDKSecurePreferences().edit().putString("hmacToken", hmacToken).commit();
            } catch (SDKContextException e) {
                Logger.d("SDKContext is not initialized");
            }
        }

    }

    /**
     * Returns "" when no token is stored or when the SDK context is not initialized.
     */
    static String loadHmacToken() {
        String token = "";

        try {
            token = SDKContextManager.getSDKContext().getSDKSecurePreferences().getString("hmacToken", "");
        } catch (SDKContextException e) {
            Logger.d("SDKContext is not initialized");
        }

        return token;
    }

    /**
     * Empties both provider tables first, then resets the in-memory state, then removes the ETag
     * and the failure flag in a single commit. Afterwards getTrustServiceUrl returns "".
     */
    public void clearPinningData() {
        this.clearStoredData();
        this.hostName = "";
        this.keyId = "";
        this.active = false;
        this.lastFetchTimes.clear();

        SharedPreferences.Editor edit = SDKContextManager.getSDKContext().getSDKSecurePreferences().edit();
        edit.remove("certificate_pinning_etag");

        edit.remove("certPinningFailed");
        edit.commit();
    }

    @Override
    public void setTrustServiceUri(String trustServiceUri) {
        this.keyId = trustServiceUri;
    }

    /**
     * Only the first "ETag" value is stored, and the lookup uses that exact key. A null map, a
     * missing key or an empty list leaves the stored ETag unchanged.
     */
    public void storeEtag(Map<String, List<String>> headersMap) {
        if(headersMap != null) {
            List<String> etag = headersMap.get("ETag");
            if(etag != null && etag.size() > 0) {
                SDKContextManager.getSDKContext().getSDKSecurePreferences().edit().putString("certificate_pinning_etag", etag.get(0)).commit();
            }
        }

    }

    @Override
    public void setPinned(boolean pinned) {
        this.active = pinned;
    }

    /**
     * A null selection deletes every row in each table.
     */
    public void clearStoredData() {
        ContentResolver contentResolver = this.context.getContentResolver();
        contentResolver.delete(this.hostUri, null, null);
        contentResolver.delete(this.keysUri, null, null);
    }

    /**
     * The stored rows are cleared before any parsing, so an empty, "{}" or unparseable response
     * leaves both tables empty. For example, {"a.example":["k1","k2"],"b.example":[]} inserts two
     * host rows and two key rows and returns true, while {"b.example":[]} inserts the host row but
     * returns false. If parsing fails partway, the rows inserted so far remain, and the flag
     * computed up to that point is returned.
     */
    @Override
    public boolean handleResponse(String responseJSON) {
        boolean hasPinnedKeys = false;

        try {
            ContentResolver resolver = this.context.getContentResolver();
            this.clearStoredData();
            if(!TextUtils.isEmpty(responseJSON) && !responseJSON.trim().equalsIgnoreCase("{}")) {
                JSONObject hostJson = new JSONObject(responseJSON);
                Iterator<String> hostIterator = hostJson.keys();

                while(hostIterator.hasNext()) {
                    String host = hostIterator.next();
                    // The same ContentValues object is reused, so it is cleared before each key
                    // row; otherwise the host column would be written into the key row.
                    ContentValues values = new ContentValues();

                    values.put(CertificatePinningHost.hostColumn, host);
                    Uri insertedHostUrl = resolver.insert(this.hostUri, values);
                    // The new host row's id comes from the last path segment of the returned URI
                    // and links each key row to its host.
                    long id = ContentUris.parseId(insertedHostUrl);
                    JSONArray keys = hostJson.getJSONArray(host);

                    int i = 0;

                    while(i < keys.length()) {
                        hasPinnedKeys = true;
                        values.clear();
                        values.put(CertificatePinningKeys.hostIdColumn, Long.valueOf(id));
                        values.put(CertificatePinningKeys.keyColumn, keys.getString(i));
                        resolver.insert(this.keysUri, values);
                        ++i;
                    }
                }
            } else {
                Logger.d("CertPinnDataModel", "Empty response from server for certificate pinning");
            }
        } catch (Exception e) {
            Logger.e("CertPinnDataModel", "Parse JSON response failed.", e);
        }

        return hasPinnedKeys;
    }

    @Override
    public String getServerUrl() {
        return this.keyId;
    }

    /**
     * Lookup is an exact match of the lowercased name against the host column. Returns null when
     * the context is null, when the query throws or returns no cursor, or when no host row
     * matches. If the host row exists but has no keys, the result is an empty array.
     */
    public String[] getPinnedKeys(String host) {
        String[] keys = null;
        if(this.context != null) {
            if(!TextUtils.isEmpty(host)) {
                host = host.toLowerCase();
            }

            ContentResolver resolver = this.context.getContentResolver();
            Cursor hostCursor;
            try {
                hostCursor = resolver.query(this.hostUri, null, CertificatePinningHost.hostColumn + " = ?", new String[]{host}, null);
            } catch (Exception e) {
                Logger.e("CertPinnDataModel" + e.getMessage());
                hostCursor = null;
            }

            if(hostCursor != null) {
                if(hostCursor.moveToFirst()) {
                    long hostId = hostCursor.getLong(hostCursor.getColumnIndex(CertificatePinningHost.idColumn));
                    keys = this.queryPinnedKeys(resolver, hostId);
                } else {
                    keys = null;
                }

                hostCursor.close();
            }
        }

        return keys;
    }

    private String[] queryPinnedKeys(ContentResolver contentResolver, long hostId) {
        String[] returnNull = null;
        // The array is sized to the row count; the cursor starts before the first row, so each
        // moveToNext in the loop reads the next key.
        Cursor keyCursor = contentResolver.query(this.keysUri, null, CertificatePinningKeys.hostIdColumn + " = ?", new String[]{"" + hostId}, null);
        if(keyCursor != null) {
            returnNull = new String[keyCursor.getCount()];

            for(int i = 0; i < returnNull.length; ++i) {
                keyCursor.moveToNext();
                returnNull[i] = keyCursor.getString(keyCursor.getColumnIndex(CertificatePinningKeys.keyColumn));
            }

            keyCursor.close();
        }

        return returnNull;
    }

    @Override
    public boolean canFallBack() {
        return this.active;
    }

    /**
     * An empty or null host counts as already fetched.
     */
    public boolean isHostFetched(String host) {
        return TextUtils.isEmpty(host)?true:this.lastFetchTimes.containsKey(host);
    }

    @Override
    public String getPinnedUrl() {
        String hostUrl = this.hostName;
        if(!TextUtils.isEmpty(hostUrl) && !hostUrl.startsWith("http://") && !hostUrl.startsWith("https://")) {
            hostUrl = "https://" + this.hostName;
        }

        Uri uri = Uri.parse(hostUrl);
        return uri.getHost();
    }

    /**
     * Overwrites any earlier time for the same host.
     */
    public void recordFetchTime(String host) {
        long hostLastFetchTime = System.currentTimeMillis();
        this.lastFetchTimes.put(host, Long.valueOf(hostLastFetchTime));

    }

    @Override
    public String getTrustServiceUrl() {
        return this.hostName;
    }

    /**
     * Returns "" when no ETag is stored or when the SDK context is not initialized.
     */
    public String getStoredEtag() {
        String tag = "";

        try {
            tag = SDKContextManager.getSDKContext().getSDKSecurePreferences().getString("certificate_pinning_etag", "");
        } catch (SDKContextException e) {
            Logger.d("SDKContext is not initialized");
        }

        return tag;
    }
}

/*
 * Channel that shares this app's server enrollment details with peer apps and collects theirs.
 * getLocalData publishes host, group, email, device id and username from shared preferences, or
 * nothing when no host is stored. mergeData collects other packages' bundles into a map keyed by
 * host. pullData empties that map first, so getServerDetailsList reflects only the latest pull.
 */
package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ServerDetailsP2PChannel extends AbstractP2PChannel {

    private static final String CHANNEL_ID = "server_details_p2p_channel";

    /**
     * Keyed by host, so the first valid entry for a host wins and later ones from other apps are
     * ignored.
     */
    private Map<String, ServerDetails> serverDetailsList = new HashMap<String, ServerDetails>();

    public ServerDetailsP2PChannel(Context context) {
        super(context, Looper.getMainLooper());
    }

    public static final String getChannelIdentifier () {
        return CHANNEL_ID;
    }

    private SharedPreferences getStorage() {
        return getSharedPref(context.getApplicationContext());
    }

    @Override
    public String getId() {
        return getChannelIdentifier();
    }

    @Override
    public Bundle getLocalData(int version, TimeUnit timeUnit) {
        final String host = getStorage().getString("host", "");
        final Bundle bundle;

        // With no host stored, no bundle is offered, since peers would reject it anyway for
        // lacking a host.
        if (TextUtils.isEmpty(host)) {
            bundle = null;
        }
        else {
            bundle = new Bundle();
            bundle.putString("host", host);
            bundle.putString("groupId", getStorage().getString("groupId", ""));
            bundle.putString("email", getStorage().getString("email", ""));
            bundle.putString("device_uid", LanriLorDevice.getAwDeviceUid(context));
            bundle.putString("username", getStorage().getString("username", ""));
        }

        return bundle;
    }

    public List<ServerDetails> getServerDetailsList() {
        // Returns a snapshot. An empty map yields the immutable empty list, so callers must not
        // add to the result.
        List<ServerDetails> details = serverDetailsList.isEmpty() ? Collections.<ServerDetails>emptyList() : new ArrayList<ServerDetails>(serverDetailsList.values());
        return details;
    }

    @Override
    protected boolean isNewerData(Bundle bundle1, Bundle bundle2) {
        // Never reports newer data. NewerDataComparator therefore returns 1 for every pair of this
        // channel's bundles.
        return false;
    }

    @Override
    public boolean mergeData(ComponentName componentName, Bundle data) {
        // Bundles from this app's own package are ignored, so only peers' details are collected.
        if (!context.getPackageName().equals(componentName.getPackageName())) {
            if(data != null){
                //Create new server details
                ServerDetails serverDetails = new ServerDetails
                        (
                                data.getString("host"),
                                data.getString("groupId"),
                                data.getString("email"),
                                data.getString("device_uid"),
                                data.getString("username"));

                // Rejected if the host is already stored or if host, device uid or group id is
                // empty. Email and username may be empty.
                if(serverDetailsList.get(serverDetails.host) == null && isDetailsValid(serverDetails))
                {
                    serverDetailsList.put(serverDetails.host, serverDetails);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void pullData() {
        // Clears before the base pull so stale entries from a previous round do not survive.
        serverDetailsList.clear();
        super.pullData();
    }

    @Override
    public boolean requireSdkToInitialize() {
        return false;
    }

    @Override
    public boolean storeData(Bundle data) {
        // Nothing received is persisted; the collected details exist only in memory.
        return false;
    }

    private boolean isDetailsValid(ServerDetails serverDetails){
        if (TextUtils.isEmpty(serverDetails.host)
                || TextUtils.isEmpty(serverDetails.udid)
                || TextUtils.isEmpty(serverDetails.group)) {
            return false;
        }
        return true;
    }

    public static class ServerDetails {
        public String host;
        public String group;
        public String email;
        public String udid;
        public String userName;

        public ServerDetails(String host, String group, String email, String udid, String userName) {
            this.host = host;
            this.group = group;
            this.email = email;
            this.udid = udid;
            this.userName = userName;
        }

        /**
         * Applies the same three required fields as isDetailsValid.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(host)
                    && !TextUtils.isEmpty(group)
                    && !TextUtils.isEmpty(udid);
        }
    }
}

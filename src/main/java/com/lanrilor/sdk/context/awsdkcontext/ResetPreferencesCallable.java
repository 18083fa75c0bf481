/*
 * Clears the secure preference keys and sets them up again, carrying some stored values across
 * when a host was saved. resetPreferences() calls resetSharedPreferencesKeys first and then
 * branches on the stored host. With no host it sets up keys and returns a null payload. With a
 * host it snapshots host, group, version, user name and user id, blanks the host, sets up keys,
 * writes the snapshot back, and returns the data model.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;

class ResetPreferencesCallable extends SDKContextCallable {
    final SDKContextHelper contextHelper;
    final int callbackId;

    ResetPreferencesCallable(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack sdkResetCallback, int callbackId) {
        super(sdkResetCallback);
        this.contextHelper = contextHelper;
        this.callbackId = callbackId;
    }

    @Override
    public Object call() {
        return resetPreferences();
    }

    public Pair<Integer, Object> resetPreferences() {
        SDKContextManager.getSDKContext().getSDKSecurePreferences().resetSharedPreferencesKeys();

        Pair<Integer, Object> result;
        SDKSecurePreferences resetPreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        String host = resetPreferences.getString("host", "");
        // An empty host takes the short path: keys are set up, and no values are copied or
        // returned.
        if (TextUtils.isEmpty(host)) {
            SDKContextManager.getSDKContext().getSDKSecurePreferences().setupKeys();
            result = createResult(callbackId, null);
        } else {
            String localHost = resetPreferences.getString("host", "");
            String localGroupId = resetPreferences.getString("groupId", "");
            String localVersion = resetPreferences.getString("console_version", "");
            String localUserName = resetPreferences.getString("username", "");
            long localUserId = resetPreferences.getLong("userId", 0L);

            // The host is blanked and committed before setupKeys runs. It is written back below
            // only if the snapshot held a non-empty host.
            resetPreferences.edit().putString("host", "").commit();

            SDKContextManager.getSDKContext().getSDKSecurePreferences().setupKeys();

            // write the saved values back under the new keys
            SharedPreferences.Editor editor = resetPreferences.edit();
            // Empty strings and a zero user id are skipped. For example, a stored username of ""
            // is not rewritten, while a userId of 42 is.
            if (!TextUtils.isEmpty(localHost))
                editor.putString("host", localHost);
            if (!TextUtils.isEmpty(localGroupId))
                editor.putString("groupId", localGroupId);
            if (!TextUtils.isEmpty(localVersion))
                editor.putString("console_version", localVersion);
            if (!TextUtils.isEmpty(localUserName))
                editor.putString("username", localUserName);
            if (localUserId != 0)
                editor.putLong("userId", localUserId);
            editor.commit();

            this.contextHelper.dataModel.setCurrentVersion(21);
            result = createResult(callbackId, this.contextHelper.dataModel);
        }
        return result;
    }
}

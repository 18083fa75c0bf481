package com.lanrilor.crypto;

import android.content.Context;

import com.lanrilor.keymanagement.KeyUtils;

/**
 * The SDK's key manager. Its derived key comes from the given password, or from the device's own
 * id when the app has no passcode; the key is bound to the device and is not escrowed.
 */
public class DefaultKeyManager extends MasterKeyManager {

    public static DefaultKeyManager fromContext(Context context) {
        return new DefaultKeyManager(context, KeyUtils.getOrCreateDeviceUid(context));
    }

    public DefaultKeyManager(Context context, String password) {
        super(context, false, password, "", null);
    }

    /**
     * Moves the master key from the old password to the new one.
     */
    public DefaultKeyManager(String oldPassword, String newPassword, Context context) {
        super(oldPassword, newPassword, "", context, null);
    }

    @Override
    public boolean escrowKey(String key) {
        return true;
    }

    @Override
    public String getEscrowedKey() {
        return null;
    }
}

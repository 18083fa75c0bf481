/*
 * Shared base for actions that wrap an Intent. toString serializes an action as JSON holding its
 * type tag and the Base64 of the parceled Intent, and the String constructor reverses the data
 * part. Equality compares these serialized strings, and the hash combines the type tag with the
 * Intent's filterHashCode, which lets ActionQueue detect duplicates.
 */
package com.lanrilor.emailcommon.locked;

import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAction implements Action {
    private final String TAG = BaseAction.class.getName();
    private final Intent intent;

    BaseAction(Intent blah) {
        this.intent = blah;
    }

    /**
     * Expects the NO_WRAP Base64 written by toString; malformed Base64 raises
     * IllegalArgumentException, which ActionQueue.load catches.
     */
    BaseAction(String blah) {
        Parcel parcel = Parcel.obtain();
        byte[] serializedBytes = Base64.decode(blah, Base64.NO_WRAP);
        parcel.unmarshall(serializedBytes, 0, serializedBytes.length);
        // unmarshall leaves the read position at the end, so it is moved back to 0 before the
        // Intent is read.
        parcel.setDataPosition(0);

        intent = Intent.CREATOR.createFromParcel(parcel);
    }

    protected Intent getIntent() {
        return intent;
    }

    @Override
    public final boolean equals(Object blah) {
        if(!(blah instanceof BaseAction))
            return false;

        // Two actions are equal only when type and the full parceled Intent, extras included,
        // serialize identically.
        return TextUtils.equals(toString(), blah.toString());
    }

    @Override
    public int hashCode() {
        // filterHashCode ignores extras, so equal actions always share a hash, while actions
        // differing only in extras just collide.
        return this.getType() ^ intent.filterHashCode();
    }

    @Override
    public String toString() {
        final JSONObject json = new JSONObject();

        try {
            json.put("type", getType());

            final Parcel dataParcel = Parcel.obtain();
            intent.writeToParcel(dataParcel, 0);
            json.put("data", Base64.encodeToString(dataParcel.marshall(), Base64.NO_WRAP));
            dataParcel.recycle();
        } catch (JSONException exp) {
            Log.w(TAG, "Could not serialize ServiceAction " + exp.getLocalizedMessage());
        }

        return json.toString();
    }

}

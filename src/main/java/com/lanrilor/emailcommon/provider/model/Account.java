/*
 * Holds an account's settings, mapped between a Cursor row and ContentValues, together with an
 * in-memory receive HostAuth that save writes along with it. save links the two rows in both
 * directions. The HostAuth is saved first so that its id goes into hostAuthKeyRecv, and after the
 * account is saved, the HostAuth is saved again with the account's id as its accountKey.
 * getOrCreateHostAuthRecv loads that HostAuth lazily by key, or makes an empty one, and caches it;
 * getProtocol reads through it. The remaining methods are plain field accessors.
 */
package com.lanrilor.emailcommon.provider.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.HostAuth;

/**
 * A row of the Account table. The receive HostAuth is saved with the account.
 */
public final class Account extends EmailContent {

    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/account");

    public String mDisplayName;
    public String mEmailAddress;
    public String mSyncKey;
    public int mSyncLookback;
    public int mSyncInterval;
    /**
     * Row ids of the receive and send HostAuth rows. getOrCreateHostAuthRecv treats 0 as none set;
     * the send key is only stored and read here.
     */
    public long mHostAuthKeyRecv;
    public long mHostAuthKeySend;
    public int mFlags;
    public boolean mIsDefault;
    public String mSenderName;
    public String mRingtoneUri;
    public String mProtocolVersion;
    public String mSignature;
    public long mPolicyKey;
    public int mCalendarSyncLookback;
    public String mServerType;

    /**
     * Not a column: it is filled by getOrCreateHostAuthRecv or by the caller, and it reaches the
     * database only through save.
     */
    public HostAuth mHostAuthRecv;

    public Account() {
        mBaseUri = CONTENT_URI;
    }

    @Override
    public void restore(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        mDisplayName = cursor.getString(cursor.getColumnIndexOrThrow("displayName"));
        mEmailAddress = cursor.getString(cursor.getColumnIndexOrThrow("emailAddress"));
        mSyncKey = cursor.getString(cursor.getColumnIndexOrThrow("syncKey"));
        mSyncLookback = cursor.getInt(cursor.getColumnIndexOrThrow("syncLookback"));
        mSyncInterval = cursor.getInt(cursor.getColumnIndexOrThrow("syncInterval"));
        mHostAuthKeyRecv = cursor.getLong(cursor.getColumnIndexOrThrow("hostAuthKeyRecv"));
        mHostAuthKeySend = cursor.getLong(cursor.getColumnIndexOrThrow("hostAuthKeySend"));
        mFlags = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));
        // Only a stored 1 reads as true, matching the 1 or 0 written by toContentValues.
        mIsDefault = cursor.getInt(cursor.getColumnIndexOrThrow("isDefault")) == 1;
        mSenderName = cursor.getString(cursor.getColumnIndexOrThrow("senderName"));
        mRingtoneUri = cursor.getString(cursor.getColumnIndexOrThrow("ringtoneUri"));
        mProtocolVersion = cursor.getString(cursor.getColumnIndexOrThrow("protocolVersion"));
        mSignature = cursor.getString(cursor.getColumnIndexOrThrow("signature"));
        mPolicyKey = cursor.getLong(cursor.getColumnIndexOrThrow("policyKey"));
        mCalendarSyncLookback = cursor.getInt(cursor.getColumnIndexOrThrow("calSyncLookback"));
        mServerType = cursor.getString(cursor.getColumnIndexOrThrow("serverType"));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("displayName", mDisplayName);
        values.put("emailAddress", mEmailAddress);
        values.put("syncKey", mSyncKey);
        values.put("syncLookback", mSyncLookback);
        values.put("syncInterval", mSyncInterval);
        values.put("hostAuthKeyRecv", mHostAuthKeyRecv);
        values.put("hostAuthKeySend", mHostAuthKeySend);
        values.put("flags", mFlags);
        values.put("isDefault", mIsDefault ? 1 : 0);
        values.put("senderName", mSenderName);
        values.put("ringtoneUri", mRingtoneUri);
        values.put("protocolVersion", mProtocolVersion);
        values.put("signature", mSignature);
        values.put("policyKey", mPolicyKey);
        values.put("calSyncLookback", mCalendarSyncLookback);
        values.put("serverType", mServerType);
        return values;
    }

    /**
     * Saves the receive HostAuth first, so the account row holds its key, and links it back.
     */
    @Override
    public Uri save(Context context) {
        if (mHostAuthRecv != null) {
            // Saved first so that its mId can be copied into hostAuthKeyRecv before the account
            // row is written.
            mHostAuthRecv.save(context);
            mHostAuthKeyRecv = mHostAuthRecv.mId;
        }
        // The account's mId is read after this call to build the back link below.
        Uri uri = super.save(context);
        // The second HostAuth save runs only when the back link is missing or stale. For example,
        // a new HostAuth has accountKey 0 and the account gets mId 12, so it is saved again. A
        // pair that is already linked is saved only once.
        if (mHostAuthRecv != null && mHostAuthRecv.mAccountKey != mId) {
            mHostAuthRecv.mAccountKey = mId;
            mHostAuthRecv.save(context);
        }
        return uri;
    }

    public HostAuth getOrCreateHostAuthRecv(Context context) {
        if (mHostAuthRecv == null) {
            // A key of 0 means no stored HostAuth. A nonzero key whose row is missing also falls
            // through to a new empty HostAuth.
            if (mHostAuthKeyRecv != 0) {
                mHostAuthRecv = HostAuth.restoreHostAuthWithId(context, mHostAuthKeyRecv);
            }
            if (mHostAuthRecv == null) {
                // The new HostAuth is cached but not saved; it is written only when save runs.
                mHostAuthRecv = new HostAuth();
            }
        }
        return mHostAuthRecv;
    }

    /**
     * @return the protocol of the receive HostAuth, or null when the account has none
     */
    public String getProtocol(Context context) {
        // This may create and cache an empty HostAuth, and a later save then writes it.
        HostAuth recvAuth = getOrCreateHostAuthRecv(context);
        return recvAuth.mProtocol;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    public void setDefaultAccount(boolean isDefault) {
        mIsDefault = isDefault;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setSenderName(String senderName) {
        mSenderName = senderName;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public void setSyncInterval(int syncInterval) {
        mSyncInterval = syncInterval;
    }

    public void setSyncLookback(int syncLookback) {
        mSyncLookback = syncLookback;
    }

    public void setCalendarSyncLookback(int calendarSyncLookback) {
        mCalendarSyncLookback = calendarSyncLookback;
    }

    public long getId() {
        return mId;
    }

    public int getSyncInterval() {
        return mSyncInterval;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public String getServerType() {
        return mServerType;
    }
}

/*
 * Holds one server's connection settings for an account and moves them between three forms: a
 * Cursor row read by restore, ContentValues written by toContentValues for insert or update, and a
 * Parcel for passing between processes through the Parcel constructor, writeToParcel and CREATOR.
 * The parcel order and the cursor column names are fixed pairs, and each field must stay in step
 * across all three. Rows are loaded by id through restoreHostAuthWithId, which hands this class
 * and its URI to EmailContent's shared restore helper.
 */
package com.lanrilor.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the HostAuth table: the server, protocol and credentials of an account.
 */
public final class HostAuth extends EmailContent implements Parcelable {

    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/hostauth");

    /**
     * Names every column that restore reads, so a query using this projection never makes
     * getColumnIndexOrThrow throw; "_id" is read but never put by toContentValues.
     */
    public static final String[] CONTENT_PROJECTION = new String[]{"_id", "protocol", "address", "port", "flags", "login",
            "password", "domain", "accountKey", "certAlias"};

    public String mProtocol;
    public String mAddress;
    public int mPort;
    public int mFlags;
    public String mLogin;
    public String mPassword;
    public String mDomain;
    public long mAccountKey;
    public String mClientCertAlias;

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<HostAuth> CREATOR = new HostAuthCreator();

    public HostAuth() {
        mBaseUri = CONTENT_URI;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, protocol, address,
     * port, flags, login, password, domain, accountKey, certAlias. Adding or moving a field on one
     * side only would shift every later read.
     */
    HostAuth(Parcel in) {
        // Sets mBaseUri so that a copy rebuilt from a parcel points at the same table as a newly
        // made one.
        this();
        mId = in.readLong();
        mProtocol = in.readString();
        mAddress = in.readString();
        mPort = in.readInt();
        mFlags = in.readInt();
        mLogin = in.readString();
        mPassword = in.readString();
        mDomain = in.readString();
        mAccountKey = in.readLong();
        mClientCertAlias = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mProtocol);
        dest.writeString(mAddress);
        dest.writeInt(mPort);
        dest.writeInt(mFlags);
        dest.writeString(mLogin);
        dest.writeString(mPassword);
        dest.writeString(mDomain);
        dest.writeLong(mAccountKey);
        dest.writeString(mClientCertAlias);
    }

    public static HostAuth restoreHostAuthWithId(Context context, long id) {
        return EmailContent.restoreContentWithId(context, HostAuth.class, CONTENT_URI, id);
    }

    @Override
    public void restore(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so
        // the query must project every name read here.
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        mProtocol = cursor.getString(cursor.getColumnIndexOrThrow("protocol"));
        mAddress = cursor.getString(cursor.getColumnIndexOrThrow("address"));
        mPort = cursor.getInt(cursor.getColumnIndexOrThrow("port"));
        mFlags = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));
        mLogin = cursor.getString(cursor.getColumnIndexOrThrow("login"));
        mPassword = cursor.getString(cursor.getColumnIndexOrThrow("password"));
        mDomain = cursor.getString(cursor.getColumnIndexOrThrow("domain"));
        mAccountKey = cursor.getLong(cursor.getColumnIndexOrThrow("accountKey"));
        mClientCertAlias = cursor.getString(cursor.getColumnIndexOrThrow("certAlias"));
    }

    @Override
    public ContentValues toContentValues() {
        // The row id is not put; only the data columns are written.
        ContentValues values = new ContentValues();
        values.put("protocol", mProtocol);
        values.put("address", mAddress);
        values.put("port", mPort);
        values.put("flags", mFlags);
        values.put("login", mLogin);
        values.put("password", mPassword);
        values.put("domain", mDomain);
        values.put("accountKey", mAccountKey);
        values.put("certAlias", mClientCertAlias);
        return values;
    }
}

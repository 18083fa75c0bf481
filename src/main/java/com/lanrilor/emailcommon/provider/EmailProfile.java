/*
 * Stores snapshots of the email profile JSON as timestamped rows under PROFILE_URI and reads back
 * the newest or the second-newest one. A new instance stamps the current time when it is built.
 * toContentValues maps the JSON and the timestamp into columns, and save writes through the
 * inherited save before refreshing analytics properties. Both readers sort by time_stamp
 * descending, so the stored timestamps alone decide which snapshot counts as latest.
 */
package com.lanrilor.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.lanrilor.analytics.AnalyticsFacade;

/**
 * Class for getting information about the email profile configured on the device
 */
public class EmailProfile extends EmailContent {

    private static final String LOG_TAG = EmailProfile.class.getName();
    public static final Uri PROFILE_URI = Uri.parse(EmailContent.CONTENT_URI + "/emailProfile");

    private String profileJson;

    private long timeStamp;

    public EmailProfile() {
        // Sets the inherited base URI to the profile URI; the JSON constructor also passes through
        // here via this().
        mBaseUri = PROFILE_URI;
    }

    public EmailProfile(String profileJson) {
        this();
        this.profileJson = profileJson;
        // The timestamp is taken when the object is built, not when it is saved, so snapshots are
        // ordered by creation time.
        this.timeStamp = System.currentTimeMillis();
    }

    public String getLatestProfileJson(Context context) {
        // The limit query parameter asks the provider for one row, which the descending sort makes
        // the newest.
        Uri uri = PROFILE_URI.buildUpon().appendQueryParameter("limit", "1").build();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, "time_stamp DESC");
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("profile_json"));
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getPreviousProfileJson(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PROFILE_URI, null, null, null, "time_stamp DESC");
            // If the table is empty this returns false and the next moveToNext fails too, so the
            // method ends with null.
            cursor.moveToNext();

            /*
             * the first element is the latest profile json -
             * so move to next again to get to the profile before that.
             */
           boolean hasPrevious = cursor.moveToNext();

            if (hasPrevious) {
                return cursor.getString(cursor.getColumnIndex("profile_json"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void restore(Cursor cursor) {
        profileJson = cursor.getString(cursor.getColumnIndex("profile_json"));
        timeStamp = cursor.getLong(cursor.getColumnIndex("time_stamp"));
    }

    @Override
    public Uri save(Context context) {
        Log.d(LOG_TAG, "Saving email profile");
        Uri uri = super.save(context);
        // Runs only after the inherited save returns, whatever URI that gave.
        AnalyticsFacade.getInstance(context).updatePeopleProperties(context);
        return uri;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("profile_json", profileJson);
        values.put("time_stamp", timeStamp);
        return values;
    }
}

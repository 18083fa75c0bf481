package com.lanrilor.emailcommon.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parameters of a server search, handed to the email service. The app starts no search yet,
 * so they hold no values.
 */
public class SearchParams implements Parcelable {

    public static final Parcelable.Creator<SearchParams> CREATOR = new Parcelable.Creator<SearchParams>() {
        @Override
        public SearchParams createFromParcel(Parcel in) {
            return new SearchParams();
        }

        @Override
        public SearchParams[] newArray(int size) {
            return new SearchParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

/*
 * Parcelable creator for CustomHeader: createFromParcel rebuilds a header through the
 * package-private Parcel constructor, and newArray allocates a typed array of the requested size.
 */
package com.lanrilor.login.ui.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomHeaderCreator implements
        Parcelable.Creator<CustomHeader> {
    public CustomHeader createHeader(Parcel in) {
        return new CustomHeader(in);
    }

    public CustomHeader[] newHeaderArray(int size) {
        return new CustomHeader[size];
    }

    @Override
    public CustomHeader createFromParcel(Parcel source) {
        return createHeader(source);
    }

    @Override
    public CustomHeader[] newArray(int size) {
        return newHeaderArray(size);
    }
}

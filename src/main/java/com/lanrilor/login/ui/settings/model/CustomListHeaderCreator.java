/*
 * Parcelable creator for CustomListHeader, which rebuilds instances through the package-private
 * Parcel constructor so the list fields are read after the base fields, and allocates typed arrays
 * for newArray.
 */
package com.lanrilor.login.ui.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomListHeaderCreator implements
        Parcelable.Creator<CustomListHeader> {
    public CustomListHeader createListHeader(Parcel in) {
        return new CustomListHeader(in);
    }

    public CustomListHeader[] newListHeaderArray(int size) {
        return new CustomListHeader[size];
    }

    @Override
    public CustomListHeader createFromParcel(Parcel source) {
        return createListHeader(source);
    }

    @Override
    public CustomListHeader[] newArray(int size) {
        return newListHeaderArray(size);
    }
}

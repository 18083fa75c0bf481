/*
 * Parcelable creator for CustomSwitchHeader: createFromParcel rebuilds one through the
 * package-private Parcel constructor, which reads the base fields and then the summary ids and
 * checked flag, and newArray allocates a typed array.
 */
package com.lanrilor.login.ui.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomSwitchHeaderCreator implements
        Parcelable.Creator<CustomSwitchHeader> {
    public CustomSwitchHeader createSwitchHeader(Parcel in) {
        return new CustomSwitchHeader(in);
    }

    public CustomSwitchHeader[] newSwitchHeaderArray(int size) {
        return new CustomSwitchHeader[size];
    }

    @Override
    public CustomSwitchHeader createFromParcel(Parcel source) {
        return createSwitchHeader(source);
    }

    @Override
    public CustomSwitchHeader[] newArray(int size) {
        return newSwitchHeaderArray(size);
    }
}

/*
 * Rebuilds HostAuth objects and arrays from a Parcel; the untyped Creator overrides only delegate
 * to the typed helpers above them.
 */
package com.lanrilor.emailcommon.provider;

import android.os.Parcel;
import android.os.Parcelable;

final class HostAuthCreator implements Parcelable.Creator {
	public HostAuth createHostAuth(final Parcel source) {
        return new HostAuth(source);
    }

	public HostAuth[] newHostAuthArray(final int size) {
        return new HostAuth[size];
    }

    @Override
    public Object createFromParcel(final Parcel source) {
        return createHostAuth(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return newHostAuthArray(size);
    }
}

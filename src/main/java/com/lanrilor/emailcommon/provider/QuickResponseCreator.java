/*
 * Rebuilds QuickResponse objects and arrays from a Parcel for Android's Parcelable mechanism; the
 * untyped Creator overrides only delegate to the typed helpers above them.
 */
package com.lanrilor.emailcommon.provider;

import android.os.Parcel;
import android.os.Parcelable;

final class QuickResponseCreator implements Parcelable.Creator {
    public QuickResponse createQuickResponse(final Parcel source) {
        return new QuickResponse(source);
    }

    public QuickResponse[] newQuickResponseArray(final int size) {
        return new QuickResponse[size];
    }

    @Override
    public Object createFromParcel(final Parcel source) {
        return createQuickResponse(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return newQuickResponseArray(size);
    }
}

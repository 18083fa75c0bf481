/*
 * Parcelable creator that rebuilds ResolveRecipientsRequest objects from a Parcel; the untyped
 * createFromParcel and newArray overrides delegate to typed helpers.
 */
package com.lanrilor.exchange;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates ResolveRecipientsRequest instances from parcels
 */
final class RequestCreator implements Parcelable.Creator {
    public ResolveRecipientsRequest fromParcel(Parcel source) {
        return new ResolveRecipientsRequest(source);
    }

    public ResolveRecipientsRequest[] newRequestArray(int size) {
        return new ResolveRecipientsRequest[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        // The returned array has size slots, all null, for the parcel framework to fill.
        return newRequestArray(size);
    }
}

/*
 * createFromParcel passes the parcel to ResolveRecipientsRequest's Parcel constructor, and
 * newArray returns an array of nulls of the requested size.
 */
package com.lanrilor.exchange;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds ResolveRecipientsRequest objects from a Parcel.
 */
final class ResolveRecipientsRequestCreator implements Parcelable.Creator<ResolveRecipientsRequest> {

    @Override
    public ResolveRecipientsRequest createFromParcel(Parcel source) {
        return new ResolveRecipientsRequest(source);
    }

    @Override
    public ResolveRecipientsRequest[] newArray(int size) {
        return new ResolveRecipientsRequest[size];
    }
}

/*
 * Parcelable creator that rebuilds SetupData from a parcel through its parcel constructor and
 * allocates SetupData arrays. Each framework callback delegates to a named helper.
 */
package com.lanrilor.email.activity.setup;

import android.os.Parcel;
import android.os.Parcelable;

final class SetupDataCreator implements Parcelable.Creator<SetupData>
{
    public SetupData fromParcel(Parcel in)
    {
        return new SetupData(in);
    }

    public SetupData[] newSetupDataArray(int size) {
        // Every element of the new array starts as null.
        return new SetupData[size];
    }

    @Override
    public SetupData createFromParcel(Parcel source)
    {
        return this.fromParcel(source);
    }

    @Override
    public SetupData[] newArray(int size)
    {
        return this.newSetupDataArray(size);
    }
}

/*
 * Rebuilds PhoneNumberInfo objects from a Parcel through the package-private Parcel constructor
 * and creates typed arrays for them; the untyped Creator methods delegate to the typed helpers.
 */
package com.lanrilor.calendar.meeting;

import android.os.Parcel;
import android.os.Parcelable;

final class PhoneNumberInfoCreator implements Parcelable.Creator {

    public PhoneNumberInfo readPhoneNumberInfo(Parcel in) {
        return new PhoneNumberInfo(in);
    }

    public PhoneNumberInfo[] newPhoneNumberArray(int size) {
        return new PhoneNumberInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readPhoneNumberInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPhoneNumberArray(size);
    }
}

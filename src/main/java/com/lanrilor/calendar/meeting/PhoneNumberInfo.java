/*
 * A phone number with its label and a preferred flag, passed between components as a Parcelable.
 * The flag is computed once at construction from TollFreeNumbers.isTollFree, so toll-free numbers
 * are marked preferred. Only the number and label travel through a Parcel. Equality compares label
 * and number, and PreferredFirstComparator orders instances by their flag.
 */
package com.lanrilor.calendar.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class PhoneNumberInfo implements Parcelable {

    private String mNumber;
    private String mLabel;
    private boolean mIsPreferred;

    public PhoneNumberInfo(String number, String label) {
        mNumber = number;
        mLabel = label;
        mIsPreferred = TollFreeNumbers.isTollFree(number);
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them; changing one order
     * without the other swaps number and label.
     */
    PhoneNumberInfo(Parcel in) {
        mNumber = in.readString();
        mLabel = in.readString();
    }

    public String getLabel() {
        return mLabel;
    }

    public String getNumber() {
        return mNumber;
    }

    public boolean isPreferred() {
        return mIsPreferred;
    }

    @Override
    public boolean equals(Object object) {
        PhoneNumberInfo lhs = this;
        PhoneNumberInfo rhs = (PhoneNumberInfo) object;
        return lhs.getLabel().equals(rhs.getLabel()) && lhs.getNumber().equals(rhs.getNumber());
    }

    @Override
    public int hashCode() {
        int result = mNumber.hashCode();
        result = 31 * result + mLabel.hashCode();
        result = 31 * result + (mIsPreferred ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Example output: PhoneNumberInfo(label: "US" phone: 555 0100).
        return PhoneNumberInfo.class.getSimpleName() + "(label: \"" + getLabel()
                + "\" phone: " + getNumber() + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNumber);
        dest.writeString(mLabel);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PhoneNumberInfo> CREATOR = new PhoneNumberInfoCreator();

    public static class PreferredFirstComparator implements Comparator {

        public PreferredFirstComparator() {
        }

        @Override
        public int compare(Object object1, Object object2) {
            // Both arguments must be PhoneNumberInfo; any other type throws ClassCastException.
            PhoneNumberInfo lhs = (PhoneNumberInfo) object1;
            PhoneNumberInfo rhs = (PhoneNumberInfo) object2;
            return comparePreferred(lhs, rhs);
        }

        public int comparePreferred(PhoneNumberInfo lhs, PhoneNumberInfo rhs) {
            if (lhs.mIsPreferred == rhs.mIsPreferred) {
                return 0;
            }

            return (lhs.mIsPreferred) ? 1 : 0;
        }

    }
}

/*
 * Extends a settings header with a list of choices: entries are the labels shown, entryValues the
 * matching stored values, and value the current choice, whose label becomes the summary.
 */
package com.lanrilor.login.ui.settings.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

public class CustomListHeader extends CustomHeader {
    public String[] entries;
    public String[] entryValues;
    public String value;

    public CustomListHeader() {

    }

    CustomListHeader(Parcel in) {
        readFromParcel(in);
    }
    public static final Parcelable.Creator<CustomListHeader> CREATOR
            = new CustomListHeaderCreator();

    /**
     * Appends the two arrays and the value after the base fields, so readFromParcel must read them
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(entries);
        dest.writeStringArray(entryValues);
        dest.writeString(value);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        int size = in.readInt();
        if (size != -1) {
            entries = new String[size];
            in.readStringArray(entries);
        }
        size = in.readInt();
        if (size != -1) {
            entryValues = new String[size];
            in.readStringArray(entryValues);
        }
        value = in.readString();
    }

    @Override
    public CharSequence getSummary(Resources res) {
        // overriding the summary to display the chosen value
        int index = findValueIndex();
        // The label is taken from entries at the value's index in entryValues, so entries must be
        // at least that long; with no match the base summary is used.
        if (index >= 0 && entries != null) {
            return entries[index];
        }
        return super.getSummary(res);
    }

    /**
     * Finds the index of the current value in entryValues
     *
     * -1 means the value is not in entryValues
     */
    public int findValueIndex() {
        if (value == null || entryValues == null) {
            return -1;
        }
        // Scanning runs from the end, so the last duplicate wins: entryValues {"a","b","a"} with
        // value "a" gives 2.
        for (int i = entryValues.length - 1; i >= 0; i--) {
            if (entryValues[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

}

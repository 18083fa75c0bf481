/*
 * Rebuilds Country objects from a Parcel by reading a string, an int and a long in that order.
 * That order must match the order in which the writer wrote them.
 */
package com.lanrilor.location;

import android.os.Parcel;
import android.os.Parcelable;

final class CountryCreator implements Parcelable.Creator {

	public Country createCountry(Parcel parcel) {
		return  new Country(parcel.readString(), parcel.readInt(), parcel.readLong());
	}

	public Country[] newCountryArray(int size) {
		return new Country[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return createCountry(parcel);
	}

	@Override
	public Object[] newArray(int i) {
		return newCountryArray(i);
	}
}

/*
 * Rebuilds Policy objects and arrays from a Parcel; the untyped Creator overrides only delegate to
 * the typed helpers above them.
 */
package com.lanrilor.emailcommon.provider;

import android.os.Parcel;
import android.os.Parcelable;

final class PolicyCreator implements Parcelable.Creator {
	public Policy createPolicy(final Parcel source) {
        return new Policy(source);
    }

	public Policy[] newPolicyArray(final int size) {
        return new Policy[size];
    }

    @Override
    public Object createFromParcel(final Parcel source) {
        return createPolicy(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return newPolicyArray(size);
    }
}

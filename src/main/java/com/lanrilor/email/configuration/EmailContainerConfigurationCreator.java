/*
 * Rebuilds configurations through the EmailContainerConfiguration constructor that reads a Parcel.
 * newArray gives an array of the requested size with every entry null.
 */
package com.lanrilor.email.configuration;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds EmailContainerConfiguration objects from a Parcel.
 */
final class EmailContainerConfigurationCreator implements Parcelable.Creator<EmailContainerConfiguration> {

    @Override
    public EmailContainerConfiguration createFromParcel(Parcel source) {
        return new EmailContainerConfiguration(source);
    }

    @Override
    public EmailContainerConfiguration[] newArray(int size) {
        return new EmailContainerConfiguration[size];
    }
}

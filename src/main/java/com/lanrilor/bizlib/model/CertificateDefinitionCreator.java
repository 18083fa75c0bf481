/*
 * Parcelable factory behind CertificateDefinition.CREATOR: builds instances through the Parcel
 * constructor and allocates typed arrays.
 */
package com.lanrilor.bizlib.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CertificateDefinitionCreator implements Parcelable.Creator<CertificateDefinition> {

    @Override
    public CertificateDefinition createFromParcel(Parcel in) {
        return new CertificateDefinition(in);
    }

    @Override
    public CertificateDefinition[] newArray(int size) {
        return new CertificateDefinition[size];
    }
}

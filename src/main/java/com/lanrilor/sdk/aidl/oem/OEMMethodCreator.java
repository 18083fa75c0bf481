/*
 * Rebuilds OEMMethod objects from Parcels for CREATOR and supplies typed arrays for Parcel's list
 * and array readers.
 */
package com.lanrilor.sdk.aidl.oem;

import android.os.Parcel;
import android.os.Parcelable;

final class OEMMethodCreator implements Parcelable.Creator<OEMMethod> {

  public OEMMethod[] createMethodArray(int paramInt)
  {
    OEMMethod[] arrayOfOEMMethod = new OEMMethod[paramInt];
    return arrayOfOEMMethod;
  }

  public OEMMethod createFromParcel(Parcel paramParcel)
  {
    OEMMethod localOEMMethod = new OEMMethod();
    // Reads must stay in the exact order writeToParcel writes: name, return type, parameter names,
    // then parameter types.
    localOEMMethod.name = paramParcel.readString();
    localOEMMethod.returnType = paramParcel.readString();
    localOEMMethod.parameterNames = paramParcel.createStringArray();
    localOEMMethod.parameterTypes = paramParcel.createStringArray();
    return localOEMMethod;
  }

  public OEMMethod[] newArray(int paramInt)
  {
    return createMethodArray(paramInt);
  }
}

/*
 * Describes one OEM method by its name, return type and parallel arrays of parameter names and
 * types, and carries it across Binder as a Parcelable.
 */
package com.lanrilor.sdk.aidl.oem;

import android.os.Parcel;
import android.os.Parcelable;

public class OEMMethod
  implements Parcelable
{
  public static final Parcelable.Creator<OEMMethod> CREATOR = new OEMMethodCreator();
  public static final String[] EMPTY_STRING_ARRAY = new String[0];
  public String name;
  public String[] parameterNames = EMPTY_STRING_ARRAY;
  public String[] parameterTypes = EMPTY_STRING_ARRAY;
  public String returnType;
  
  public int describeContents()
  {
    return 0;
  }
  
  /**
   * Writes four values in the order OEMMethodCreator reads them. A null return type or array is
   * sent as empty, so after a round trip a null returnType arrives as "" while a null name stays
   * null.
   */
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(name);
    paramParcel.writeString(returnType == null ? "" : returnType);
    paramParcel.writeStringArray(parameterNames == null ? EMPTY_STRING_ARRAY : parameterNames);
    paramParcel.writeStringArray(parameterTypes == null ? EMPTY_STRING_ARRAY : parameterTypes);
  }
}

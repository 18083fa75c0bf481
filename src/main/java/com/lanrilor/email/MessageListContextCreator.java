/*
 * Parcelable creator that rebuilds MessageListContext objects through its Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.lanrilor.email;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageListContextCreator implements Parcelable.Creator<MessageListContext> {

    @Override
    public MessageListContext createFromParcel(Parcel in) {
        return new MessageListContext(in);
    }

    @Override
    public MessageListContext[] newArray(int size) {
        return new MessageListContext[size];
    }
}

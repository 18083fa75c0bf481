/*
 * Rebuilds Mailbox objects and arrays from a Parcel; the untyped Creator overrides only delegate
 * to the typed helpers above them.
 */
package com.lanrilor.emailcommon.provider;

import android.os.Parcel;
import android.os.Parcelable;

final class MailboxCreator implements Parcelable.Creator {
	public Mailbox createMailbox(final Parcel source) {
        return new Mailbox(source);
    }

	public Mailbox[] newMailboxArray(final int size) {
        return new Mailbox[size];
    }

    @Override
    public Object createFromParcel(final Parcel source) {
        return createMailbox(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return newMailboxArray(size);
    }
}

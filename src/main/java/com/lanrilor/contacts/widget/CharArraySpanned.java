/*
 * Spanned text that can also copy its characters into two buffers.
 */
package com.lanrilor.contacts.widget;

import android.database.CharArrayBuffer;
import android.text.Spanned;

public interface CharArraySpanned extends Spanned {

    public void copyInto(CharArrayBuffer dest, CharArrayBuffer dest2);

}

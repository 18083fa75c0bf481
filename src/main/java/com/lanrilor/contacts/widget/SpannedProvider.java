/*
 * Supplies CharArraySpanned text, spanned text that copies into character buffers.
 */
package com.lanrilor.contacts.widget;

public interface SpannedProvider {

    public CharArraySpanned getSpanned();

}

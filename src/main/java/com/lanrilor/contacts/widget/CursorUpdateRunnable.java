/*
 * Wraps a deferred cursor swap: run passes the stored position and cursor to the binder's
 * changeCursor, so the swap can be queued, for example on a Handler, and performed later on that
 * thread.
 */
package com.lanrilor.contacts.widget;

import android.database.Cursor;

class CursorUpdateRunnable implements Runnable {

    final PinnedHeaderListDemoActivity activity;
    final PinnedHeaderListDemoActivity.CursorBinder adapter;
    final int position;
    final Cursor cursor;

    CursorUpdateRunnable(PinnedHeaderListDemoActivity activity,
            PinnedHeaderListDemoActivity.CursorBinder adapter,
            int position, android.database.Cursor cursor) {
        this.activity = activity;
        this.adapter = adapter;
        this.position = position;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        adapter.changeCursor(position, cursor);
    }
}

/*
 * The text view served by CopyPasteDelegate implements this, and paste reads its clip from here.
 */
package com.lanrilor.clipboard;

import android.content.ClipData;

public interface ClipDataProvider {
    ClipData getPasteData();
}

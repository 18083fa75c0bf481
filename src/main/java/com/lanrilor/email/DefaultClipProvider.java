/*
 * Holds the last clip in memory. Each time a clip is set, it puts a fixed placeholder text on the
 * system clipboard instead of the clip's content.
 */
package com.lanrilor.email;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class DefaultClipProvider {
    private ClipData clip;
    private static DefaultClipProvider instance;
    private static Context appContext;

    public static synchronized DefaultClipProvider getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is stored, and every later setClip uses it.
            appContext = context;
            instance = new DefaultClipProvider();
        }

        return instance;
    }

    public ClipData getClip() {
        return this.clip;
    }

    public void setClip(ClipData clip) {
        this.clip = clip;
        if (clip == null)
            throw new IllegalArgumentException("parameter clip cannot be null");
        else {
            ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Label and text come from string resources, so the system clipboard holds only this
            // placeholder while getClip returns the real clip.
            ClipData nativeClip = ClipData.newPlainText(appContext.getString(R.string.clipdata_label_for_native_clipboard),
                    appContext.getString(R.string.custom_clipboard_text_for_restricted_data));
            clipboard.setPrimaryClip(nativeClip);
        }
    }
}

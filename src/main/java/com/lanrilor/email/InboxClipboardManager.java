package com.lanrilor.email;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Keeps the real clip in memory. The system clipboard gets only fixed placeholder text, so other
 * apps never see the copied content.
 */
public class InboxClipboardManager {
    private static Context appContext;
    private ClipData clip;
    private static InboxClipboardManager instance;

    /**
     * The context from the first call is kept for the life of the process; later arguments are
     * ignored.
     */
    public static synchronized InboxClipboardManager getInstance(Context context){
        if(instance == null){
            appContext = context;
            instance = new InboxClipboardManager();
        }
        return instance;
    }

    /**
     *  Getter method to get clipData
     * @return clip
     */
    public ClipData getClip() {
        return clip;
    }

    /**
     * Keeps the given clip in this manager and puts a fixed placeholder text on the
     * system clipboard instead of the clip itself.
     */
    public void setClip(ClipData clip) {
        this.clip = clip;
        if (clip == null){
            throw new IllegalArgumentException("parameter clip cannot be null");
        }
        ClipboardManager clipboard = (ClipboardManager)appContext
                                      .getSystemService(Context.CLIPBOARD_SERVICE);
        // Reassigns only the parameter. The field still holds the caller's clip, which getClip
        // returns.
        clip = ClipData.newPlainText(appContext.getString(2131232671),
            appContext.getString(2131232476));
        clipboard.setPrimaryClip(clip);
    }
}

/*
 * Decides whether copied text may reach the system clipboard and, when it may not, puts it in the
 * app's own InboxClipboardManager and shows a restriction toast. The decision combines an optional
 * Template, set through setTemplate, with the copy-paste setting read from SettingsHelper. A
 * template that forbids copying overrides the setting. Subclasses reuse both the check and the
 * diversion.
 */
package com.lanrilor.email.utility;

import android.content.ClipData;
import android.content.Context;

import com.lanrilor.email.InboxClipboardManager;
import com.lanrilor.email.R;
import com.lanrilor.email.activity.UiUtilities;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.emailcommon.provider.model.Template;

public class InboxClipboardHandler {

    private static String SELECTED_TEXT_LABEL = "Copied Text";
    private final Context mContext;
    /**
     * Null until setTemplate is called, and setTemplate(null) clears it again.
     */
    private Template mIRMTemplate;

    public InboxClipboardHandler(Context context) {
        mContext = context;
    }

    /**
     * Copies data to the clip board
     * @param data data to be copied to clip board
     * @return true if the data was copied to the inbox clipboard
     */
    public boolean copy(CharSequence data){
        if(isCopyingToNativeClipboardAllowed())
            return false;
        else
            copyToInboxClipboard(data);
        return true;
    }

    protected void copyToInboxClipboard(CharSequence data) {
        ClipData clipData = ClipData.newPlainText(SELECTED_TEXT_LABEL,data);
        InboxClipboardManager.getInstance(mContext).setClip(clipData);
        UiUtilities.showToastResource(mContext, R.string.app_restriction_message);
    }

    protected boolean isCopyingToNativeClipboardAllowed(){
        // With no template, the decision rests on the copy-paste setting alone.
        if(mIRMTemplate != null && !mIRMTemplate.allowsCopy()){
            return false;
        }
        SettingsHelper settingsHelper = new SettingsHelper(mContext, 1);
        return settingsHelper.isCopyPasteEnabled();
    }

    public void setTemplate(Template mIRMTemplate){
        this.mIRMTemplate = mIRMTemplate;
    }
}

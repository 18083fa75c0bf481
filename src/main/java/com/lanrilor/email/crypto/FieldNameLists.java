/*
 * Groups field names into public string arrays by the kind of record they belong to: message text,
 * body text, credentials, content, settings and aggregate settings.
 */
package com.lanrilor.email.crypto;

public class FieldNameLists {
    public static final String[] messageTextFields = {
            "displayName",
            "subject",
            "fromList",
            "toList",
            "ccList",
            "bccList",
            "replyToList",
            "meetingInfo",
            "snippet"
    };

    public static final String[] bodyTextFields = {
            "htmlContent",
            "textContent",
            "htmlReply",
            "textReply",
            "introText",
            "quotedTextStartPos"
    };

    public static final String[] credentialFields = {
            "password",
            "certAlias"
    };

    public static final String[] contentFields = {
            "contentUri",
            "content"
    };

    public static final String[] settingsFields = {
            "settingsValue"
    };

    /**
     * The name is spelled as it stands here, and any lookup must use this exact spelling.
     */
    public static final String[] aggregateSettingsFields = {
            "aggrigateSettingsValue"
    };
}

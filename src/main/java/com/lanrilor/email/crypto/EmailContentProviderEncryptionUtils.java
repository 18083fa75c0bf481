package com.lanrilor.email.crypto;

/**
 * Column names whose values are stored encrypted, grouped by table.
 */
public class EmailContentProviderEncryptionUtils {
	
	/**
	 * Encrypted columns of messages
	 */
	public static final String[] messageEncryptedColumns = new String[]
	{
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
	
	/**
	 * Encrypted columns of message bodies
	 */
	public static final String[] bodyEncryptedColumns = new String[]
	{
		"htmlContent",
		"textContent", 
		"htmlReply",
		"textReply",
		"introText",
		"quotedTextStartPos"
	};
	
	/**
	 * Encrypted columns of accounts
	 */
	public static final String[] accountEncryptedColumns = new String[]
	{
		"password",
		"certAlias"
	};
	
	/**
	 * Encrypted columns of attachments
	 */
	public static final String[] attachmentEncryptedColumns = new String[]
    {
	    "contentUri",
	    "content"
    };
	
	/**
	 * Encrypted columns of settings
	 */
	public static final String[] settingsEncryptedColumns = new String[]
    {
	    "settingsValue"
    };
	
	/**
	 * Encrypted columns of aggregate settings
	 */
	public static final String[] aggregateSettingsEncryptedColumns = new String[]
    {
		"aggrigateSettingsValue"
    };
}

package com.lanrilor.emailcommon.mail;

/**
 * A whole mail message.
 */
public abstract class Message extends Attachment {
}

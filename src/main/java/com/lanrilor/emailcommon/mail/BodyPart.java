package com.lanrilor.emailcommon.mail;

/**
 * A part of a multipart body.
 */
public abstract class BodyPart extends Attachment {
}

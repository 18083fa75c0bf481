/*
 * Empty final constant holder with no members.
 */
package com.lanrilor.email.utility;

public final class AutoReplyConstants {}

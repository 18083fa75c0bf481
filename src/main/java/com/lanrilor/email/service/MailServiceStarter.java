/*
 * Instance wrapper that starts the mail service through MailService.startService with the given
 * context.
 */
package com.lanrilor.email.service;

import android.content.Context;

/**
 * Starts the mail service.
 */
public class MailServiceStarter {

    public void start(Context context) {
        MailService.startService(context);
    }
}

package com.lanrilor.email.activity;

import android.app.Activity;

/**
 * The compose screen; it is enabled once an account exists.
 */
public class MessageCompose extends Activity {
}

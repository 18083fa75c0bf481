package com.lanrilor.email.widget;

import android.app.Activity;

/**
 * The widget's configuration screen; it is enabled once an account exists.
 */
public class WidgetConfiguration extends Activity {
}

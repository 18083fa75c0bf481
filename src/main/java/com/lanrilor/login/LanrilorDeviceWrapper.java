/*
 * Holds the Android Context passed to its constructor in a private field.
 */
package com.lanrilor.login;

import android.content.Context;

public class LanrilorDeviceWrapper {

    private Context context;
    public LanrilorDeviceWrapper(Context context) {
        this.context = context;
    }
}

/*
 * ShareTarget holds one share destination: its package, application name, launch intent and icon.
 */
package com.lanrilor.email.utility;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ShareTargets {

    public static class ShareTarget {
        public String packageName;
        public String applicationName;
        public Intent intent;
        public Drawable icon;

        @Override
        public String toString() {
            // Calls methods on intent, so intent must be set before toString is called.
            return "packageName " + packageName + " applicationName " + applicationName + " intent " + intent.toString() + " intent Package " + intent.getPackage();
        }
    }
}

/*
 * Holds two enums that choose how a picked activity is started and with which input variant. It
 * also holds a plain data holder for one candidate app.
 */
package com.lanrilor.email.utility;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class AWIntentAmbiguityResolver {

    enum StartActivityType {
        STARTACTIVITY,
        STARTACTIVITYFORRESULT,
    };

    enum StartActivityInputVariant {
        DEFAULT,
        BUNDLEOPTION
    };

    public static class AWApplicationInfo {

        public String packageName;
        public String applicationName;
        public Drawable icon;
        public Intent intent;

        @Override
        public String toString() {
            // This dereferences intent, so intent must be set before the object is printed.
            return "packageName " + packageName + " applicationName " + applicationName + " intent " + intent.toString() + " intent Package "
                            + intent.getPackage();
        }
    }

}

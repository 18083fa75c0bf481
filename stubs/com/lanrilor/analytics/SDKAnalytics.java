// Stand-in for the analytics service's SDK reporter (outside code, not in this tree): starting it
// records that the SDK of this app started analytics.
package com.lanrilor.analytics;

import android.content.Context;

import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.storage.SDKSecurePreferences;

public class SDKAnalytics {

    public SDKAnalytics(SDKConfiguration configuration, SDKSecurePreferences preferences) {
    }

    public void start(Context context) {
        new AnalyticsEvent.EventBuilder("SDK Analytics Start").withProperty("App", context.getPackageName()).build().track();
    }
}

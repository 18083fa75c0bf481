// Stand-in for the Fabric crash-reporting library (outside code, not served on Maven Central):
// the app starts it with its crash-reporting kit; reports stay on the device.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    public static synchronized Fabric with(Context context, Object... kits) {
        instance = new Fabric();
        return instance;
    }
}

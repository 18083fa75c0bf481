// Stand-in for the crash-reporting kit (outside code, not in this tree): the kit the app hands
// to Fabric; it keeps the custom keys attached to a crash report in memory.
package com.crash.reporting;

import java.util.HashMap;
import java.util.Map;

public class CrashKeys {

    private static CrashKeys instance;

    private final Map<String, String> keys = new HashMap<>();

    public CrashKeys() {
        instance = this;
    }

    public static CrashKeys getInstance() {
        return instance;
    }

    public static void setKey(String key, String value) {
        if (instance != null) {
            instance.keys.put(key, value);
        }
    }
}

/*
 * Checks whether a settings reply reports success. parse requires tag 1157 first, then accepts the
 * reply only if element 1161 contains a status tag 1158 with value 1. A top-level 1158 other than
 * 1 fails at once, and a reply that ends without element 1161 returns false.
 */
package com.lanrilor.email.oof;

import android.util.Log;

import com.lanrilor.exchange.adapter.Parser;

import java.io.IOException;
import java.io.InputStream;

public class SettingsStatusParser extends Parser {
    private static final String TAG = SettingsStatusParser.class.getSimpleName();
    public SettingsStatusParser(InputStream in) {
        super(in);
    }

    /**
     * Returns true at the first 1158 equal to 1. Other values are logged and scanning continues;
     * reaching the end marker without success returns false.
     */
    public boolean parseSettingsStatus() {
        boolean response = true;
        int tag = nextTag(1161);

        // 3 ends the enclosing element
        while (tag != 3) {
            if (currentTag != 1158) {
                skipTag();
            }
            else {
                int result = getValueInt();
                if (result == 1) {
                    return true;
                }
                Log.e(TAG, "unexpected response in settings_status tag : " + result);
            }
            tag = nextTag(1161);
        }
        Log.e(TAG, "response did not have expected values for oof_settings tag");
        response = false;

        return response;
    }

    @Override
    public boolean parse() throws IOException {
        boolean response = false;
        int tag = nextTag(0);
        if (tag != 1157) {
            throw new IOException(TAG + "Did not receive settings tag");
        }

        tag = nextTag(0);
        while (tag != 3) {
            if (currentTag == 1158) {
                int result = getValueInt(); // This tag contains 1 for Success and any other value means error
                if (result != 1) {
                    Log.e(TAG, "setting status returned by response : " + result);
                    return response;
                }
            } else if (currentTag == 1161) {
                // Element 1161 alone decides the result; nothing after it is read.
                response = parseSettingsStatus();
                return response;
            } else {
                skipTag();
            }
            tag = nextTag(0);
        }
        Log.e(TAG, "response did not have expected values");
        return response;
    }
}

/*
 * Charges the traffic since the previous sample to the wifi column: current counter minus stored
 * baseline plus the wifi total kept since the last move. For example, counter 2000, baseline 1500
 * and stored 100 give 600.
 */
package com.lanrilor.datasampling;

import android.content.ContentValues;
import android.content.Context;

/**
 * populates wifi usage with data
 */

public class WifiDataSampler extends AppDataSampler {

  public WifiDataSampler(Context context) {
    super(context);
  }

  @Override
  protected ContentValues applyUsageDelta(String bundleId, ContentValues valuesToInsert, long currentUidUsage) {
    long previousUidUsage = getPreviousUsage(bundleId);
    long previousUsage = getStoredUsages(bundleId)[0];
    valuesToInsert.put("wifiUsage", currentUidUsage - previousUidUsage + previousUsage);
    return valuesToInsert;
  }
}

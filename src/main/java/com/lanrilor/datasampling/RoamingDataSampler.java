/*
 * Charges the traffic since the previous sample to the roaming column: current counter minus
 * stored baseline plus the roaming total kept since the last move. For example, counter 900,
 * baseline 600 and stored 50 give 350.
 */
package com.lanrilor.datasampling;

import android.content.ContentValues;
import android.content.Context;

/**
 * populates roaming usage with data
 */

public class RoamingDataSampler extends AppDataSampler {
  public RoamingDataSampler(Context context) {
    super(context);
  }


  @Override
  protected ContentValues applyUsageDelta(String bundleId, ContentValues valuesToInsert, long currentUidUsage) {
    long currentPrevUsage = getPreviousUsage(bundleId);
    long previousUsage = getStoredUsages(bundleId)[2];
    valuesToInsert.put("roamingUsage", currentUidUsage - currentPrevUsage + previousUsage);
    return valuesToInsert;
  }
}

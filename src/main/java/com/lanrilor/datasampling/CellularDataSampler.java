/*
 * Charges the traffic since the previous sample to the cellular column: current counter minus
 * stored baseline plus the cellular total kept since the last move. For example, counter 5000,
 * baseline 4200 and stored 300 give 1100.
 */
package com.lanrilor.datasampling;

import android.content.ContentValues;
import android.content.Context;

/**
 * populates cellular usage with data
 */

public class CellularDataSampler extends AppDataSampler {

  public CellularDataSampler(Context context) {
    super(context);
  }

  @Override
  protected ContentValues applyUsageDelta(String bundleId, ContentValues valuesToInsert, long currentUidUsage) {
    long previousUidUsage = getPreviousUsage(bundleId);
    long previousUsage = getStoredUsages(bundleId)[1];
    valuesToInsert.put("cellularUsage", currentUidUsage - previousUidUsage + previousUsage);
    return valuesToInsert;
  }
}

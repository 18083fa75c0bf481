/*
 * Samples per-application network traffic into a temporary table and later folds it into a
 * permanent table whose rows are marked ACTIVE or PENDING. Each sample reads an app's combined
 * receive and transmit counter and subtracts the counter stored at the previous sample as
 * totalDataUsage. The subclass adds that difference to its wifi, cellular or roaming column, and
 * the new counter becomes the next baseline. A move adds the temporary per-mode totals to the
 * app's ACTIVE row, or creates one, then zeroes those totals and resets the stored network mode.
 * When the day of the month differs from the last move, all permanent rows become PENDING first,
 * so the move that follows starts fresh ACTIVE rows.
 */
package com.lanrilor.datasampling;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;

import com.lanrilor.storage.schema.PerAppDataUsage;
import com.lanrilor.storage.schema.PerAppDataUsageTemp;
import com.lanrilor.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The main data sampler class.
 * Contains utility methods to sample data and move it to permanent tables
 * Must be subclassed to sample data for different network modes.
 */

public abstract class AppDataSampler {


  /**
   * The application context
   */
  private Context context;

  /**
   * Takes its preference store from the SDK context when it is built, so that context must be
   * initialised before any sampler is constructed.
   */
  private SamplerPreferences preferences;

  /**
   * Initialise the DataSampler object.
   *
   * @param context the application context
   */


  protected AppDataSampler(Context context) {
    this.context = context;
    preferences = new SamplerPreferences(context);
  }

  /**
   * Get current data usage of the application with specific uid
   */
  private long getUidTraffic(int uid) {
    // This raw counter is what the temporary table keeps as totalDataUsage and what each delta is
    // measured against.
    return TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
  }

  /**
   * Each subclass puts the column for its own mode into the values and returns them. It runs
   * before the row is written, because it reads the old baseline and per-mode total from the
   * temporary table.
   */
  protected abstract ContentValues applyUsageDelta(String bundleID, ContentValues valuesToInsert, long currentUidUsage);

  /**
   * Get the current system time in yyyy-mm-dd HH:mm:ss format.
   */
  protected String currentDateTime() {
    // Both day-change checks cut the day of the month out of strings in this pattern, so changing
    // the pattern changes what counts as a new day.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
  }

  /**
   * Check if application is having record in data consumption table.
   */
  protected boolean hasRecord(String bundleId) {
    // The result decides between update and insert in upsertRecord.
    Cursor cursor = context.getContentResolver().query(PerAppDataUsageTemp.uri, null, "bundleID" + "=?", new String[]{bundleId}, null);
    try {
      if (cursor.getCount() == 0) return false;
      return true;
    } finally {
      if (cursor != null) cursor.close();
    }
  }

  /**
   * Get previously stored data usages for wifi cellular and roaming network.
   */
  protected long[] getStoredUsages(String bundleId) {
    // Index 0 holds wifi, 1 cellular and 2 roaming usage; all stay 0 when the bundle has no
    // temporary row, so an app's first sample starts from zero.
    long array[] = {0, 0, 0};
    Cursor cursor = context.getContentResolver().query(PerAppDataUsageTemp.uri, null, "bundleID" + "=?", new String[]{bundleId}, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        array[0] = cursor.getLong(cursor.getColumnIndex("wifiUsage"));
        array[1] = cursor.getLong(cursor.getColumnIndex("cellularUsage"));
        array[2] = cursor.getLong(cursor.getColumnIndex("roamingUsage"));
      }
    } finally {
      if (cursor != null) cursor.close();
    }
    return array;
  }

  /**
   * For each ACTIVE permanent row whose dateTime has a different day of the month from now, marks
   * that bundle's permanent rows PENDING, ready for upload and deletion.
   */
  public void dayChangeUpdate(Context context) {
    Cursor cursor = context.getContentResolver().query(PerAppDataUsage.uri, null, "dataSentStatus=?", new String[]{"ACTIVE"}, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          String bundleID = cursor.getString(cursor.getColumnIndex("bundleID"));
          String prevDateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
          // The substring runs from the last '-' up to the next space, so it keeps the dash: a
          // value ending "-05 10:00:00" gives "-05", which parses to -5. Comparing two such
          // negatives still shows whether the day changed.
          String prevDay = prevDateTime.substring(prevDateTime.lastIndexOf('-'), prevDateTime.indexOf(' ', prevDateTime.lastIndexOf('-')));
          String currentDateTime = currentDateTime();
          // The offsets come from the stored value; they fit the current time as well because both
          // strings are produced by currentDateTime with the same pattern.
          String currentDay = currentDateTime.substring(prevDateTime.lastIndexOf('-'), currentDateTime.indexOf(' ', prevDateTime.lastIndexOf('-')));
          // Only the day of the month is compared; month and year are not looked at.
          if (Integer.parseInt(currentDay) != Integer.parseInt(prevDay)) {
            ContentValues valuesToMove = new ContentValues();
            valuesToMove.put("dataSentStatus", "PENDING");
            String[] changeToPendingStatus = new String[]{bundleID};
            // Only bundleID is in the where clause, so every permanent row of the bundle is
            // changed, not just the ACTIVE one.
            context.getContentResolver().update(PerAppDataUsage.uri, valuesToMove, "bundleID=?", changeToPendingStatus);
          }
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) cursor.close();
    }
  }

  /**
   * Returns the bundle's ACTIVE permanent row already positioned on its first row, or null when
   * there is none; the caller owns the returned cursor and must close it.
   */
  private Cursor queryActiveRecord(Context context, String bundleId) {
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = resolver.query(PerAppDataUsage.uri, null, "bundleID=? and dataSentStatus=?",
                                   new String[]{bundleId, "ACTIVE"},null);
    if (cursor != null) {
      if (!cursor.moveToFirst()) {
        cursor.close();
        cursor = null;
      }
    }
    return cursor;
  }

  /**
   * Returns the counter stored at the previous sample, or 0 when the bundle has no temporary row;
   * in that case the whole current counter counts as new usage.
   */
  public long getPreviousUsage(String bundleId) {
    Cursor cursor = context.getContentResolver().query(PerAppDataUsageTemp.uri,
                                                       new String[]{"totalDataUsage"}, "bundleID" + "=?", new String[]{bundleId}, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        long prevUsage = cursor.getLong(cursor.getColumnIndex("totalDataUsage"));
        return prevUsage;
      }
    } finally {
      if (cursor != null) cursor.close();
    }
    return 0;
  }

  /**
   * Updates the bundle's temporary rows when any exist and otherwise inserts one, so repeated
   * samples overwrite the baseline and per-mode total instead of adding rows.
   */
  private void upsertRecord(ContentValues valuesToInsert) {
    if (hasRecord((String) valuesToInsert.get("bundleID")))
      updateRecords(PerAppDataUsageTemp.uri, valuesToInsert, "bundleID" + "=?",
                    new String[]{valuesToInsert.getAsString("bundleID")});
    else
      context.getContentResolver().insert(PerAppDataUsageTemp.uri, valuesToInsert);
  }

  /**
   * Marks every permanent row PENDING, whatever its bundle or status, so the next move has to
   * create new ACTIVE rows.
   */
  private void markAllPending(Context context) {
    ContentValues values = new ContentValues();
    values.put("dataSentStatus", "PENDING");
    ContentResolver resolver = context.getContentResolver();
    resolver.update(PerAppDataUsage.uri, values, null, null);
  }

  /**
   * The temporary totals are folded into the permanent table before they are zeroed. The baseline
   * totalDataUsage is left as it is, so the next delta is still measured from the last reading.
   */
  public void moveDataToPermanentTable(Context context) {
    Cursor cursor = context.getContentResolver().query(PerAppDataUsageTemp.uri, null, null, null, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          processRecord(context, cursor);
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) cursor.close();
    }
    ContentValues valuesToUpdate = new ContentValues();
    valuesToUpdate.put("wifiUsage", 0);
    valuesToUpdate.put("cellularUsage", 0);
    valuesToUpdate.put("roamingUsage", 0);
    // There is no where clause, so the per-mode totals of every temporary row are cleared.
    this.context.getContentResolver().update(PerAppDataUsageTemp.uri, valuesToUpdate, null, null);
    // A stored mode of 0 makes the next getNetworkMode call detect the connection again.
    preferences.resetNetworkMode();
    // This saved time is what resetIfDayChanged compares against.
    preferences.setLastMoveTime(currentDateTime());
  }

  /**
   * The cursor must already sit on a temporary row. Its values go into the bundle's ACTIVE row if
   * one exists, otherwise into a new ACTIVE row.
   */
  private void processRecord(Context context, Cursor cursor) {
    String bundleId = cursor.getString(cursor.getColumnIndex("bundleID"));
    Cursor activeRecord = null;
    try {
      activeRecord = queryActiveRecord(context, bundleId);
      if (activeRecord != null) {
        mergeActiveRecord(cursor, activeRecord, bundleId);
      } else {
        insertActiveRecord(cursor);
      }
    } finally {
      if (activeRecord != null) activeRecord.close();
    }
  }

  /**
   * Copies the temporary row's four usage values unchanged, together with the current time and
   * ACTIVE status.
   */
  private void insertActiveRecord(Cursor cursor) {
    long totalDataUsage = cursor.getLong(cursor.getColumnIndex("totalDataUsage"));
    long wifiUsage = cursor.getLong(cursor.getColumnIndex("wifiUsage"));
    long cellularUsage = cursor.getLong(cursor.getColumnIndex("cellularUsage"));
    long roamingUsage = cursor.getLong(cursor.getColumnIndex("roamingUsage"));
    ContentValues valuesToMove = buildUsageValues(totalDataUsage, wifiUsage, cellularUsage, roamingUsage);
    valuesToMove.put("bundleID", cursor.getString(cursor.getColumnIndex("bundleID")));
    valuesToMove.put("dataSentStatus", "ACTIVE");
    context.getContentResolver().insert(PerAppDataUsage.uri, valuesToMove);
  }

  /**
   * Adds each temporary value to the ACTIVE row's value, and totalDataUsage is summed the same
   * way. For example, 300 wifi bytes in the temporary row and 1200 in the ACTIVE row give 1500.
   * dateTime is set to now, and dayChangeUpdate later reads it.
   */
  private void mergeActiveRecord(Cursor cursor, Cursor activeRecord, String bundleId) {
    long totalUsage = cursor.getLong(cursor.getColumnIndex("totalDataUsage"))
        + activeRecord.getLong(activeRecord.getColumnIndex("totalDataUsage"));
    long wifiUsage = cursor.getLong(cursor.getColumnIndex("wifiUsage"))
        + activeRecord.getLong(activeRecord.getColumnIndex("wifiUsage"));
    long cellularUsage = cursor.getLong(cursor.getColumnIndex("cellularUsage"))
        + activeRecord.getLong(activeRecord.getColumnIndex("cellularUsage"));
    long roamingUsage = cursor.getLong(cursor.getColumnIndex("roamingUsage"))
        + activeRecord.getLong(activeRecord.getColumnIndex("roamingUsage"));
    ContentValues valuesToMove = buildUsageValues(totalUsage, wifiUsage, cellularUsage, roamingUsage);
    updateRecords(PerAppDataUsage.uri, valuesToMove, "bundleID=? and dataSentStatus=?",
                  new String[]{bundleId, "ACTIVE"});
  }

  /**
   * Also stamps the current time, so a moved row's dateTime records its latest move.
   */
  private ContentValues buildUsageValues(long total, long wifi, long cellular, long roaming) {
    ContentValues valuesToMove = new ContentValues();
    valuesToMove.put("totalDataUsage", total);
    valuesToMove.put("wifiUsage", wifi);
    valuesToMove.put("cellularUsage", cellular);
    valuesToMove.put("roamingUsage", roaming);
    valuesToMove.put("dateTime", currentDateTime());
    return valuesToMove;
  }

  private void updateRecords(Uri contentUri, ContentValues valuesToUpdate, String where, String[] args) {
    context.getContentResolver().update(contentUri, valuesToUpdate, where, args);
  }

  /**
   * The new counter is written as totalDataUsage only through upsertRecord, after applyUsageDelta
   * has read the old baseline from the table; that order is what makes the delta correct.
   */
  private void insertInitialRecord(String bundleId, long totalUsage) {
    ContentValues valuesToInsert = new ContentValues();
    valuesToInsert.put("dateTime", currentDateTime());
    valuesToInsert.put("bundleID", bundleId);
    valuesToInsert.put("totalDataUsage", totalUsage);
    valuesToInsert = applyUsageDelta(bundleId, valuesToInsert, totalUsage);
    upsertRecord(valuesToInsert);
  }

  /**
   * Returns null when the lookup throws, for example for a package that is not installed;
   * sampleData skips such bundles.
   */
  private ApplicationInfo getAppInfo(Context context, String bundleId) {
    ApplicationInfo info = null;
    try {
      PackageManager packageManager = context.getPackageManager();
      info = packageManager.getApplicationInfo(bundleId, 0);
    } catch (Exception e) {
      //ignore the exception, if app is not installed
    }
    return info;
  }

  /**
   * With the baseline at 0, the next sample treats the whole counter as new usage. That matches a
   * counter that has started again from zero.
   */
  public void resetTotalUsageOnShutDown() {
    ContentValues valueofUsageToReset = new ContentValues();
    valueofUsageToReset.put("totalDataUsage", 0);
    context.getContentResolver().update(PerAppDataUsageTemp.uri, valueofUsageToReset, null, null);
  }

  /**
   * Writes only the current counter as baseline, so the first sample after this call counts only
   * traffic made since then.
   */
  private void insertBaseRecord(String bundleId, long baseUsage) {
    ContentValues valuesToInsert = new ContentValues();
    valuesToInsert.put("totalDataUsage", baseUsage);
    valuesToInsert.put("bundleID", bundleId);
    valuesToInsert.put("dateTime", currentDateTime());
    context.getContentResolver().insert(PerAppDataUsageTemp.uri, valuesToInsert);
  }

  /**
   * Uses the same day-of-month comparison as dayChangeUpdate, but against the last move time. On a
   * change it marks every permanent row PENDING and returns true; it returns false when no move
   * has been recorded yet.
   */
  private boolean resetIfDayChanged() {
    String lastMoveTime = preferences.getLastMoveTime();
    if (lastMoveTime != null) {
      String prevDay = lastMoveTime.substring(lastMoveTime.lastIndexOf('-'), lastMoveTime.indexOf(' ', lastMoveTime.lastIndexOf('-')));
      String currentDateTime = currentDateTime();
      String currentDay = currentDateTime.substring(lastMoveTime.lastIndexOf('-'), currentDateTime.indexOf(' ', lastMoveTime.lastIndexOf('-')));
      if (Integer.parseInt(currentDay) != Integer.parseInt(prevDay)) {
        ContentValues valuesToMove = new ContentValues();
        valuesToMove.put("dataSentStatus", "PENDING");
        ContentResolver resolver = context.getContentResolver();
        resolver.update(PerAppDataUsage.uri, valuesToMove, null, null);
        return true;
      }
    }
    return false;
  }

  private void refreshNetworkMode() {
    // Stores the mode detected now, which the factory reads to choose the next sampler class. The
    // traffic in this sample was already charged to this sampler's own mode.
    preferences.updateNetworkMode(context);
  }


  /**
   * Sample the data usage of the given application and store it for future use.
   *
   * @param bundleIDs list of applications whose data usage needs to be recorded
   */


  public void sampleData(List<String> bundleIDs) {
    // Bundles whose package lookup fails are skipped and their rows stay untouched.
    for (String bundleID : bundleIDs) {
      ApplicationInfo info = getAppInfo(context, bundleID);
      if (info != null) {
        int uid = info.uid;
        long uidUsage = getUidTraffic(uid);
        insertInitialRecord(bundleID, uidUsage);
      }
    }
    refreshNetworkMode();
    // A day change triggers an immediate move. Because all old rows were just marked PENDING, that
    // move creates fresh ACTIVE rows.
    if (resetIfDayChanged())
      moveDataToPermanentTable(context);
  }

  /**
   * Sets the base value for data sampling.
   *
   * @param bundleID package name of the application.
   */

  public void setBaseValue(String bundleID) {
    PackageManager packageManager = context.getPackageManager();
    try {
      // A missing package ends up in the catch below, and no row is written.
      ApplicationInfo info = packageManager.getApplicationInfo(bundleID, PackageManager.GET_META_DATA);
      int uid = info.uid;
      insertBaseRecord(bundleID, getUidTraffic(uid));
    } catch (PackageManager.NameNotFoundException e) {
      Logger.e("AppDataSampler", bundleID + " not installed");
    }
  }


  /**
   * Sets the base value for data sampling.
   *
   * @param blackListedApplications list of application package names.
   */

  public void setBaseValue(List<String> blackListedApplications) {
    // Each bundle is handled on its own; a missing package does not stop the rest.
    for (String bundleId : blackListedApplications) {
      setBaseValue(bundleId);
    }
  }

  /**
   * End-of-day path: sample, fold the totals into the permanent table, then mark everything
   * PENDING so the next successful upload sends and deletes the day's rows.
   */
  public void EODFinalSampling(List<String> bundleIds, Context mContext) {

    sampleData(bundleIds);
    moveDataToPermanentTable(mContext);
    markAllPending(mContext);

  }
}

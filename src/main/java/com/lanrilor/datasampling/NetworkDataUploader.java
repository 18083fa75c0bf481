/*
 * Uploads the per-application usage in the permanent table on a background thread, and deletes the
 * rows marked PENDING once the server answers HTTP 200. Before building the payload it asks the
 * factory for a sampler and moves the temporary totals into the permanent table. If no sampler can
 * be made, the error is logged and the existing rows are still sent. The payload has one entry per
 * requested bundle that has permanent rows, listing each such row whether ACTIVE or PENDING. The
 * sent-status preference becomes 1 on success and 0 when the device is offline.
 */
package com.lanrilor.datasampling;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;

import com.lanrilor.bizlib.config.ServerConfig;
import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.schema.PerAppDataUsage;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDataUploader extends AsyncTask{

  Context context;
  MasterKeyManager keyManager;
  List<String> bundleIds;
  ServerConfig serverConfig;

  public NetworkDataUploader(Context context, MasterKeyManager manager, ServerConfig serverConfig, List<String> bundleIds) {
    this.context = context;
    this.serverConfig = serverConfig;
    keyManager = manager;
    this.bundleIds = bundleIds;
    // Initialised here so that the factory and sampler preferences used later in the background
    // can read the secure preferences.
    SDKContextManager.getSDKContext().init(context, keyManager);
  }

  /**
   * Maps package name to label, but only for requested bundles that are installed; bundles not
   * found get no entry.
   */
  private Map<String, String> getAppLabels(List<String> bundleIds) {
    PackageManager packageManager = context.getPackageManager();
    List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
    Map<String, String> appLabels = new HashMap<>();

    for (ApplicationInfo app : apps) {
      if (bundleIds.contains(app.packageName))
        appLabels.put(app.packageName, (String) packageManager.getApplicationLabel(app));
    }
    return appLabels;
  }

  /**
   * Adds an entry for the bundle only when the permanent table has rows for it, and each row
   * becomes one sample. A JSON error on one sample drops only that sample.
   */
  private void appendAppRecord(Map<String, String> appLabels, JSONArray appRecordList, String bundleId) {
    Cursor records = null;
    try {
      records = context.getContentResolver().query(PerAppDataUsage.uri, null, "bundleID"+"=?", new String[]{bundleId}, null);
      if (records.moveToFirst()) {
        JSONObject appRecord = new JSONObject();
        try {
          appRecord.put("BundleId", records.getString(records.getColumnIndex("bundleID")));
          // A bundle missing from the label map gives a null value, and org.json's put removes the
          // key for null, so AppName is then absent.
          appRecord.put("AppName", appLabels.get(bundleId));
        } catch (JSONException e) {
          Logger.e("NetworkDAtaUpdater-populateApplicationActiveRecord Json Exception : ", e);
        }
        JSONArray usageData = new JSONArray();
        do {
          JSONObject appUsage = new JSONObject();
          try {
            appUsage.put("SampleTime", records.getString(records.getColumnIndex("dateTime")));
            // getString returns the numeric column as text, so the usages are sent as JSON
            // strings.
            appUsage.put("CellularUsage", records.getString(records.getColumnIndex("cellularUsage")));
            appUsage.put("WirelessUsage", records.getString(records.getColumnIndex("wifiUsage")));
            appUsage.put("RoamingUsage", records.getString(records.getColumnIndex("roamingUsage")));
            usageData.put(appUsage);

          } catch (JSONException e) {
            Logger.e("NetworkDAtaUpdater-populateApplicationActiveRecord Json Exception : ", e);
          }
        } while (records.moveToNext());
        try {
          appRecord.put("DataUsage", usageData);
          appRecordList.put(appRecord);
        } catch (JSONException e) {
          Logger.e("NetworkDAtaUpdater-populateApplicationActiveRecord Json Exception : ", e);
        }
      }
    }
    finally {
      if (records != null)
        records.close();
    }
  }

  public JSONObject createJSONForActiveData() {
    AppDataSampler dataSampler;
    try {
      // Moving first puts traffic sampled since the last move into the payload; it also zeroes the
      // temporary totals and resets the network mode.
      dataSampler = AppDataSamplerFactory.getSampler(context, keyManager);
      dataSampler.moveDataToPermanentTable(context);
    } catch (Exception e) {
      Logger.e("Cannot sample without internet connection");
    }

    Map<String, String> appLabels = getAppLabels(bundleIds);
    JSONArray applicationList = new JSONArray();
    // Entries follow the order of bundleIds, not the order of installed apps.
    for (String bundleId : bundleIds) {
      appendAppRecord(appLabels, applicationList, bundleId);
    }
    JSONObject activeRecordsJson = new JSONObject();
    try {
      activeRecordsJson.put("UsageSamples", applicationList);
    } catch (JSONException e) {
      Logger.e("NetworkDAtaUpdater Json Exception : ", e);
    }
    Logger.d(activeRecordsJson.toString());
    return activeRecordsJson;
  }

  /**
   * Returns true only when the device is connected and the status read right after send is 200. A
   * non-200 answer returns false and leaves the sent status unchanged.
   */
  protected Boolean uploadUsage(Void... params) {
    SamplerPreferences preferences;
    preferences = new SamplerPreferences(context);
    if(NetworkUtility.isDeviceConnectedToNetwork(context)) {
      JSONObject activeData = createJSONForActiveData();
      AppDataUsagePostMessage msg = new AppDataUsagePostMessage(context, serverConfig, activeData);
      msg.send();
      int statusCode = msg.getResponseStatusCode();
      if (statusCode == HttpURLConnection.HTTP_OK) {
        preferences.setDataSentStatus(1);
        return true;
      }
    } else {
      preferences.setDataSentStatus(0);
    }
    return false;
  }

  /**
   * Only PENDING rows are deleted, so ACTIVE rows stay, keep accumulating and are sent again on
   * the next upload.
   */
  protected void handleUploadResult(Boolean sentStatus) {
    super.onPostExecute(sentStatus);
    if (sentStatus) {
      context.getContentResolver().delete(PerAppDataUsage.uri, "dataSentStatus=?", new String[]{"PENDING"});
    }
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return uploadUsage((Void[])params);
  }

  @Override
  protected void onPostExecute(Object result) {
    handleUploadResult((Boolean) result);
  }
}

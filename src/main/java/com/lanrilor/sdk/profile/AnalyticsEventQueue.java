package com.lanrilor.sdk.profile;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds analytics events for one session together with the bundle id, name and version they belong
 * to.
 */
public class AnalyticsEventQueue {

    private static final String TAG = AnalyticsEventQueue.class.getSimpleName();

    private String bundleId;

    private String bundleName;

    private String bundleVersion;

    /**
     * Stays null until the first event is queued and goes back to null on reset, so getCount
     * throws on an empty or reset queue.
     */
    private List<AnalyticsEvent> analyticsEventQueue = null;

   /**
    * Static, so every instance created in the process shares one generated UUID.
    */
   private static UUID uuid;

   private String sessionUUID;

    public AnalyticsEventQueue() {
        // sessionUUID is always null here because field initializers run first, so each
        // construction replaces the shared static UUID with a fresh one.
        if (sessionUUID == null) {
            uuid = UUID.randomUUID();
        }
        sessionUUID = uuid.toString();
    }

    /**
     * Rebuilds a queue from JSON with sessionUUID, and an analyticsEventQueue array of
     * analyticsKey, analyticsValue and date entries.
     */
    public static AnalyticsEventQueue formEventQueuefromJson(String jsonString) {
        AnalyticsEventQueue analyticEventQueue = new AnalyticsEventQueue();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing sessionUUID throws here, leaving the queue with its freshly generated
            // session id and no events.
            analyticEventQueue.setSessionUUID(jsonObject.getString("sessionUUID"));
            JSONArray jsonArray = jsonObject.optJSONArray("analyticsEventQueue");
            // A missing or empty array leaves the list null rather than empty.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject analyticsJsonBody = jsonArray.getJSONObject(index);
                    String key = analyticsJsonBody.getString("analyticsKey");
                    String value = analyticsJsonBody.getString("analyticsValue");
                    long analyticsDate = analyticsJsonBody.getLong("date");
                    AnalyticsEvent analyticsEvent = new AnalyticsEvent(key, value);
                    analyticsEvent.setDate(analyticsDate);
                    analyticEventQueue.queueAnalyticsEvent(analyticsEvent);
                }
            }
        } catch (JSONException e) {
            // On a bad entry the events parsed before it stay queued and later ones are dropped;
            // the partial queue is still returned.
            Log.e(TAG, "Error parsing the json string back to analyticsEventQueue object. " + e);
        }

        return analyticEventQueue;
    }

    /**
     * Keeps the event's own date, unlike the public key and value overload, which builds a new
     * event.
     */
    private boolean queueAnalyticsEvent(AnalyticsEvent analyticsEvent) {
        boolean success = false;
        if (analyticsEventQueue == null) {
            analyticsEventQueue = new ArrayList<>();
        }
        // Always true after the lazy creation above, so this method always returns true.
        if (analyticsEventQueue != null) {
            analyticsEventQueue.add(analyticsEvent);
            success = true;
        }
        return success;
    }

    public void setSessionUUID(String uuid) {
        sessionUUID = uuid;
    }

    /**
     * @return the bundleId
     */
    public String getBundleId() {
        return bundleId;
    }

    /**
     * @return the bundleName
     */
    public String getBundleName() {
        return bundleName;
    }

    /**
     * @return the bundleVersion
     */
    public String getBundleVersion() {
        return bundleVersion;
    }

    /**
     * @return the number of analytic events in the analytics queue
     */
    public int getCount() {
        // Throws NullPointerException when no event has been queued since construction or reset.
        return analyticsEventQueue.size();
    }

    /**
     * Returns the live list, so changes by callers alter this queue; may be null.
     */
    public List<AnalyticsEvent> getList() {
        return analyticsEventQueue;
    }

    public String getSessionUUID() {
        return sessionUUID;
    }

    /**
     * Queue an analytic event into the queue
     * 
     * @param key
     *            The event key
     * @param value
     *            The event value
     */
    public boolean queueAnalyticsEvent(String key, String value) {
        boolean success = false;
        if (analyticsEventQueue == null) {
            analyticsEventQueue = new ArrayList<>();
        }
        if (analyticsEventQueue != null) {
            analyticsEventQueue.add(new AnalyticsEvent(key, value));
            success = true;
        }
        return success;
    }

    /**
     * Clears the analytics event queue
     */
    public boolean resetAnalyticsEventQueue() {
        // Drops the list instead of clearing it, so a list returned earlier by getList keeps its
        // events.
        analyticsEventQueue = null;
        return true;
    }

   /**
     * Sets the bundleId associated with this analytics queue
     * 
     * @param bundleId
     *            the bundleId to set
     */
    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * Sets the bundle name associated with this analytics queue
     * 
     * @param bundleName
     *            the bundleName to set
     */
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     *  Sets the bundle version associated with this analytics queue
     * 
     * @param bundleVersion
     *            the bundleVersion to set
     */
    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }
}

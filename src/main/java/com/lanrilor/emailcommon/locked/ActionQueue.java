/*
 * Keeps a set of pending actions persisted as encrypted JSON through SecureStorage. The
 * constructor loads the set, enqueue adds an action and saves, and runPending executes each action
 * in insertion order, removes it, then saves. One ReentrantLock guards every access; save is
 * called while runPending or enqueue already holds it, which works because the lock is reentrant.
 * Duplicate actions collapse in the LinkedHashSet through BaseAction equals and hashCode.
 */
package com.lanrilor.emailcommon.locked;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.logging.LogHelper;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class stores actions in secure storage so they can be run later through
 * {@link #runPending()}.
 */
public class ActionQueue {
    private static final String TAG = ActionQueue.class.getName();
    /**
     * Insertion-ordered so actions run in the order they were queued; load assigns it on every
     * path that returns normally.
     */
    private Set<Action> actions;
    private final SecureStorage storage;
    private final ReentrantLock lock = new ReentrantLock();

    public ActionQueue(Context context) {
        this.storage = new SecureStorage(context);
        load();
    }

    private void save() {
        String data = null;
        lock.lock();
        try {
            // An empty queue is stored as null rather than as an empty array, and putValue does
            // not encrypt it.
            if (!actions.isEmpty()) {
                JSONObject json = new JSONObject();
                JSONArray array = new JSONArray();
                json.put("data", array);

                for (Action action : actions) {
                    // Each element is itself a JSON string from BaseAction.toString, so the result
                    // looks like {"data":["{\"type\":1,\"data\":\"...\"}"]}; load parses each
                    // element a second time.
                    array.put(action.toString());
                }

                data = json.toString();
            }
            storage.setLockedActionsQueue(data);
        } catch (JSONException exp) {
            LogHelper.error("LanriLorEmail", exp, "Could not serialize LockedActionsQueue");
        } finally {
            lock.unlock();
        }
    }

    private void load() {
        lock.lock();
        String errorMessage = null;
        try {
            String rawData = storage.getLockedActionsQueue();

            // Null or empty stored data starts an empty queue.
            if (!TextUtils.isEmpty(rawData)) {
                try {
                    JSONObject obj = new JSONObject(rawData);
                    JSONArray array = obj.getJSONArray("data");
                    int count = array.length();

                    actions = new LinkedHashSet<>(count);
                    JSONObject actionObject;
                    for (int i = 0; i < count; i++) {
                        // Parses the inner JSON string written by save; a JSONException here is
                        // not caught by the inner try and falls through to the outer catch.
                        actionObject = new JSONObject(array.getString(i));
                        int actionType = actionObject.getInt("type");
                        String actionData = actionObject.getString("data");

                        // A bad type tag (IllegalStateException) or an Intent that cannot be
                        // rebuilt from its Base64 parcel (IllegalArgumentException) skips only
                        // this entry; the remaining entries still load.
                        try {
                            actions.add(ActionFactory.create(actionType, actionData));
                        } catch (IllegalStateException exp) {
                            errorMessage = "Could not process action : " + actionData;
                        } catch (IllegalArgumentException exp) {
                            errorMessage = "Unable to create intent object from parcel. Action: " + actionData;
                        } finally {
                            // Resets the message after logging so that it is not reported again
                            // for the next entry.
                            if (errorMessage != null) {
                                AppLog.e(TAG, errorMessage);
                                errorMessage = null;
                            }
                        }
                    }
                } catch (JSONException exp) {
                    // Any JSON error, including one malformed entry, drops the whole queue, even
                    // entries already parsed, and clears the stored copy.
                    actions = new LinkedHashSet<>();
                    storage.setLockedActionsQueue(null);
                    errorMessage = "LockedActionsQueue is corrupted, data: " + rawData;
                    AppLog.e(TAG, errorMessage);
                }
            } else {
                actions = new LinkedHashSet<>();
            }
        } finally {
            lock.unlock();
        }
    }

    public void runPending() {
        lock.lock();
        try {
            // Returns early without saving when nothing is pending.
            if (actions.isEmpty())
                return;

            Iterator<Action> iter = actions.iterator();
            while (iter.hasNext()) {
                // If execute throws, the loop and save are skipped, so the action that failed and
                // the ones after it stay in memory, and storage keeps the previous queue.
                iter.next().execute();

                // Removing through the iterator avoids a ConcurrentModificationException while
                // iterating the set.
                iter.remove();
            }

            // The set is empty by now, so this stores null.
            save();
        } finally {
            lock.unlock();
        }
    }

    public void enqueue(BaseAction action) {
        lock.lock();
        try {
            // An action equal to one already queued is not added, but the queue is still saved.
            actions.add(action);

            save();
        } finally {
            lock.unlock();
        }
    }
}

/*
 * Runs SDK and app settings fetches through a TaskProcessor and fans each result out to waiting
 * listeners. Callers register an ISdkFetchSettingsListener in a weak map and start a task. The
 * processor calls back onTaskComplete, which dispatches by action string and, on success, updates
 * the cached configuration from the payload. It then posts a notify task to the main thread with a
 * copy of all registered listeners. SDK fetches are coalesced under lock by isFetchInProgress,
 * while app fetches always start a parallel task; scheduleSdkFetch drives an InactivityTimer whose
 * listener is SdkSettingsFetchCallback.
 */
package com.lanrilor.sdk.context;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.core.task.OnTaskCompleteListener;
import com.lanrilor.core.task.TaskProcessor;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.log.eventreporting.EventLogger;
import com.lanrilor.login.task.AppSettingsFetchTask;
import com.lanrilor.login.timeout.InactivityTimer;
import com.lanrilor.login.timeout.InactivityTimer.TimeoutListener;
import com.lanrilor.sdk.configuration.AppConfiguration;
import com.lanrilor.sdk.configuration.AppSettingsContext;
import com.lanrilor.sdk.configuration.BaseConfiguration;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.configuration.SDKSettingsFetchTask;
import com.lanrilor.util.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class SDKFetchSettingsHelper implements OnTaskCompleteListener {

    private static final String TAG = "SDKFetchSettingsHelper: ";
    private final TimeoutListener mSchedulerCallback = new SdkSettingsFetchCallback(this);
    private final TaskProcessor mTaskProcessor = new TaskProcessor();
    /**
     * Listeners that are notified on action complete. Only these Listeners are notified.
     */
    final WeakHashMap<ISdkFetchSettingsListener, Object> mActionCompleteListeners = new WeakHashMap<>();
    Context mContext;
    private InactivityTimer mHandlerScheduler;
    /**
     * Guards listener registration and the in-progress flag in fetchSDKSettings.
     */
    private final Object lock = new Object();
    /**
     * Shared dummy value for the listener map; only the keys matter.
     */
    private final Object mObject = new Object();
    private final Handler mainUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when an SDK fetch starts and cleared in its completion handler, so calls in between only
     * register their listener.
     */
    private boolean isFetchInProgress = false;

    public SDKFetchSettingsHelper(Context context) {
        mContext = context.getApplicationContext();
        // The helper receives its own task completions through onTaskComplete.
        mTaskProcessor.setOnTaskCompleteListener(this);
    }

    private void handleFetchSDKSettingsComplete(TaskResult result) {
        Logger.d(TAG + "fetch SDK settings completed");
        // Cleared before notification, so a listener that fetches again from its callback starts a
        // new task.
        isFetchInProgress = false;
        SDKConfiguration configuration = SDKContextManager.getSDKContext()
            .getSDKConfiguration();
        if (result.isSuccess()) {
            String jsonObject = result.getPayload()
                .toString();
            Logger.d(TAG + "fetch SDK settings changed notifying and updating sdkConfiguration");
            // The payload's string form goes to updateConfiguration on the cached configuration,
            // so every holder of that object sees the new settings.
            configuration.updateConfiguration(jsonObject);
        } else {
            Logger.e(TAG + "fetch SDK settings fail.");
        }
        // Every registered listener is notified, not just the requester.
        notifyCallbackOnUiThread(mActionCompleteListeners.keySet(), result, configuration);
    }

    private void notifyCallbackOnUiThread(final Set<ISdkFetchSettingsListener> listeners, TaskResult result, BaseConfiguration configuration) {
        //Post listeners notifying task on main thread
        // The task gets a copy, because it removes each listener from the map once notified.
        mainUiHandler.post(new ListenerNotifyTask(this, new HashSet<>(listeners), result, configuration));
    }

    /**
     * Sends events only when EventLogger has been initialized.
     */
    final void sendLogs() {
        if (EventLogger.isInitialized()) {
            EventLogger.send();
        }
    }

    protected void fetchAppSettings() {
        // Only an application context that implements AppSettingsContext and has a non-empty
        // config type triggers a fetch, and then without a listener.
        if (mContext.getApplicationContext() instanceof AppSettingsContext) {
            String configType = ((AppSettingsContext) mContext.getApplicationContext()).getApplicationConfigType();
            if (!TextUtils.isEmpty(configType)) {
                fetchAppSettings(null, configType);
                return;
            }
        }
        Logger.d(TAG, " Application Setting does not support by application");
    }

    public void fetchAppSettings(final ISdkFetchSettingsListener callback, final String ConfigType) {
        if (TextUtils.isEmpty(ConfigType)) {
            throw new SDKContextException(" configType must not be null");
        }
        // A null callback is allowed and simply not registered; an already registered listener is
        // not added twice.
        if (callback != null && mActionCompleteListeners.get(callback) == null) {
            mActionCompleteListeners.put(callback, mObject);
        }
        final boolean isSendLogs = true;
        AppSettingsFetchTask appSettingsFetchTask = new AppSettingsFetchTask(mContext, ConfigType, isSendLogs);
        // Unlike SDK fetches, app fetches are not coalesced: each call runs a new parallel task.
        mTaskProcessor.executeTaskParallel(appSettingsFetchTask);
    }

    public void fetchSDKSettings(Context context, ISdkFetchSettingsListener callback) {
        synchronized (lock) {
            if (callback != null && mActionCompleteListeners.get(callback) == null) {
                mActionCompleteListeners.put(callback, mObject);
            }
            if (!isFetchInProgress) {
                isFetchInProgress = true;
                // Default SDK config type, replaced when the passed context implements
                // AppSettingsContext.
                String sdkConfigType = "21";
                if (context instanceof AppSettingsContext) {
                    sdkConfigType =((AppSettingsContext) context).getSDKConfigType();
                }
                // The task is built with the application context, whatever context was passed.
                mTaskProcessor.execute(new SDKSettingsFetchTask(mContext.getApplicationContext(), true, sdkConfigType));
            }
        }
    }

    public void handleFetchAppSettingsComplete(TaskResult result) {
        AppConfiguration appConfiguration = SDKContextManager.getSDKContext()
            .getAppConfiguration();
        if (result.isSuccess()) {
            String jsonObject = result.getPayload()
                .toString();
            Logger.d(TAG, "fetch App settings changed notifying and updating");
            appConfiguration.updateConfiguration(jsonObject);
        } else {
            Logger.e(TAG, "fetch App settings fail.");
        }
        // No in-progress flag is involved, and every registered listener gets this result, whether
        // it asked for SDK or app settings.
        notifyCallbackOnUiThread(mActionCompleteListeners.keySet(), result, appConfiguration);
    }

    @Override
    public void onTaskComplete(String action, TaskResult result) {
        // Unmatched actions are ignored.
        switch (action) {
            case "com.airwtach.core.login.ACTION_FETCH_SDK_SETTINGS":
                handleFetchSDKSettingsComplete(result);
                break;
            case "com.airwtach.core.login.ACTION_FETCH_APP_SETTINGS":
                handleFetchAppSettingsComplete(result);
                break;
        }
    }

    public void scheduleSdkFetch(int settingFetchIntervalInMilliseconds) {
        // The timer is created once; later calls only reset it with the new interval.
        if (mHandlerScheduler == null) {
            mHandlerScheduler = new InactivityTimer(mSchedulerCallback);
        }
        Logger.d(TAG + "Fetch sdk settings scheduler will be triggered every " + settingFetchIntervalInMilliseconds + " milliseconds");
        mHandlerScheduler.reset(settingFetchIntervalInMilliseconds);
    }
}

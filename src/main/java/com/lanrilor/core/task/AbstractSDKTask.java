/*
 * Base class for login workflow tasks. It holds the Context given at construction and one
 * TaskResult created there, which subclasses fill in and which getTaskResult hands back. It also
 * defines the action name strings and maps SDKStatusCode values to the int statuses stored in a
 * TaskResult. Subclasses still supply execute and getTaskAction from Task. TaskProcessor calls
 * execute, then passes the task's action and result to its listener, then calls onPostExecute.
 */
package com.lanrilor.core.task;

import android.content.Context;

import com.lanrilor.sdk.SDKStatusCode;

/**
 * Abstract class that provides SDK operations all other classes extend from
 */
public abstract class AbstractSDKTask implements Task {

    /**
     * Every constant below holds a different string, so a listener can tell completions apart by
     * matching the action passed to onTaskComplete against these constants. TaskProcessor skips
     * notification only when the action is null or empty.
     */
    public final static String ACTION_GET_SERVER_DETAILS = "com.airwtach.core.login.ACTION_GET_SERVER_DETAILS";
    public final static String ACTION_FETCH_APP_SETTINGS = "com.airwtach.core.login.ACTION_FETCH_APP_SETTINGS";
    public final static String ACTION_VALIDATE_GROUP_ID = "com.lanrilor.core.login.ACTION_VALIDATE_GROUP_ID";
    public final static String ACTION_REGISTER_BY_MASTER_HMAC = "com.lanrilor.core.login.ACTION_REGISTER_BY_MASTER_HMAC";
    public final static String ACTION_COMPROMISED_CHECK = "com.lanrilor.core.login.ACTION_COMPROMISED_CHECK";
    public final static String ACTION_FETCH_SERVER_DETAILS = "com.lanrilor.core.login.ACTION_FETCH_SERVER_DETAILS";
    public final static String ACTION_CERT_FETCH = "com.lanrilor.core.login.ACTION_CERT_FETCH";
    public final static String ACTION_SDK_INITIALIZATION = "com.airwtach.core.login.ACTION_SDK_INITIALIZATION";
    public final static String ACTION_CHECK_AUTHENTICATION_TYPE = "com.lanrilor.core.login.ACTION_CHECK_AUTHENTICATION_MODE";
    public final static String ACTION_SSO_VALIDATION = "com.lanrilor.core.login.ACTION_SSO_VALIDATION";
    public final static String ACTION_SSO_REGISTRATION = "com.lanrilor.core.login.ACTION_SSO_REGISTRATION";
    public final static String ACTION_CERTIFICATE_PIN = "com.lanrilor.core.login.ACTION_CERTIFICATE_PIN";
    public final static String ACTION_FETCH_PAC_FILE = "com.lanrilor.core.login.ACTION_FETCH_PAC_FILE";
    public final static String ACTION_FETCH_EULA = "com.lanrilor.core.login.ACTION_FETCH_EULA";
    public final static String ACTION_FETCH_WEBCLIP = "com.lanrilor.core.login.ACTION_FETCH_WEBCLIP";
    public final static String ACTION_ACCEPT_EULA = "com.lanrilor.core.login.ACTION_ACCEPT_EULA";
    public final static String ACTION_FETCH_SDK_SETTINGS = "com.airwtach.core.login.ACTION_FETCH_SDK_SETTINGS";
    public final static String ACTION_FETCH_MAG_CERTIFICATE = "com.airwtach.core.login.ACTION_FETCH_MAG_CERTIFICATE";
    public final static String ACTION_VALIDATE_TOKEN = "com.airwtach.core.login.ACTION_VALIDATE_TOKEN";
    public final static String ACTION_VALIDATE_CREDENTIALS = "com.airwtach.core.login.ACTION_VALIDATE_CREDENTIALS";
    public final static String ACTION_RESOLVE_SERVER = "com.airwtach.core.login.ACTION_RESOLVE_SERVER";
    public final static String ACTION_PROCESS_QR_CODE = "com.airwtach.core.login.ACTION_PROCESS_QR_CODE";
    public final static String ACTION_LOGIN_TYPE = "com.lanrilor.core.login.ACTION_LOGIN_TYPE";
    public static final String EXTRA_TASK_RESULT = "taskResult";
    protected Context mContext;
    /**
     * getTaskResult returns this same instance, so whatever a subclass sets on it is what callers
     * read.
     */
    protected TaskResult mTaskResult;

    public AbstractSDKTask(Context context) {
        mContext = context;
        // A fresh result reports failure, status 0 and a null payload until a subclass changes it.
        mTaskResult = new TaskResult();
    }

    /**
     * @return the result of the task
     */
    public TaskResult getTaskResult() {
        return mTaskResult;
    }

    /**
     * Does nothing by default. TaskProcessor calls it after the listener has been notified, so
     * subclasses override it for follow-up work on the same worker thread.
     */
    @Override
    public void onPostExecute(TaskResult taskResult) {

    }

    /**
     * Used to translate sdk statuses to ones that Task results can understand.
     *
     * @param statusCode the sdk statuses
     *
     * @return the int value of the Task status
     */
    protected int getTaskStatusCodeFromSDKStatusCode(SDKStatusCode statusCode) {

        // 0 is returned for any code not matched below, including null: the == checks against enum
        // constants just fail and throw nothing.
        int intStatus = 0;

        // For example, SDK_RES_DEVICE_NOT_ENROLLED skips the first two branches and yields 13,
        // while SDK_RES_UNEXPECTED_EXCEPTION yields 15.
        if (statusCode == SDKStatusCode.SDK_RES_UNAUTHORIZED_ACCESS) {
            intStatus = 12;
        } else if (statusCode == SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION) {
            intStatus = 15;
        } else if (statusCode == SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED) {
            intStatus = 13;
        } else if (statusCode == SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE) {
            intStatus = 14;
        }
        return intStatus;
    }
}

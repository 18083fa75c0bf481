/*
 * Resolves server details from the domain of an e-mail address. execute validates the address with
 * extractDomain, checks connectivity, and sends a lookup for that domain. When both returned
 * values are non-empty, it returns a Pair of the host part of the first value and the second value
 * unchanged. Any other outcome, including a first value that is not a parseable URL, ends in
 * status 42.
 */
package com.lanrilor.login.task;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.lanrilor.core.CoreResources;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.GetServerUrlGroupIdByEmailMessage;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;
import java.net.URL;

public class EmailAutoDiscoverTask extends AbstractSDKTask {

    private static final String ACTION = "com.airwtach.core.login.ACTION_GET_SERVER_DETAILS";
    private String email;

    public EmailAutoDiscoverTask(Context context, String email) {
        super(context);
        this.email = email;
    }

    @Override
    public TaskResult execute() {
        // A null email throws from extractDomain's call to length() before any result is set.
        String domain = extractDomain(email);
        if (TextUtils.isEmpty(domain)) {
            Logger.d("EmailAutoDiscoverServerTask", "Invalid email address, fail to get the domain.");
            setResult(false, 45,
                    mContext.getString(CoreResources.StringIds.invalidEmailAddress));
            return mTaskResult;
        }

        if (!NetworkUtility.isDeviceConnectedToNetwork(mContext)) {
            Logger.d("EmailAutoDiscoverServerTask", "No internet connectivity");
            mTaskResult.setIsSuccess(false);
            mTaskResult.setPayload(mContext.getString(CoreResources.StringIds.noInternetConnection));
            mTaskResult.setStatus(1);
            return mTaskResult;
        }

        GetServerUrlGroupIdByEmailMessage request = new GetServerUrlGroupIdByEmailMessage("", domain, mContext);
        try {
            request.send();
            Pair<String, String> enrollmentInfo = request.getEnrollmentInfo();

            if (enrollmentInfo != null && !TextUtils.isEmpty(enrollmentInfo.first) && !TextUtils.isEmpty(enrollmentInfo.second)) {
                URL url = new URL(enrollmentInfo.first);
                setResult(true, 46,
                        new Pair<String, String>(url.getHost(), enrollmentInfo.second));
                return mTaskResult;
            }
        } catch (MalformedURLException ex) {
            Logger.e("EmailAutoDiscoverServerTask", ex.toString());
        }

        setResult(false, 42,
                mContext.getString(CoreResources.StringIds.serverDetailsFetchFailed));
        return mTaskResult;
    }


    @Override
    public String getTaskAction() {
        return ACTION;
    }

    private void setResult(boolean result, int code, Object payload) {
        mTaskResult.setIsSuccess(result);
        mTaskResult.setStatus(code);
        mTaskResult.setPayload(payload);
    }

    private String extractDomain(String email) {
        final int length = email.length();
        final int firstAtIndex = email.indexOf('@');
        final int lastAtIndex = email.lastIndexOf('@');
        final int firstDotIndex = email.indexOf('.', lastAtIndex + 1);
        final int lastDotIndex = email.lastIndexOf('.');

        if (
                firstAtIndex <= 0
                        || firstAtIndex != lastAtIndex
                        || lastAtIndex + 1 >= firstDotIndex
                        || firstDotIndex > lastDotIndex
                        || lastDotIndex >= length - 1) {
            return null;
        }
        String[] splits = email.split("@");
        return splits[splits.length - 1].trim();
    }
}

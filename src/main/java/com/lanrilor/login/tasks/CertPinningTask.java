/*
 * Checks certificate pinning through a CertPinningManager and reports the outcome in mTaskResult
 * and as CERTIFICATE_PINNING authenticator states. execute gives code 1 with no network, 45 when
 * pinning is not valid and 46 when it is; the success path sets no payload.
 */
package com.lanrilor.login.tasks;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

public class CertPinningTask extends AbstractSDKTask {

    /**
     * Must be non-null whenever the network is available, since execute calls it without a check.
     */
    private CertPinningManager certPinningManager;

    private String tag;

    @Override
    public String getTaskAction() {
        return "com.lanrilor.core.login.ACTION_CERTIFICATE_PIN";
    }

    @Override
    public TaskResult execute() {
        SDKAppAuthenticator.getInstance(mContext)
                .setState(SDKAppAuthenticator.State.CERTIFICATE_PINNING_IN_PROGRESS);

        Logger.debug(tag, "CertPinning Task started");
        // Without a network the pinning manager is never consulted.
        if (!NetworkUtility.isNetworkAvailable(mContext)) {
            Logger.debug(tag, "No internet connectivity");
            SDKAppAuthenticator.getInstance(mContext).setState(SDKAppAuthenticator.State.CERTIFICATE_PINNING_FAILURE);
            mTaskResult.setTaskStatus(false);
            mTaskResult.setPayload(mContext.getString(R.string.no_internet_connection));
            mTaskResult.setTaskResultCode(1);

            return mTaskResult;
        }
        boolean status = certPinningManager.isPinningValid();
        Logger.debug(tag, "cert pinning status from Device Services: " + status);
        mTaskResult.setTaskStatus(status);
        if (!status) {
            SDKAppAuthenticator.getInstance(mContext).setState(SDKAppAuthenticator.State.CERTIFICATE_PINNING_FAILURE);
            mTaskResult.setPayload(mContext.getString(R.string.cert_pinning_failed));
            mTaskResult.setTaskResultCode(45);
        } else {
            SDKAppAuthenticator.getInstance(mContext).setState(SDKAppAuthenticator.State.CERTIFICATE_PINNING_SUCCESS);
            mTaskResult.setTaskResultCode(46);
        }

        Logger.debug(tag, "CertPinning Task Completed");
        return mTaskResult;
    }

    /**
     * Hands a null context to AbstractSDKTask; execute still needs a usable mContext for the
     * authenticator lookup and the string resources.
     */
    protected CertPinningTask() {
        super(null);
    }
}

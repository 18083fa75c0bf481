/*
 * When executed, this task obtains the client key store from AWCertLoader, initialised through
 * SDKManager with the stored context, and hands it to CertificateFetchUtility.setKey. The
 * certChanged flag is passed on to getClientCaAuthKeyStore, and the outcome is reported only
 * through the TaskResult's success flag.
 */
package com.lanrilor.sdk.certificate;

import android.content.Context;

import com.lanrilor.core.task.ITask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.webkit.AWCertLoader;
import com.lanrilor.util.Logger;

public class AWCertLoaderTask implements ITask {

	public static final String ACTION_CLIENT_CERTIFICATE_FETCH = "clientCertificateFetch";
	private Context mContext;
	private boolean mCertChanged;

	public AWCertLoaderTask(Context context, boolean certChanged) {
		this.mContext = context;
		this.mCertChanged = certChanged;
	}

	@Override
	public TaskResult execute() {
		TaskResult taskResult = new TaskResult();
		// Any exception along the whole init-and-fetch chain is logged and reported as failure
		// rather than thrown.
		try {
			//Fetch the identity.
			CertificateFetchUtility.setKey(AWCertLoader.init(SDKManager.init(mContext)).getClientCaAuthKeyStore(mCertChanged));
			taskResult.setSuccess(true);
		} catch (final Exception e) {
			Logger.error("CertAuth: error in handleFetchCert", e);
			taskResult.setSuccess(false);
		}
		return taskResult;
	}

	@Override
	public String getTaskAction() {
		return ACTION_CLIENT_CERTIFICATE_FETCH;
	}

	@Override
	public void onPostExecute(TaskResult taskResult) {

	}
}

/*
 * Sends a composed message, first fetching recipients' encryption certificates if needed. On the
 * UI thread, onPreExecute cancels the task when the message cannot be sent. When encryption is on,
 * it collects the recipients and shows a spinner if there are any. The background step blocks on
 * the certificate fetcher's waiter. The final step hides progress, then either sends the message,
 * marks it unchanged and finishes the screen, or logs the status and passes the recipients to
 * handleMissingCertificates.
 */
package com.lanrilor.email.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.lanrilor.email.R;

import java.util.Set;

class SendMessageTask extends AsyncTask<Void,Integer,Void> {
	final MessageCompose compose;
	
	/**
	 * Filled in onPreExecute. It stays null when encryption is off, and then no fetch runs.
	 */
	private Set<String> pendingKeys = null;
	
	private CertificateFetchStatus status = null;
	private ProgressDialog progressDialog = null;
	
	SendMessageTask(MessageCompose compose) {
		super();
		this.compose = compose;
	}
	
	protected Void sendMessages(Void... params) {
		if ((pendingKeys != null) && (pendingKeys.size() > 0)) {
			// Runs on the background thread and blocks there until every response arrives or the
			// waiter times out.
			status = compose.certificateFetcher.startFetch(pendingKeys).awaitStatus();
		}
        return null;
    }
	
	protected void onSendComplete(Void result) {
		compose.hideProgress();
		// A null status means no fetch was needed, either because encryption was off or there were
		// no recipients. That case sends just as a full success does.
		if ((status == null) || (status == CertificateFetchStatus.SUCCESS)) {
			compose.sendOrSaveMessage(true);
			compose.setMessageChanged(false);
			compose.finish();
		} else {
			String statusString = "sendTask.onPostExecute() completionStatus: " + status;
			// A partial failure is logged as a warning, and any other status, such as a timeout or
			// interruption, as an error.
			if (status == CertificateFetchStatus.SOME_FAILURE_RESPONSES_RECEIVED) {
				Log.w(MessageCompose.LOG_TAG, statusString);
			} else {
				Log.e(MessageCompose.LOG_TAG, statusString);
			}
			compose.handleMissingCertificates(compose.getEncryptionRecipients());
		}
	}

    @Override
    protected Void doInBackground(Void... params) {
        return sendMessages(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onSendComplete(result);
    }

    @Override
    protected void onPreExecute() {
        if (!compose.canSend()) {
            // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the send in
            // onSendComplete does not happen.
            this.cancel(true);
        }

        if (compose.isEncryptionEnabled()) {
            pendingKeys = compose.getEncryptionRecipients();
            if (pendingKeys.size() > 0) {
                compose.showProgress(compose.getString(R.string.finidng_public_keys_spinner_text), true);
            }
        }
     }
}

package com.lanrilor.auth.napps;

/**
 * Callback for Napps authentication.
 * onUrlReady: this url is passed to a web-view or uri accordingly.
 */
public interface INappsCallBack {
	/**
	 * Called from processStage and from resolveStage on whichever thread invoked them, including
	 * the AsyncTask's onPostExecute.
	 */
	public abstract void onUrlReady(String authUrl);
}

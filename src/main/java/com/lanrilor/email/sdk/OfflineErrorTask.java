/*
 * Runnable posted to the main thread that fills the owner's dialog with its error message and a
 * title from the referenced activity, then shows it as non-cancelable.
 */
package com.lanrilor.email.sdk;

import android.app.Activity;

import com.lanrilor.email.R;

import java.lang.ref.WeakReference;

class OfflineErrorTask implements Runnable {
  final InboxLoginDelegate owner;
  final WeakReference activityRef;

  OfflineErrorTask(final InboxLoginDelegate owner, WeakReference activityRef) {
    this.owner = owner;
    this.activityRef = activityRef;
  }

  @Override
  public void run() {
    // Nothing is shown when the owner was built without a dialog.
    if (owner.dialog != null) {
      owner.dialog.setMessage(owner.errorMessage);
      owner.dialog.setTitle(((Activity) activityRef.get()).getString(R.string.awsdk_offline_error_title));
      owner.dialog.setCancelable(false);
      owner.dialog.show();
    }
  }
}

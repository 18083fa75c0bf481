/*
 * A dialog that collects a server host and group id, which can be typed, prefilled from secure
 * preferences or taken from a QR scan, and hands them to an authentication-initialization
 * presenter. Connect submits when the host is empty, when either value differs case-insensitively
 * from the saved one, or after any earlier submit; otherwise it only dismisses. Before submitting,
 * it clears the secure preferences, resets the authenticator state and stores a stand-alone
 * authentication mode. The presenter reports back through the view methods, which post runnables
 * to the UI thread; each of those runnables does nothing unless the dialog is resumed. A dismiss
 * request from the presenter and a shown error are kept in flags and acted on in onResume.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilor.core.R;
import com.lanrilor.login.LoginUtility;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.ui.presenters.AuthInitializationPresenterImpl;
import com.lanrilor.login.ui.presenters.api.ISDKAuthInitializationPresenter;
import com.lanrilor.login.ui.views.ISDKAuthInitializationView;
import com.lanrilor.qrcode.ui.QRCodeCaptureActivity;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.ui.widget.AWHeartBeatProgressBar;

public class ServerURLDialogFragment
  extends DialogFragment
  implements View.OnClickListener, ISDKAuthInitializationView
{
  EditText hostField;
  EditText groupIdField;
  TextView connectButton;
  private TextView cancelButton;
  TextView scanButton;
  TextView statusText;
  AWHeartBeatProgressBar progressBar;
  /**
   * Request code for the QR scan; onActivityResult compares against the literal 1, which equals
   * this value.
   */
  private final int scanRequestCode = 1;
  private SDKSecurePreferences securePreferences;
  private ISDKAuthInitializationPresenter presenter;
  /**
   * True from onResume until onSaveInstanceState. The runnables and dismiss check it before
   * touching views or dismissing.
   */
  boolean resumed = false;
  /**
   * Set on the first submit and never cleared, so every later Connect press submits again even if
   * the values now match the saved ones.
   */
  private boolean detailsSubmitted = false;
  /**
   * Set by onDismissRequested, so that onResume dismisses if the request arrived while the dialog
   * was not resumed.
   */
  private boolean dismissRequested = false;
  /**
   * Set when an error status is shown. The next onResume resets the status and progress views
   * once, then clears it.
   */
  private boolean errorPending = false;
  /**
   * False makes the host and group id fields read-only and hides the scan button; it is set only
   * through the constructor.
   */
  private boolean fieldsEditable;
  
  public ServerURLDialogFragment(boolean fieldsEditable)
  {
    this.fieldsEditable = fieldsEditable;
  }
  
  /**
   * Together the two runnables hide the status text and progress bar and re-enable the fields,
   * connect and scan buttons.
   */
  private void resetStatus() {
    getActivity().runOnUiThread(new HideStatusRunnable(this));
    getActivity().runOnUiThread(new ResetProgressRunnable(this));
  }
  
  @Override
  public final void showToast(@StringRes int messageRes) {
    getActivity().runOnUiThread(new ToastRunnable(this, messageRes));
  }
  
  @Override
  public final void onEvent(long time, String message) {
  }
  
  @Override
  public final void showErrorStatus(String message) {
    // The reset is posted before the message, so on the UI thread the red text appears after the
    // reset instead of being hidden by it.
    resetStatus();
    // If the dialog is not resumed, the runnable shows nothing, and the next onResume resets the
    // views and clears this flag.
    this.errorPending = true;
    getActivity().runOnUiThread(new ShowErrorStatusRunnable(this, message));
  }
  
  @Override
  public final void fillFields(String host, String groupId) {
    getActivity().runOnUiThread(new FillFieldsRunnable(this, host, groupId));
  }
  
  @Override
  public final void showFailure(@StringRes int messageRes) {
    // The reset runs first; the failure runnable then disables the controls again and shows
    // progress with the message.
    resetStatus();
    getActivity().runOnUiThread(new ShowFailureStatusRunnable(this, messageRes));
  }
  
  @Override
  public final void onCheckStarted() {
  }
  
  @Override
  public final void onCheckCompleted() {
  }
  
  @Override
  public final void onDismissRequested() {
    // Set before dismiss, because dismiss does nothing while not resumed; onResume repeats it.
    this.dismissRequested = true;
    dismiss();
  }
  
  @Override
  public final void onSessionReady() {
  }
  
  @Override
  public final void onSessionEnded() {
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result (-1) for request code 1 is passed on, so a cancelled scan leaves the
    // fields untouched.
    if (requestCode == 1) {
      if (resultCode == -1)
      {
        String scanResult = data.getStringExtra("SCAN_RESULT");
        this.presenter.processScanResult(scanResult);
      }
    }
  }
  @Override
  public void onClick(View view) {
    int id = view.getId();
    
    if (id == R.id.connect_button) {
      // When either field is disabled, as when fieldsEditable is false or while the busy state is
      // shown, Connect only dismisses.
      if ((this.hostField.isEnabled()) && (this.groupIdField.isEnabled())) {
        String host = this.hostField.getText().toString().trim();
        String groupId = this.groupIdField.getText().toString().trim();
        String savedHost = this.securePreferences.getString("host", "");
        String savedGroupId = this.securePreferences.getString("groupId", "");
        // Values are trimmed, and the saved ones are compared ignoring case, so a typed value of "
        // Server1 " matches a saved "server1".
        if ((TextUtils.isEmpty(host)) || (TextUtils.isEmpty(host)) || (!savedHost.equalsIgnoreCase(host)) || (!savedGroupId.equalsIgnoreCase(groupId)) || (this.detailsSubmitted)) {
          this.detailsSubmitted = true;
          SharedPreferences.Editor editor = SDKContextManager.getSDKContext().getSDKSecurePreferences().edit();
          // clear wipes every secure preference, including the saved host and group id, and is
          // applied before the new mode when the editor commits.
          editor.clear();
          // Cancel stays disabled from the first submit on; nothing in this class enables it
          // again.
          this.cancelButton.setEnabled(false);
          SDKAppAuthenticator.getInstance(getActivity().getApplicationContext()).setState(null);
          editor.putString("authentication_mode", "standAlone");
          editor.commit();
          this.presenter.submitServerDetails(host, groupId);
        } else {
          dismiss();
        }
      } else {
        dismiss();
      }
    } else if (id == R.id.cancel_button) {
      dismiss();
    } else if (id == R.id.scan_button) {
      // Starts the QR scanner, whose result returns through onActivityResult with request code 1.
      startActivityForResult(new Intent(getActivity(), QRCodeCaptureActivity.class), 1);
    }
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ServerUrlDialogTheme);
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_server_url, null);
    
    this.securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
    
    this.hostField = ((EditText)view.findViewById(R.id.host));
    this.groupIdField = ((EditText)view.findViewById(R.id.group_id));
    this.connectButton = ((TextView)view.findViewById(R.id.connect_button));
    this.cancelButton = ((TextView)view.findViewById(R.id.cancel_button));
    this.scanButton = ((TextView)view.findViewById(R.id.scan_button));
    this.progressBar = ((AWHeartBeatProgressBar)view.findViewById(R.id.progress_bar));
    this.statusText = ((TextView)view.findViewById(R.id.status_text));
    
    // Without QR support the scan button is removed from the layout (8 is gone) and never gets a
    // listener.
    if (LoginUtility.canScanQrCode(getActivity())) {
      this.scanButton.setOnClickListener(this);
    } else {
      this.scanButton.setVisibility(8);
    }
    
    this.connectButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    
    String savedHost = this.securePreferences.getString("host", "");
    String savedGroupId = this.securePreferences.getString("groupId", "");
    // Fields are prefilled only when at least one saved value is non-empty.
    if ((!TextUtils.isEmpty(savedHost)) || (!TextUtils.isEmpty(savedGroupId))) {
      this.hostField.setText(savedHost);
      this.groupIdField.setText(savedGroupId);
    }
    
    // Applied after prefilling, so read-only fields still show the saved values.
    if (!this.fieldsEditable) {
      this.hostField.setEnabled(false);
      this.groupIdField.setEnabled(false);
      this.scanButton.setVisibility(8);
    }
    
    this.presenter = new AuthInitializationPresenterImpl(getActivity().getApplicationContext(), this);
    
    builder.b(view);
    builder.a(getResources().getString(R.string.server_details_title));
    // With cancelling off, back presses and outside taps do not close the dialog; only the dismiss
    // calls in this class do.
    setCancelable(false);
    return builder.b();
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Set first so the dismiss or resetStatus below passes its resumed check.
    this.resumed = true;
    
    if (this.dismissRequested) {
      dismiss();
    } else {
      if (this.errorPending) {
        resetStatus();
      }
      this.errorPending = false;
    }
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Cleared so that later runnables and dismiss calls do nothing once state is saved; onResume
    // sets it again.
    this.resumed = false;
  }
  
  // Dismissing is only allowed while the fragment is resumed
  @Override
  public void dismiss() {
    if (this.resumed) {
      super.dismiss();
      this.presenter.destroy();
    }
  }
}

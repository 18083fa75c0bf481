/*
 * Lets the user change their passcode through three fields: current, new and confirmation. Two
 * text watchers keep the compliant and match indicators up to date, and an editor-action listener
 * gives the confirm field a Go shortcut. Submission locks input, checks the current passcode
 * synchronously through the presenter, and only then asks the presenter to change it. The
 * presenter answers through the view callbacks, most of which post small runnables to the UI
 * thread that read and write this fragment's package-private fields. inputLocked and
 * currentPasscodeValid carry state from the submit step into those later error callbacks.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.core.R;
import com.lanrilor.login.LoginUtility;
import com.lanrilor.login.timeout.SDKSessionManagerInternal;
import com.lanrilor.login.ui.presenters.SDKPasscodePresenterImpl;
import com.lanrilor.login.ui.presenters.api.ISDKPasscodePresenter;
import com.lanrilor.login.ui.views.ISDKPasscodeActivityView;
import com.lanrilor.login.ui.views.ISDKPasscodeView;
import com.lanrilor.sdk.context.SDKContextManager;

public class SDKChangePasscodeFragment
  extends Fragment
  implements View.OnClickListener, ISDKPasscodeView
{
  /**
   * Package-private: the watcher and runnable classes in this package read and change these views
   * directly. All are assigned in onCreateView, so they are null before the view exists.
   */
  EditText currentPasscodeField;
  EditText newPasscodeField;
  EditText confirmPasscodeField;
  ImageView matchIndicator;
  ImageView compliantIndicator;
  private TextView submitButton;
  private TextView cancelButton;
  private ISDKPasscodeActivityView activityView;
  /**
   * Created in onCreate and attached to this view at the end of onCreateView; destroyed in
   * onDestroy.
   */
  ISDKPasscodePresenter<ISDKPasscodeView> presenter;
  /**
   * Each helper only stores this fragment when constructed. It reads the fragment's view fields
   * later, after onCreateView has set them.
   */
  private final TextWatcher confirmWatcher = new ConfirmPasscodeWatcher(this);
  private final TextWatcher newWatcher = new NewPasscodeWatcher(this);
  /**
   * Configured mode read in onCreateView; 1 switches the new and confirm fields to numeric
   * password input. PasscodeSavedRunnable stores it once the change succeeds.
   */
  int passcodeMode;
  /**
   * True while a submit has input disabled. ShowPasscodeErrorRunnable combines it with
   * currentPasscodeValid to decide which field an error belongs to.
   */
  boolean inputLocked;
  /**
   * Result of the last current-passcode check; onSuccess acts only when this is true.
   */
  boolean currentPasscodeValid;
  private final TextView.OnEditorActionListener editorListener = new ConfirmEditorActionListener(this);

  // Enabling the input also clears the result of the last current-passcode check
  void setInputEnabled(boolean enabled)
  {
    if (enabled)
      this.currentPasscodeValid = false;
    this.inputLocked = !enabled;
    this.currentPasscodeField.setEnabled(enabled);
    this.submitButton.setEnabled(enabled);
    this.cancelButton.setEnabled(enabled);
  }
  
  /**
   * Runs the check synchronously through the presenter and caches the result, so later callbacks
   * can tell whether this step failed.
   */
  final boolean checkCurrentPasscode() {
    this.currentPasscodeValid = this.presenter.isCurrentPasscodeValid(this.currentPasscodeField.getText().toString());
    return this.currentPasscodeValid;
  }
  
  /**
   * Both values are trimmed, so surrounding spaces cannot make them differ. The presenter compares
   * and validates them and answers through the callbacks below.
   */
  final void submitNewPasscode() {
    String newPasscode = this.newPasscodeField.getText().toString().trim();
    String confirmPasscode = this.confirmPasscodeField.getText().toString().trim();
    this.presenter.changePasscode(newPasscode, confirmPasscode);
  }
  
  /**
   * If the current passcode was not validated in this round, success does nothing and input stays
   * locked.
   */
  @Override
  public final void onSuccess() {
    if (this.currentPasscodeValid)
      getActivity().runOnUiThread(new PasscodeSavedRunnable(this));
  }
  
  /**
   * The count is shown as a formatted error on the new-passcode field and input is re-enabled.
   * This is posted to the UI thread because it touches views.
   */
  @Override
  public final void onError(int count) {
    getActivity().runOnUiThread(new ShowAttemptErrorRunnable(this, count));
  }
  
  /**
   * Reports a wrong current passcode as current over max; for example, 2 and 5 show as (2/5). The
   * runnable then resets the passcode and switches the activity to step 2.
   */
  @Override
  public final void onProgress(int current, int max) {
    getActivity().runOnUiThread(new ShowMaxAttemptsRunnable(this, current, max));
  }
  
  /**
   * The runnable puts the error on the current-passcode field when the submit's own check failed,
   * and otherwise on the new-passcode field. It clears new and confirm first if clearFields is
   * set.
   */
  @Override
  public final void onResult(@StringRes int errorRes, boolean clearFields) {
    getActivity().runOnUiThread(new ShowPasscodeErrorRunnable(this, clearFields, errorRes));
  }
  
  @Override
  public final void onEvent(long time, String message) {
  }
  
  /**
   * Unlike the other callbacks, this changes views directly without posting, so callers are
   * expected to be on the UI thread.
   */
  @Override
  public final void onComplete(String message) {
    setInputEnabled(true);
    this.activityView.showMessage(message, false);
  }
  
  @Override
  public final void onFailure(int left) {
    getActivity().runOnUiThread(new ShowFailureRunnable(this, left));
  }
  
  @Override
  public final void onStep(int step) {
    getActivity().runOnUiThread(new ShowStepRunnable(this, step));
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The activity must implement ISDKPasscodeActivityView, or this cast throws
    // ClassCastException; other paths also cast it to IFragmentSwitcher.
    this.activityView = ((ISDKPasscodeActivityView)activity);
  }
  
  @Override
  public void onClick(View view) {
    int id = view.getId();
    
    if (id == R.id.submit_button) {
      // Focus moves to the current-passcode field before input is disabled. The new passcode is
      // submitted only if the current one checks out.
      this.currentPasscodeField.requestFocus();
      setInputEnabled(false);
      if (checkCurrentPasscode())
        submitNewPasscode();
    } else if (id == R.id.passcode_info_button) {
      LoginUtility.hideKeyboard(getActivity());
      // Hides the keyboard, then shows the presenter's passcode requirements in a dialog with a
      // title taken from resources.
      new SDKErrorDialog(getResources().getString(R.string.passcode_requirements_title), this.presenter.getPasscodeRequirements(), false).show(getFragmentManager(), null);
    } else if (id == R.id.cancel_button) {
      SDKSessionManagerInternal.getInstance(getActivity().getApplicationContext());
      getActivity().finish();
    } else if (id == R.id.back_button) {
      ((IFragmentSwitcher)getActivity()).setBusy(false);
    } else if (view.getId() == R.id.reset_passcode_link) {
      this.presenter.resetPasscode();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A retained instance keeps the presenter created below across configuration changes, while
    // onCreateView rebuilds the views and reattaches it.
    setRetainInstance(true);
    this.presenter = new SDKPasscodePresenterImpl<>(getActivity().getApplicationContext());
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_change_passcode, container, false);
    
    this.currentPasscodeField = ((EditText)view.findViewById(R.id.current_passcode));
    this.newPasscodeField = ((EditText)view.findViewById(R.id.new_passcode));
    this.confirmPasscodeField = ((EditText)view.findViewById(R.id.confirm_passcode));
    this.submitButton = ((TextView)view.findViewById(R.id.submit_button));
    this.cancelButton = ((TextView)view.findViewById(R.id.cancel_button));
    
    // The stored mode (defaulting to -1 when absent) sets the current-passcode field, and the
    // configured policy mode sets the new and confirm fields, so the two can differ.
    int storedPasscodeMode = SDKContextManager.getSDKContext().getSDKSecurePreferences().getInt("PasscodeMode", -1);
    this.passcodeMode = SDKContextManager.getSDKContext().getSDKConfiguration().getIntValue("PasscodePoliciesV2", "PasscodeMode");
    
    // 18 is the numeric input class (2) combined with the numeric password variation (16): a
    // number keypad with masked text.
    if (storedPasscodeMode == 1)
      this.currentPasscodeField.setInputType(18);
    if (this.passcodeMode == 1) {
      this.newPasscodeField.setInputType(18);
      this.confirmPasscodeField.setInputType(18);
    }
    
    TextView resetLink = (TextView)view.findViewById(R.id.reset_passcode_link);
    SpannableString resetText = new SpannableString(getResources().getString(R.string.reset_passcode));
    // Underlines the whole link text, from index 0 to its length.
    resetText.setSpan(new UnderlineSpan(), 0, resetText.length(), 0);
    resetLink.setText(resetText);
    resetLink.setOnClickListener(this);
    
    this.compliantIndicator = ((ImageView)view.findViewById(R.id.compliant_indicator));
    this.matchIndicator = ((ImageView)view.findViewById(R.id.match_indicator));
    
    view.findViewById(R.id.passcode_info_button).setOnClickListener(this);
    view.findViewById(R.id.cancel_button).setOnClickListener(this);
    view.findViewById(R.id.submit_button).setOnClickListener(this);
    
    view.findViewById(R.id.back_button).setOnClickListener(this);
    
    // Listeners are added after every field and indicator is assigned, since the watchers touch
    // them on the first text change.
    this.newPasscodeField.addTextChangedListener(this.newWatcher);
    this.confirmPasscodeField.addTextChangedListener(this.confirmWatcher);
    this.confirmPasscodeField.setOnEditorActionListener(this.editorListener);
    // Attached last, so any callback finds every view already set.
    this.presenter.attachView(this);
    return view;
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // For a retained fragment this runs only on final destruction, not on each view rebuild.
    this.presenter.destroy();
  }
}

/*
 * Loads the user's out-of-office auto-reply settings into an edit form and sends edited settings
 * back through a CommandController, leaving the layout to subclasses. On first creation it shows a
 * blocking spinner and issues a get request. The result comes back as a local broadcast, which the
 * inner receiver turns into either a filled form or an error banner. The four date and time
 * buttons share one listener that keeps the end after the start. The dataLoading flag, the picker
 * values and any error banner are carried across recreation through the saved-state bundle.
 */
package com.lanrilor.email.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lanrilor.email.Email;
import com.lanrilor.email.MessageErrorStrings;
import com.lanrilor.email.R;
import com.lanrilor.email.widget.DateButtonHelper;
import com.lanrilor.email.widget.TimeButtonHelper;
import com.lanrilor.emailcommon.locked.LockSafeBroadcastReceiver;
import com.lanrilor.emailcommon.locked.fragment.LockSafeFragment;
import com.lanrilor.exchange.CommandController;
import com.lanrilor.exchange.data.OutOfOfficeResponseData;
import com.lanrilor.exchange.datetime.DateTimeUtils;

import java.util.Calendar;

/**
 * Subclasses supply only the content view; finding widgets, wiring listeners, loading and saving
 * all happen here.
 */
public abstract class OutOfOfficeSettingsFragment extends LockSafeFragment {

    private static final String TAG = OutOfOfficeSettingsFragment.class.getSimpleName();

    /**
     * Set in onAttachUnlocked and cleared in onDestroyViewUnlocked, which is why goBack and
     * deliverResponse check it for null.
     */
    protected Activity activity;
    protected Switch autoReplySwitch;
    protected CheckBox timedReplyCheckBox;
    private DateButtonHelper startDatePicker;
    private TimeButtonHelper startTimePicker;
    private DateButtonHelper endDatePicker;
    private TimeButtonHelper endTimePicker;
    protected EditText internalContactText;
    protected CheckBox externalContactsCheckBox;
    private Button saveButton;
    private Button cancelButton;

    private TextView errorMessageView;
    /**
     * Wraps errorMessageView with a pixel height taken from resources; its visibility and text are
     * written to the saved state.
     */
    private ErrorMessageView errorBanner;
    /**
     * Non-null only while a dialog is showing; showProgress and hideProgress use null to mean "no
     * dialog".
     */
    private ProgressDialog progressDialog;
    private CommandController commandController;

    private CommandResultReceiver commandReceiver;
    /**
     * True from the moment a get request is issued until a response or error arrives; saved in the
     * bundle so a recreated fragment shows the spinner again in onResumeUnlocked.
     */
    private boolean dataLoading;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    protected View onCreateViewUnlocked(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nowhere to attach a view, so the subclass is not asked
        // to build one.
        if(container == null){
            return null;
        }

        //have subclasses build the view.
        View view = createContentView(inflater, container);
        return view;
    }


    @Override
    protected void onResumeUnlocked() {
        super.onResumeUnlocked();
        // The dialog was dismissed and the field nulled in onPauseUnlocked, so a request still in
        // flight needs its spinner rebuilt here.
        if (dataLoading) {
            showProgress();
        }
    }

    @Override
    protected void onAttachUnlocked(Activity activity) {
        super.onAttachUnlocked(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreateUnlocked(Bundle savedInstanceState) {
        super.onCreateUnlocked(savedInstanceState);
    }

    /**
     * Copies a response into the widgets. setChecked fires the checked-change listeners installed
     * by setupListeners whenever the state actually changes.
     */
    protected void populateForm(OutOfOfficeResponseData oofData) {
        autoReplySwitch.setChecked(oofData.isEnabled());
        timedReplyCheckBox.setChecked(oofData.isScheduled());

        Calendar startTime = oofData.getStartTime();
        Calendar endTime = oofData.getEndTime();
        // If either bound is missing, both are replaced with the defaults (now and now plus one
        // hour), so the pickers never mix server and default values.
        if (startTime == null || endTime == null) {
            setDefaultDates();

        } else {
            startDatePicker.setDate(startTime);
            startTimePicker.setTime(startTime);
            endDatePicker.setDate(endTime);
            endTimePicker.setTime(endTime);
        }

        internalContactText.setText(oofData.getInternalMessage());
        // buildResponseData reads this checkbox back into setSendOnlyInternal, so the mapping
        // stays symmetric.
        externalContactsCheckBox.setChecked(oofData.isSendOnlyInternal());
    }

    /**
     * override this to detect when the user has toggled the "timed" checkbox
     */
    protected void onTimedReplyToggled(boolean checked) {

    }


    @Override
    protected void onPauseUnlocked() {
        super.onPauseUnlocked();
        // Dismissing here keeps the dialog from outliving the paused activity; dataLoading is left
        // untouched so the spinner can return on resume.
        hideProgress();

        // From this point, broadcasts with the get action no longer reach this fragment.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(commandReceiver);

    }


    @Override
    protected void onActivityCreatedUnlocked(Bundle savedInstanceState) {
        super.onActivityCreatedUnlocked(savedInstanceState);
        // findViews must run first because setupListeners and restoreState both use the widgets
        // and picker helpers it creates.
        findViews();

        setupListeners();
        // The receiver is registered before loadOofData issues the request, so it exists before
        // any result can be broadcast.
        registerResultReceiver();

        //first creation loads the data, recreation restores the saved state
        if (savedInstanceState == null) {
            loadOofData();
        } else {
            restoreState(savedInstanceState);
        }
    }


    /**
     * Covers only these three widgets; the switch is left alone, and the date and time buttons are
     * handled separately by setDateTimeEnabled.
     */
    protected void setFieldsEnabled(boolean enable) {
        timedReplyCheckBox.setEnabled(enable);
        externalContactsCheckBox.setEnabled(enable);
        internalContactText.setEnabled(enable);
    }


    @Override
    protected void onDestroyUnlocked() {
        super.onDestroyUnlocked();
    }

    @Override
    protected void onDestroyViewUnlocked() {
        super.onDestroyViewUnlocked();
        // onPauseUnlocked has already unregistered the receiver, so the references can be dropped
        // here.
        commandReceiver = null;
        activity = null;
        commandController = null;
    }

    /**
     * Widgets are looked up through the activity rather than the fragment's own view, so this only
     * works once the fragment's layout is part of the activity, which is why it is called from
     * onActivityCreatedUnlocked.
     */
    protected void findViews() {
        autoReplySwitch = (Switch) activity.findViewById(R.id.auto_reply_enabled_switch);
        timedReplyCheckBox = (CheckBox) activity.findViewById(R.id.timed_auto_reply_checkbox);
        startDatePicker = new DateButtonHelper(activity, (Button) activity.findViewById(R.id.auto_reply_start_date_button));
        startTimePicker = new TimeButtonHelper(activity, (Button) activity.findViewById(R.id.auto_reply_start_time_button));
        endDatePicker = new DateButtonHelper(activity, (Button) activity.findViewById(R.id.auto_reply_end_date_button));
        endTimePicker = new TimeButtonHelper(activity, (Button) activity.findViewById(R.id.auto_reply_end_time_button));
        internalContactText = (EditText) activity.findViewById(R.id.auto_reply_internal_contact_textbox);
        internalContactText.setEnabled(false); //switch starts off
        externalContactsCheckBox = (CheckBox) activity.findViewById(R.id.auto_reply_external_contacts_checkbox);
        saveButton = (Button) activity.findViewById(R.id.auto_reply_save_button);
        cancelButton = (Button) activity.findViewById(R.id.auto_reply_cancel_button);
        errorMessageView = (TextView) activity.findViewById(R.id.auto_reply_error_message);

        // Converted from a dimension resource into whole pixels for the banner.
        int errorBannerHeight = getResources().getDimensionPixelSize(R.dimen.error_message_height);
        errorBanner = new ErrorMessageView(activity, errorMessageView, errorBannerHeight);
    }

    private void restoreState(Bundle savedInstanceState) {

        // getBoolean returns false when the key is absent.
        dataLoading = savedInstanceState.getBoolean("dataLoading");

        Calendar startDate = (Calendar) savedInstanceState.getSerializable("oofStartDate");
        // Each picker is restored only when a non-null value was saved; otherwise it keeps
        // whatever its helper set up.
        if (startDate != null) {
            startDatePicker.setDate(startDate);
        }

        Calendar startTime = (Calendar) savedInstanceState.getSerializable("oofStartTime");
        if (startTime != null) {
            startTimePicker.setTime(startTime);
        }

        Calendar endTime = (Calendar) savedInstanceState.getSerializable("oofEndTime");
        if (endTime != null) {
            endTimePicker.setTime(endTime);
        }

        Calendar endDate = (Calendar) savedInstanceState.getSerializable("oofEndDate");
        if (endDate != null) {
            endDatePicker.setDate(endDate);
        }

        //re-infalte the error message.
        if (savedInstanceState.containsKey("errMsgVisible")) {
            String msg = savedInstanceState.getString("errMsgKey");
            errorBanner.show(msg);
        }
    }

    /**
     * Builds a new object on each call from the current widget state. Start and end are always
     * sent, even when the timed checkbox is off.
     */
    protected OutOfOfficeResponseData buildResponseData() {

        OutOfOfficeResponseData oofData = new OutOfOfficeResponseData();
        oofData.setEnabled(autoReplySwitch.isChecked());
        oofData.setScheduled(timedReplyCheckBox.isChecked());

        DateTimeUtils dateTimeUtils = new DateTimeUtils();

        // Joins the date chosen on the date button with the clock time chosen on the matching time
        // button into a single Calendar.
        Calendar startTime = dateTimeUtils.combineDateAndTime(startDatePicker.getDate(), startTimePicker.getTime());
        Calendar endTime = dateTimeUtils.combineDateAndTime(endDatePicker.getDate(), endTimePicker.getTime());

        oofData.setStartTime(startTime);
        oofData.setEndTime(endTime);

        oofData.setInternalMessage(internalContactText.getText().toString());
        oofData.setSendOnlyInternal(externalContactsCheckBox.isChecked());

        return oofData;
    }


    protected void setupListeners() {
        setAutoReplyCheckListener();
        setTimedCheckListener();
        setExternalCheckListener();
        setSaveListener();
        setCancelListener();
        // A single listener instance serves all four pickers, so any date or time change reruns
        // fixEndTime.
        CalendarChangeListener changeListener = new CalendarChangeListener();
        startDatePicker.setDateChangeListener(changeListener);
        startTimePicker.setTimeChangeListener(changeListener);
        endDatePicker.setDateChangeListener(changeListener);
        endTimePicker.setTimeChangeListener(changeListener);
    }

    /**
     * Trimming treats a whitespace-only message as blank. A blank message is accepted while the
     * switch is off. On failure the user sees a dialog and false is returned.
     */
    protected boolean validateForm() {
        //auto reply enabled and internal is blank:
        if (autoReplySwitch.isChecked() && internalContactText.getText().toString().trim().isEmpty()) {
            ErrorDialogs.showErrorDialog(activity, R.string.auto_reply_blank_message_error);
            return false;
        }
        return true;
    }

    /**
     * This method does not call validateForm, so any check has to happen before it is called.
     */
    final void sendSettings() {
        OutOfOfficeResponseData formData = buildResponseData();
        commandController.setOutOfOffice(formData);
    }

    protected void goBack() {
        // activity is null after the view has been destroyed, and then nothing happens.
        if (activity != null) {
            activity.onBackPressed();
        }
    }


    private void loadOofData() {
        // The flag is set before the request so that a state save during the request records it.
        dataLoading = true;
        showProgress();
        Log.d(TAG, "Starting to load out of office data");
        commandController.getOutOfOffice();
    }

    private void showProgress() {
        // The null guard means a second call, such as onResume during loading, does not stack
        // another dialog. Because the dialog cannot be cancelled, only hideProgress can remove it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            String message = activity.getResources().getString(R.string.widget_loading);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Resetting to null lets the next showProgress build a fresh dialog, and makes repeated
        // calls do nothing.
        progressDialog = null;
    }


    private void registerResultReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only intents carrying this action reach the receiver.
        filter.addAction("com.lanrilor.email.GET_OUT_OF_OFFICE_BCAST_ACTION");
        commandReceiver = new CommandResultReceiver();
        LocalBroadcastManager.getInstance(activity).registerReceiver(commandReceiver, filter);

    }


    private void setAutoReplyCheckListener() {
        autoReplySwitch.setOnCheckedChangeListener(new AutoReplyCheckListener(this));
    }


    private void setTimedCheckListener() {
        timedReplyCheckBox.setOnCheckedChangeListener(new TimedCheckListener(this));
    }

    private void setExternalCheckListener() {
        externalContactsCheckBox.setOnCheckedChangeListener(new ExternalCheckListener(this));
    }

    private void setSaveListener() {
        saveButton.setOnClickListener(new SaveClickListener(this));

    }

    private void setCancelListener() {
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }



    /**
     * Compares the full start and end instants after any picker change. Example: start 23:30 and
     * end 22:00 on the same day gives a start after the end, so the end becomes 00:30 on the next
     * day. Both the end date and the end time buttons are updated. Equal instants are left as they
     * are because after() is strict, and a null combination skips the check.
     */
    private void fixEndTime() {
        //date or time has changed - have the startTime and endTime out of order?
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        Calendar startDateTime = dateTimeUtils.combineDateAndTime(startDatePicker.getDate(), startTimePicker.getTime());
        Calendar endDateTime = dateTimeUtils.combineDateAndTime(endDatePicker.getDate(), endTimePicker.getTime());

        if (startDateTime != null && endDateTime != null && startDateTime.after(endDateTime)) {
            Log.i(TAG, "End time may have been set to before start time. Resetting endTime to startTime + 1 hour");
            // Cloning keeps the start Calendar unchanged when the hour is added.
            Calendar fixedEndTime = (Calendar) startDateTime.clone();
            fixedEndTime.add(Calendar.HOUR_OF_DAY, 1);
            endDatePicker.setDate(fixedEndTime);
            endTimePicker.setTime(fixedEndTime);

        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("dataLoading", dataLoading);
        outState.putSerializable("oofStartDate", startDatePicker.getDate());
        outState.putSerializable("oofStartTime", startTimePicker.getTime());
        outState.putSerializable("oofEndDate", endDatePicker.getDate());
        outState.putSerializable("oofEndTime", endTimePicker.getTime());

        // The banner text is saved as the shown string, not as a resource id.
        if (errorBanner != null && errorBanner.isVisible()) {
            outState.putBoolean("errMsgVisible", true);
            outState.putString("errMsgKey", errorBanner.getBannerMessage());
        }
    }

    /**
     * default to starting now and ending one hour later.
     */
    private void setDefaultDates() {
        Calendar now = Calendar.getInstance();
        // Cloned so that adding the hour does not also move "now".
        Calendar plusOneHour = (Calendar) now.clone();
        plusOneHour.add(Calendar.HOUR_OF_DAY, 1);

        startDatePicker.setDate(now);
        startTimePicker.setTime(now);
        endDatePicker.setDate(plusOneHour);
        endTimePicker.setTime(plusOneHour);
    }

    private void showError(String errorMessage) {
        dataLoading = false;
        // The switch stops responding to clicks once loading fails, and nothing in this class
        // makes it clickable again.
        autoReplySwitch.setClickable(false);
        hideProgress();
        errorBanner.show(errorMessage);
    }

    private void showUnknownError() {
        // Uses the application context, so the message can be resolved even when the activity
        // field has been cleared.
        String errorMessage = Email.getAppContext().getString(R.string.fail_reason_unknown);
        showError(errorMessage);
    }


    private void deliverResponse(final OutOfOfficeResponseData oofData) {
        // When the view has already been destroyed, the response is dropped. Otherwise the form
        // update runs through ShowDataRunnable on the UI thread, while the spinner is removed on
        // the calling thread.
        if (activity != null) {
            activity.runOnUiThread(new ShowDataRunnable(this, oofData));
            hideProgress();
        }
    }

    private void handleResponse(final OutOfOfficeResponseData oofData) {
        // Cleared even when the response is then dropped, so a later resume does not bring back a
        // spinner that nothing will dismiss.
        dataLoading = false;
        deliverResponse(oofData);
    }


    /**
     * Switches all four date and time buttons together, apart from setFieldsEnabled.
     */
    private void setDateTimeEnabled(boolean enable) {
        startDatePicker.setEnabled(enable);
        startTimePicker.setEnabled(enable);
        endDatePicker.setEnabled(enable);
        endTimePicker.setEnabled(enable);
    }

    /**
     * Both callbacks ignore the value passed in and rebuild start and end from all four pickers.
     */
    private class CalendarChangeListener implements DateButtonHelper.DateChangeListener, TimeButtonHelper.TimeChangeListener {

        /**
         * Fix the time if necessary.
         */
        @Override
        public void onDateChanged(Calendar date) {
            fixEndTime();
        }

        /**
         * Fix the time if necessary.
         */
        @Override
        public void onTimeChanged(Calendar time) {
            fixEndTime();
        }
    }

    private class CommandResultReceiver extends LockSafeBroadcastReceiver {

        @Override
        public void onReceiveUnlocked(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();

            // There are three outcomes: success with the settings as the payload, failure with an
            // Integer reason code as the payload, or no extras at all, which falls through to the
            // generic message.
            if (bundle != null && bundle.getBoolean("commandSuccessStatus")) {
                OutOfOfficeResponseData oofData = (OutOfOfficeResponseData) bundle.getSerializable("commandResponseKey");
                handleResponse(oofData);
            } else if (bundle != null && !bundle.getBoolean("commandSuccessStatus")) {

                // On failure the same key holds a boxed reason code, which is unboxed and turned
                // into a message by MessageErrorStrings.
                int reasonCode = (Integer) (bundle.getSerializable("commandResponseKey"));
                String errorMessage = new MessageErrorStrings().getSetupErrorString(reasonCode);
                showError(errorMessage);
            } else {
                showUnknownError();
            }
        }

    }


}

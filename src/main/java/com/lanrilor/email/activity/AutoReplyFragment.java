/*
 * Provides the screen for editing an account's automatic reply settings: an on/off switch, an
 * optional start and end schedule, and messages for internal and external senders. Once the
 * activity exists, onSafeActivityCreated finds the views, binds listeners and publishes a static
 * DataCallback. It then either loads settings asynchronously behind a spinner with a ten-second
 * timeout or restores a saved bundle. Loaded, timed-out and restored data all pass through
 * deliverData, which posts a DeliverDataTask to the UI thread. Saving validates the messages,
 * builds a settings bundle and hands it to an asynchronous task before leaving the screen.
 */
package com.lanrilor.email.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanrilor.email.R;
import com.lanrilor.emailcommon.locked.fragment.LockSafeFragment;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.AsyncRunner;
import com.lanrilor.emailcommon.utility.TimeFormatUtils;
import com.lanrilor.emailcommon.utility.Utility;
import com.lanrilor.exchange.datetime.SyncUtils;
import com.lanrilor.util.Logger;

import java.util.Calendar;

/**
 * Acts as its own click, checked-change and Handler callback; each dispatcher tells views apart by
 * comparing ids against the stored views.
 */
public class AutoReplyFragment extends LockSafeFragment implements Handler.Callback, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener
{
	Switch autoReplySwitch;
	CheckBox timedCheckBox;
	TimeButton startTime;
	TimeButton endTime;
	DateButton startDate;
	DateButton endDate;
	EditText internalContactText;
	CheckBox externalContactsCheckBox;
	EditText externalContactText;
	RadioButton knownContactsRadio;
	RadioButton allContactsRadio;
	private RadioGroup receiverGroup;
	private Button saveButton;
	private Button cancelButton;
	ErrorMessageView errorView;
	private TextView errorMessage;
	/**
	 * True from startLoading until finishLoading. It is saved across configuration changes so
	 * onSafeResume can put the spinner back.
	 */
	private boolean dataLoading;
	private Handler timeoutHandler;
	private ProgressDialog loadingDialog;
	Activity activity;
	Account account;
	/**
	 * Static, and replaced with a new DataReceiver each time onSafeActivityCreated runs, so it
	 * always reaches the most recently created fragment.
	 */
	private static DataCallback sDataCallback;
	
	public static DataCallback getDataCallback(){
		return sDataCallback;
	}
	
	private class DataReceiver implements DataCallback
	{
		public DataReceiver()
		{
		}
		
		@Override
		public synchronized void onDataReady(Bundle data)
		{
			onDataLoaded(data);
		}
	}
	
	private void onDataLoaded(Bundle data){
		
		// Cancels the pending timeout so handleMessage does not later deliver null data on top of
		// the real data.
		timeoutHandler.removeMessages(0);
		finishLoading(data);
	}
	
	/**
	 * Separated out from onDataLoaded so this functionality may be executed
	 * even if timeout occurs in handleMessage()
	 * @param data
	 */
	private void finishLoading(Bundle data)
	{
		dataLoading = false;
		deliverData(data);
		hideLoading();
	}
	
	private void adjustEndTime(View view, Time time)
	{
		// Both the date and the time part stay null until their buttons are first set; in that
		// case no adjustment is made.
		Time adjustedStartTime = Utility.getCalendarInstance(startDate.getDate(), startTime.getTime());
		Time adjustedEndTime = Utility.getCalendarInstance(endDate.getDate(), endTime.getTime());
		
		if (adjustedStartTime != null && adjustedEndTime != null)
		{
			if (adjustedEndTime.before(adjustedStartTime))
			{
				Logger.i("End time may have been set to before start time. Resetting endTime to startTime + 1 hour");
				// End Time should always be after the start time. If not,
				// set the end time as start time plus an hour
				adjustedEndTime.set(adjustedStartTime);
				// Example: start on the 5th at 23:30 and end on the 5th at 22:00 gives an end hour
				// of 24. normalize turns this into 00:30 on the 6th, and both end buttons are
				// rewritten.
				adjustedEndTime.hour = adjustedStartTime.hour + 1;
				adjustedEndTime.normalize(true);
				endDate.setDate(adjustedEndTime);
				endTime.setTime(adjustedEndTime);
			}			
		}
	}
	
	private void setScheduleEnabled(CompoundButton scheduledEnabledToggle, boolean isChecked)
    {
        startDate.setButtonEnabled(isChecked);
        startTime.setButtonEnabled(isChecked);
        endDate.setButtonEnabled(isChecked);
        endTime.setButtonEnabled(isChecked);
    }

    private void setKnownContactsEnabled(CompoundButton listener, boolean isChecked)
    {
        knownContactsRadio.setEnabled(isChecked);
        allContactsRadio.setEnabled(isChecked);
        externalContactText.setEnabled(isChecked);

    }
	
	/**
	 * Reads attributes of the given Bundle data and initializes each
	 * equivalent UI element. This function is called when the UI is restored
	 * after a configuration change (e.g. rotation)
	 * 
	 * @param data
	 */
	private void restoreData(Bundle data)
	{
		deliverData(data);
	}
	
	private void deliverData(Bundle data)
	{
		if (activity != null)
		{
			// The data callback may arrive off the UI thread, so the update is posted to the
			// activity's UI thread. After detach, activity is null and the data is dropped.
			activity.runOnUiThread(new DeliverDataTask(this, data));			
		}
	}

	/**
	 * This is the callback when a user toggles Auto Reply On/Off in the
	 * AutoReply Fragment
	 * 
	 * @param listener
	 * @param isChecked
	 *            <pre>
	 * An indication on whether the toggle button is "on" or not
	 * </pre>
	 */
	final void onAutoReplyToggled(CompoundButton listener, boolean isChecked)
	{
		// Enable or disable all UI controls subsequent to the toggle button

		timedCheckBox.setEnabled(isChecked);
		externalContactsCheckBox.setEnabled(isChecked);
		receiverGroup.setEnabled(isChecked);
		internalContactText.setEnabled(isChecked);
		externalContactText.setEnabled(isChecked);
		
		// Turning auto reply on also selects the reply-to-all radio and moves the internal message
		// cursor to its start. Turning it off leaves those choices as they were.
		if(isChecked){
			autoReplySwitch.setChecked(true);
			internalContactText.setSelection(0);
			receiverGroup.check(R.id.auto_reply_to_all_radio_button);
		}
	}
	
	private void findViews()
	{
		// Views are looked up on the activity, not on this fragment's view, so the auto_reply
		// layout must already be in the activity's hierarchy when this runs.
		autoReplySwitch = (Switch) activity.findViewById(R.id.auto_reply_enabled_switch);
		timedCheckBox = (CheckBox) activity.findViewById(R.id.timed_auto_reply_checkbox);
		startDate = new DateButton(activity, (Button) activity.findViewById(R.id.auto_reply_start_date_button));
		startTime = new TimeButton(activity, (Button) activity.findViewById(R.id.auto_reply_start_time_button));
		endDate = new DateButton(activity, (Button) activity.findViewById(R.id.auto_reply_end_date_button));
		endTime = new TimeButton(activity, (Button) activity.findViewById(R.id.auto_reply_end_time_button));
		internalContactText = (EditText) activity.findViewById(R.id.auto_reply_internal_contact_textbox);
		// Both message fields start disabled until the switch or the external checkbox enables
		// them.
		internalContactText.setEnabled(false);
		externalContactsCheckBox = (CheckBox) activity.findViewById(R.id.auto_reply_external_contacts_checkbox);
		externalContactText = (EditText) activity.findViewById(R.id.auto_reply_external_contact_textbox);
		externalContactText.setEnabled(false);
		receiverGroup = (RadioGroup) activity.findViewById(R.id.auto_reply_receiver_radio);
		knownContactsRadio = (RadioButton) activity.findViewById(R.id.auto_reply_known_external_contacts_radio_button);
		allContactsRadio = (RadioButton) activity.findViewById(R.id.auto_reply_to_all_radio_button);
		saveButton = (Button) activity.findViewById(R.id.auto_reply_save_button);
		cancelButton = (Button) activity.findViewById(R.id.auto_reply_cancel_button);
		errorMessage = (TextView) activity.findViewById(R.id.auto_reply_error_message);
		errorMessage.setSelected(true);
		final int errorMessageHeight = getResources().getDimensionPixelSize(R.dimen.error_message_height);
		errorView = new ErrorMessageView(activity, errorMessage, errorMessageHeight);
		// The handler delivers its messages to handleMessage, which is how the load timeout
		// reaches this fragment.
		timeoutHandler = new Handler(this);
	}
	
	/**
	 * Bind the listeners to all the interactive views.
	 */
	private void bindListeners()
	{
		autoReplySwitch.setOnCheckedChangeListener(this);
		timedCheckBox.setOnCheckedChangeListener(this);
		externalContactsCheckBox.setOnCheckedChangeListener(this);
		errorMessage.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	private void showLoading()
	{
		// Only a call with no dialog present creates one and posts a timeout, so repeated calls
		// while it is showing do not stack timeouts.
		if (loadingDialog == null)
		{
			loadingDialog = new ProgressDialog(activity);
			// Message code 0 is the load timeout: if no data has arrived after 10000 ms,
			// handleMessage ends loading with null data.
			timeoutHandler.sendEmptyMessageDelayed(0, 10000L);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        loadingDialog.setCanceledOnTouchOutside(false);
	        loadingDialog.setCancelable(false);
	        loadingDialog.setMessage(activity.getResources().getString(R.string.widget_loading));
	        loadingDialog.show();
		}
	}
	
	/**
	 * Hides the progress dialog box this activity brought up
	 */
	private void hideLoading()
	{
	    if (loadingDialog != null)
	    {
	        loadingDialog.dismiss();
		}
		// Cleared even when already null, so the next showLoading builds a new dialog and posts a
		// fresh timeout. This is what happens when the fragment pauses and resumes mid-load.
		loadingDialog = null;
	}
	
	private void startLoading()
	{
		dataLoading = true;
		showLoading();

		AsyncRunner.execute(new LoadSettingsTask(this));
	}
	
	private void saveSettings()
	{	
		// Messages are validated only while auto reply is on; with it off, settings are saved
		// without checking the text fields.
		if(autoReplySwitch.isChecked()){
					
			String internalMessage = internalContactText.getText().toString().trim().toString();
			if(internalMessage.isEmpty())
			{
				ErrorDialogs.showError((Context) activity, R.string.auto_reply_blank_message_error);
				return;
			}
			
			String externalMessage = externalContactText.getText().toString();			
			// The external message is required only when the external contacts checkbox is ticked.
			// Blank means empty after trimming.
			if(externalContactsCheckBox.isChecked() && externalMessage.trim().isEmpty()){
				ErrorDialogs.showError((Context) activity, R.string.auto_reply_blank_message_error);
				return;
			}
		}
		 
		Bundle settings = buildSettingsBundle();
		// The save runs asynchronously, and the screen closes at once without waiting for its
		// result.
		AsyncRunner.execute(new SaveSettingsTask(this, settings));
		
		closeScreen();
	}
	
	private void closeScreen()
	{
		// Null after onSafeDetach, in which case nothing happens.
		if(activity != null)
		{
			activity.onBackPressed();
		}
	}
	
	/*
	 * ===================================================== LockSafeFragment
	 * lifecycle
	 * =====================================================
	 */

	/**
	 * When the Fragment is being inflated, it must return a View back to the
	 * Activity for display. Here, make sure the View contains the layout that
	 * contains all of the views for this Fragment.
	 */
	@Override
	protected View onSafeCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (container == null)
		{
			// No parent view to inflate into.
			return null;
		}
		return inflater.inflate(R.layout.auto_reply, container, false);
	}

	@Override
	protected void onSafeResume()
	{
		super.onSafeResume();
		// Shows the spinner again if a load was still running when the fragment paused or was
		// recreated.
		if(dataLoading){
			showLoading();
		}
	}
	
	@Override
	protected void onSafeAttach(Activity activity)
	{
		super.onSafeAttach(activity);
		this.activity = activity;
	}

	@Override
	protected void onSafeCreate(Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		if (args != null)
		{
			// Read before super.onSafeCreate; it stays null when no arguments were given.
			account = args.getParcelable("account");
		}
		super.onSafeCreate(savedInstanceState);
	}

	/**
	 * Dismiss open dialogs when paused
	 */
	@Override
	protected void onSafePause()
	{
		super.onSafePause();
		hideLoading();
	}

	@Override
	protected void onSafeActivityCreated(Bundle savedInstanceState)
	{
		super.onSafeActivityCreated(savedInstanceState);
		findViews();
		bindListeners();
		
		sDataCallback = new DataReceiver();
		
		// With no saved state a fresh load starts. Otherwise dataLoading and the snapshot from
		// onSaveInstanceState are restored and no load task is started. A missing dataBundle
		// reaches restoreData as null.
		if(savedInstanceState == null){ // start fresh
			startLoading();
		}
		else
		{ // restore saved state
			dataLoading = savedInstanceState.getBoolean("dataLoading");
			Bundle data = savedInstanceState.getBundle("dataBundle");
			restoreData(data);
		}	
	}

	@Override
	protected void onSafeStart()
	{
		super.onSafeStart();
	}

	@Override
	protected void onSafeStop()
	{
		super.onSafeStop();
	}

	@Override
	protected void onSafeDetach()
	{
		super.onSafeDetach();
		activity = null;
	}
	
	/**
	 * Also used by onSaveInstanceState, so the same keys describe both the saved UI state and the
	 * settings handed to SaveSettingsTask.
	 */
	public Bundle buildSettingsBundle()
	{
		Bundle args = new Bundle();
		boolean autoReplyChecked = autoReplySwitch.isChecked();
		// 0 when off and 1 when on; it is overwritten with 2 below when on with the schedule
		// ticked.
		args.putInt("oofState", autoReplyChecked ? 1 : 0);

		Time startDateAndTime = Utility.getCalendarInstance(startDate.getDate(),
				startTime.getTime());
		Time endDateAndTime = Utility.getCalendarInstance(endDate.getDate(),
				endTime.getTime());

		// Start and end times are written whenever both their date and time parts exist,
		// regardless of the switch or the schedule checkbox.
		if (startDateAndTime != null)
		{
			String startDateAndTimeText = SyncUtils.formatTime(startDateAndTime);
			args.putString("autoReplyStartTime", startDateAndTimeText);
		}

		if (endDateAndTime != null)
		{
			String endDateAndTimeText = SyncUtils.formatTime(endDateAndTime);
			args.putString("autoReplyEndTime", endDateAndTimeText);
		}

		if(autoReplyChecked){
			if(timedCheckBox.isChecked()){
				// 2 marks a scheduled (timed) auto reply
				args.putInt("oofState", 2);
			}
			
			args.putString("messageToInternalContacts", internalContactText.getText().toString());
			// The external message and recipient flags are written only when the external checkbox
			// is ticked. Each flag is put as 1 when its radio is checked and is absent otherwise.
			if(externalContactsCheckBox.isChecked()){
				args.putString("messageToExternalContacts", externalContactText.getText().toString());
				if(knownContactsRadio.isChecked()){
					args.putInt("replyToKnownExternalContactsEnabled", 1);
				}
				if(allContactsRadio.isChecked()){
					args.putInt("replyToAllExternalContactsEnabled", 1);
				}
			}
		}

		return args;
	}

	@Override
	protected void onSafeDestroyView()
	{
		super.onSafeDestroyView();
	}

	/**
	 * Wraps a Button that opens a TimePickerDialog and holds the chosen time. getTime returns null
	 * until a time has been set.
	 */
	class TimeButton implements TimePickerDialog.OnTimeSetListener,
			View.OnClickListener
	{

		private Button button;
		private Time time;
		private TimePickerDialog timePicker;
		private Context context;

		public TimeButton(Context context, Button button)
		{
			this.context = context;
			this.button = button;
			button.setOnClickListener(this);
			Calendar c = Calendar.getInstance();
			// The picker starts at the current hour and minute and follows the device's 24-hour
			// preference.
			timePicker = new TimePickerDialog(context, this,
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					DateFormat.is24HourFormat(context));
		}

		private void setButtonText(String text)
		{
			button.setText(text);
		}

		public Time getTime()
		{
			return time;
		}

		public void setTimeMillis(long millis)
		{
			Time timeTemp = new Time();
			timeTemp.set(millis);
			setTime(timeTemp);
		}

		public void setTime(Time time)
		{
			if (this.time == null)
			{
				this.time = new Time();
			}
			// Time.set(Time) copies the fields, so later changes to the caller's object do not
			// alter the stored time.
			this.time.set(time); // copy
			
            setButtonText(TimeFormatUtils.formatTime(context, this.time));
		}

		public void setButtonEnabled(boolean enable)
		{
			button.setEnabled(enable);
		}

		@Override
		public void onClick(View arg0)
		{
			timePicker.show();
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			// Only hour and minute are filled in; the date comes from the matching DateButton when
			// the two are combined.
			Time time = new Time();
			time.hour = hourOfDay;
			time.minute = minute;
			setTime(time);

			// Every time or date change rechecks the end against the start, so editing the start
			// can push the end forward.
			adjustEndTime(null, time);
		}

	}
	
	/**
	 * Wraps a Button that opens a DatePickerDialog, starting at today's date, and holds the chosen
	 * date. getDate returns null until a date has been set.
	 */
	class DateButton implements DatePickerDialog.OnDateSetListener, View.OnClickListener
	{

		private Button button;
		private Time date;
		private DatePickerDialog datePicker;
		private Context context;

		public DateButton(Context context, Button button)
		{
			this.context = context;
			this.button = button;
			button.setOnClickListener(this);
			Calendar c = Calendar.getInstance();
			datePicker = new DatePickerDialog(context, this,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
		}

		private void setButtonText(String text)
		{
			button.setText(text);
		}

		public Time getDate()
		{
			return date;
		}

		public void setDateMillis(long millis)
		{
			Time timeTemp = new Time();
			timeTemp.set(millis);
			setDate(timeTemp);
		}

		public void setDate(Time time)
		{
			if (this.date == null)
			{
				this.date = new Time();
			}

			this.date.set(time);

			setButtonText(TimeFormatUtils
					.formatDate(context, this.date));
		}

		public void setButtonEnabled(boolean enable)
		{
			button.setEnabled(enable);
		}

		@Override
		public void onClick(View v)
		{
			datePicker.show();
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			Time date = new Time();
			// DatePicker and Time both count months from 0, so monthOfYear is passed through
			// unchanged.
			date.set(dayOfMonth, monthOfYear, year);
			setDate(date);
			adjustEndTime(null, date);
		}

	}
	
	/**
	 * Call when a button is clicked. {@inheritDoc}
	 */
	@Override
	public void onClick(View v)
	{
		// Dispatches on view id; a click on the error message is accepted but does nothing.
		if (v.getId() == saveButton.getId())
		{
			saveSettings();
		}
		else if (v.getId() == cancelButton.getId())
		{
			closeScreen();
		}
		else if (v.getId() == errorMessage.getId())
		{
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The switch enables the message controls, the external checkbox enables the external
		// reply controls, and the schedule checkbox enables the four date and time buttons.
		if (buttonView.getId() == autoReplySwitch.getId())
		{
			onAutoReplyToggled(buttonView, isChecked);
		}	
		else if(buttonView.getId() == externalContactsCheckBox.getId())
		{
			setKnownContactsEnabled(buttonView, isChecked);
		}
		else if(buttonView.getId() == timedCheckBox.getId())
		{
			setScheduleEnabled(buttonView, isChecked);
		}
    }
	
	/**
     * Save the current state of the UI.
     * 
     * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Nothing is saved while the error message is showing.
		if (errorView != null && !errorView.isVisible())
		{
			// This snapshot is replayed through restoreData when onSafeActivityCreated receives
			// the saved state.
			outState.putBoolean("dataLoading", dataLoading);
			outState.putBundle("dataBundle", buildSettingsBundle());
		}
	}
	
	/**
	 * Single-method hook through which settings data is handed to this fragment; DataReceiver
	 * forwards it to onDataLoaded.
	 */
	public static interface DataCallback
	{
		public void onDataReady(Bundle data);
	}
	
	/**
	 * Listens to a Handler timeout event. We need to stop loading if we time out, and display the data fields.
	 * 
	 * {@inheritDoc}
	 */
    @Override
    public boolean handleMessage(Message msg)
    {
        Logger.i("Progress dialog in autoreply UI timed out. No callback received to load data. Dismissing progress dialog");
        // Every message on this handler is treated as the timeout. The spinner is dismissed and
        // null data is delivered so the fields become usable.
        hideLoading();
        finishLoading(null);
        return true;
    }


}

/*
 * Dialog that edits a do-not-disturb setting, made up of an on/off switch plus a start time and an
 * end time. onCreateView marks the fragment as retained, binds the views to listener objects that
 * receive this fragment, and then loadSettings reads the stored values from SettingsHelper,
 * falling back to a disabled 23:00 to 06:00 window when any value is missing. The startTime and
 * endTime Time fields hold the working values; saveSettings writes them and the switch state back
 * as millis, and showSavedToast reports the times as shown on the buttons. onStart sizes the
 * dialog window to a fraction of the screen width.
 */
package com.lanrilor.email.activity.setup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

import com.lanrilor.contacts.util.ScreenUtils;
import com.lanrilor.datetimepicker.time.TimePickerDialog;
import com.lanrilor.email.R;
import com.lanrilor.email.configuration.SettingNotFoundException;
import com.lanrilor.email.configuration.SettingsHelper;

import java.util.Calendar;

public class DonotDisturbDialogFragment extends DialogFragment {

    static final String logTag = DonotDisturbDialogFragment.class.getSimpleName();
    Switch enableSwitch;
    Button startTimeButton;
    Button endTimeButton;
    private Button okButton;
    private Button cancelButton;
    private SettingsHelper settings;
    Time startTime;
    Time endTime;
    /**
     * The fallback window runs from 23:00 to 06:00 and is applied by setDefaultTimes.
     */
    private final int defaultStartHour = 23;
    private final int defaultStartMinute = 0;
    private final int defaultEndHour = 6;
    private final int defaultEndMinute = 0;
    SummaryCallback listener;

    public DonotDisturbDialogFragment(SummaryCallback listener) {
        this.listener = listener;
    }

    private void showTimePicker(int id) {
        DndTimeSetListener timeListener = new DndTimeSetListener(this, id);
        TimePickerDialog timePicker = null;
        if (id == R.id.dnd_start_time) {
            // The picker opens at the current start or end time and follows the device's 24-hour
            // setting.
            timePicker = TimePickerDialog.newInstance(timeListener, startTime.hour, startTime.minute, DateFormat.is24HourFormat(getActivity()));
        } else {
            timePicker = TimePickerDialog.newInstance(timeListener, endTime.hour, endTime.minute, DateFormat.is24HourFormat(getActivity()));
        }
        // Both the start and the end picker are shown under this same tag.
        timePicker.show(getFragmentManager(), "start_time_picker");
    }

    private void bindViews(View view) {
        enableSwitch = (Switch) view.findViewById(R.id.dnd_switch);
        // Every listener here is given this fragment, through which it reaches the fragment's
        // fields and methods.
        enableSwitch.setOnCheckedChangeListener(new DndCheckedChangeListener(this));
        startTimeButton = (Button) view.findViewById(R.id.dnd_start_time);
        endTimeButton = (Button) view.findViewById(R.id.dnd_end_time);
        okButton = (Button) view.findViewById(R.id.dnd_ok);
        cancelButton = (Button) view.findViewById(R.id.dnd_cancel);
        startTimeButton.setOnClickListener(new DndStartTimeClickListener(this));
        endTimeButton.setOnClickListener(new DndEndTimeClickListener(this));
        okButton.setOnClickListener(new DndOkClickListener(this));
        cancelButton.setOnClickListener(new DndCancelClickListener(this));
    }

    /**
     * Shows the time of {@code wallTime} on the given button, in 24-hour or 12-hour format
     * according to the device setting.
     *
     * @param updateView The button whose text will be updated.
     * @param wallTime Millis since the epoch in wall time.
     */
    final void updateTimeButton(Button updateView, long wallTime) {
        int formatFlags = DateFormat.is24HourFormat(getActivity()) ? 5249 : 5121;
        CharSequence timeString = DateUtils.formatDateTime(getActivity(), wallTime, formatFlags);
        updateView.setText(timeString);
    }

    private void setDefaultTimes() {
        // Leaves the controls disabled and greyed out, the same as the disabled branch in
        // loadSettings.
        enableSwitch.setChecked(false);

        startTimeButton.setEnabled(false);
        endTimeButton.setEnabled(false);

        startTimeButton.setTextColor(getResources().getColor(R.color.text_disabled_color));
        endTimeButton.setTextColor(getResources().getColor(R.color.text_disabled_color));

        final Calendar cal = Calendar.getInstance();
        // Time.set takes second, minute, hour, day, month, year; Calendar.MONTH is zero-based like
        // Time's month, so this is 23:00:00 today, and the end below is 06:00 today, which is
        // earlier in the day than the start.
        startTime.set(0, 0, defaultStartHour, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        updateTimeButton(startTimeButton, startTime.toMillis(false));

        endTime.set(0, 0, defaultEndHour, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        updateTimeButton(endTimeButton, endTime.toMillis(false));
    }

    private int computeDialogWidth() {
        int dialogWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        if (getActivity().getWindowManager().getDefaultDisplay().getHeight() > dialogWidth) {
            // Example: a 1080x1920 portrait display gives 1080 * 0.8 = 864 px; a 1920x1080
            // landscape display gives 1920 * 0.6 = 1152 px.
            dialogWidth *= 0.8f;
        } else {
            dialogWidth *= 0.6f;
        }
        return dialogWidth;
    }

    private int computeCompactDialogWidth() {
        int dialogWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        if (getActivity().getWindowManager().getDefaultDisplay().getHeight() > dialogWidth) {
            // Example: a 1080x1920 portrait display gives 1080 * 0.6 = 648 px; a 1920x1080
            // landscape display gives 1920 * 0.5 = 960 px.
            dialogWidth *= 0.6f;
        } else {
            dialogWidth *= 0.5f;
        }
        return dialogWidth;
    }

    final void saveSettings() {
        settings.setDndEnabled(enableSwitch.isChecked());
        // toMillis(false) takes the daylight-saving state from the stored fields instead of
        // ignoring it.
        settings.setDndStartTime(startTime.toMillis(false));
        settings.setDndEndTime(endTime.toMillis(false));
    }

    private void loadSettings() {
        // The settings helper is created only here, so saveSettings works only after loadSettings
        // has run.
        settings = new SettingsHelper(getActivity().getApplicationContext(), 1);
        // Both Time objects are created before the settings are read, because setDefaultTimes in
        // the catch block writes into them.
        startTime = new Time();
        endTime = new Time();
        boolean enabled;
        long startTimeMillis;
        long endTimeMillis;
        try {
            enabled = settings.isDndEnabled();
            startTimeMillis = settings.getDndStartTime();
            endTimeMillis = settings.getDndEndTime();
        } catch (SettingNotFoundException exception) {
            // A single missing value makes all three fall back to the defaults, even if the others
            // are stored.
            setDefaultTimes();
            return;
        }
        startTime.set(startTimeMillis);
        endTime.set(endTimeMillis);

        enableSwitch.setChecked(enabled);
        updateTimeButton(startTimeButton, startTimeMillis);
        updateTimeButton(endTimeButton, endTimeMillis);
        // The buttons are usable and shown in black only while do-not-disturb is on.
        if (enabled) {
            startTimeButton.setEnabled(true);
            endTimeButton.setEnabled(true);
            startTimeButton.setTextColor(getResources().getColor(android.R.color.black));
            endTimeButton.setTextColor(getResources().getColor(android.R.color.black));
        } else {
            startTimeButton.setEnabled(false);
            endTimeButton.setEnabled(false);
            startTimeButton.setTextColor(getResources().getColor(R.color.text_disabled_color));
            endTimeButton.setTextColor(getResources().getColor(R.color.text_disabled_color));
        }
    }

    final void showSavedToast() {
        String toastText;
        // The start and end texts are taken from the buttons, so the toast shows the times exactly
        // as the dialog displays them.
        toastText = String.format(getResources().getString(R.string.dnd_toast_email),
                startTimeButton.getText(),endTimeButton.getText());

        Toast toast = Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG);
        toast.show();
    }

    private void clearDismissMessage() {
        final Dialog dialog = getDialog();
        // Cancel dismiss message if we are retaining the instance
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Remove the title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.dnd_layout, container, false);
        // onDestroyView relies on this retained state when it clears the dismiss message.
        setRetainInstance(true);
        bindViews(root);
        // loadSettings writes into the switch and buttons, so it must run after bindViews.
        loadSettings();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clear the dismiss message of the retained dialog
        clearDismissMessage();

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // There is no dialog when the fragment is shown embedded rather than as a dialog, and then
        // no sizing is done.
        if (getDialog() != null) {
            final int width;
            // Large screens get the smaller width fractions; the height always wraps the content.
            if (ScreenUtils.isLargeScreen(getActivity())) {
                width = computeCompactDialogWidth();
            } else {
                width = computeDialogWidth();
            }
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}

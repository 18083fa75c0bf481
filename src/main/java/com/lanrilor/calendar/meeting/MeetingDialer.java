/*
 * Starts a phone call for a meeting: with exactly one number it dials that number directly, adding
 * the meeting code after a ';', and with several numbers it opens
 * MultiplePhoneNumberDisplayActivity so the user can choose. The context and meeting are fixed at
 * construction and read by both dialNumbers and createMultiNumberIntent.
 */
package com.lanrilor.calendar.meeting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanrilor.calendar.MultiplePhoneNumberDisplayActivity;

public class MeetingDialer {

    private Context context;
    private MeetingInfo meetingInfo;

    public MeetingDialer(Context context, MeetingInfo meeting) {
        this.context = context;
        this.meetingInfo = meeting;
    }

    /**
     * Returns without doing anything when the context is null. A non-null code is added after ';',
     * so "555 0100" with code "123456" becomes "555 0100;123456"; a null code dials the bare
     * number.
     */
    public static void startDialerActivity2(Context activity, String uriString, String conferenceId) {
        if (activity == null) {
            return;
        }
        if (conferenceId != null) {
            uriString = uriString + ';' + conferenceId;
        }
        Log.d("MeetingDialer", "startDialerActivity(" + uriString + ")");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", uriString, null));
        // NEW_TASK is required when the context passed in is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Returns true whenever at least one number exists, whichever branch runs; an empty list
     * starts nothing and returns false.
     */
    public boolean dialNumbers() {
        boolean result = false;

        if (meetingInfo.getPhoneNumbers().size() >= 1) {
            result = true;
            if (meetingInfo.getPhoneNumbers().size() > 1) {
                context.startActivity(createMultiNumberIntent());
            } else {
                String meetingCode = meetingInfo.getMeetingCode();
                startDialerActivity2(context, meetingInfo.getPhoneNumbers().get(0).getNumber(), meetingCode);
            }
        }

        return result;
    }

    public Intent createMultiNumberIntent() {
        Intent intent = null;
        if(context != null && meetingInfo != null) {
            intent = new Intent(context, MultiplePhoneNumberDisplayActivity.class);
            intent.putExtra("meeting_number", meetingInfo.getMeetingCode());
            intent.putParcelableArrayListExtra("phone_numbers", meetingInfo.getPhoneNumbers());
        }
        return intent;
    }

}

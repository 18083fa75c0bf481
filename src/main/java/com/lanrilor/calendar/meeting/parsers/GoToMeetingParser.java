/*
 * Parser chosen when the text contains the meeting service's host name. Values after an access
 * code or meeting id label count only when they have exactly nine digits, and the first such value
 * starting with a digit becomes the passcode.
 */
package com.lanrilor.calendar.meeting.parsers;

import com.lanrilor.email.utility.LanriLorEmailEnums;

public class GoToMeetingParser extends MeetingParser {

    private static final String[] urlPatterns = new String[]{".*gotomeeting.com.*"};
    private static final String[] labelPrefixes = new String[]{"access code:", "meeting id:"};

    public GoToMeetingParser(String data) {
        super(data);
    }

    @Override
    public LanriLorEmailEnums.MeetingType getMeetingType() {
        return LanriLorEmailEnums.MeetingType.GOTO_MEETING;
    }

    @Override
    public String[] getUrlPatterns() {
        return urlPatterns;
    }

    @Override
    protected String[] getLabelPrefixes() {
        return labelPrefixes;
    }

    @Override
    public int getDigitCount() {
        return 9;
    }
}

/*
 * Parser chosen when the text contains either of two conference host names; a value after a
 * passcode or conference id label counts only when it has exactly eight digits.
 */
package com.lanrilor.calendar.meeting.parsers;

import com.lanrilor.email.utility.LanriLorEmailEnums;

public class BtMeetingParser extends MeetingParser {

    /**
     * The unescaped dots match any character.
     */
    private static final String[] urlPatterns = new String[]{".*btconferencing.com.*", ".*webjoin.com.*"};
    private static final String[] labelPrefixes = new String[]{"passcode:", "conference id:"};

    public BtMeetingParser(String data) {
        super(data);
    }

    @Override
    public LanriLorEmailEnums.MeetingType getMeetingType() {
        return LanriLorEmailEnums.MeetingType.BTMEET_MEETING;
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
        return 8;
    }
}

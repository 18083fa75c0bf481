/*
 * Parser chosen when the text contains the service host name; values after either label are
 * accepted with any digit count, since getDigitCount returns -1.
 */
package com.lanrilor.calendar.meeting.parsers;

import com.lanrilor.email.utility.LanriLorEmailEnums;

public class JoinMeParser extends MeetingParser {

    private static final String[] urlPatterns = new String[]{".*join.me.*"};
    /**
     * Label matching is case-insensitive, so "Access Code" in the text also matches.
     */
    private static final String[] labelPrefixes = new String[]{"access code", "meeting code:"};

    public JoinMeParser(String data) {
        super(data);
    }

    @Override
    public LanriLorEmailEnums.MeetingType getMeetingType() {
        return LanriLorEmailEnums.MeetingType.JOINME_MEETING;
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
        return -1;
    }
}

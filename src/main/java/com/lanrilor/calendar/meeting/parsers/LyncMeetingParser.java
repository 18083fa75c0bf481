/*
 * Parser chosen when the text contains the capitalised product word, matched case-sensitively;
 * values after a conference id or meeting number label are accepted with any digit count.
 */
package com.lanrilor.calendar.meeting.parsers;

import com.lanrilor.email.utility.LanriLorEmailEnums;

public class LyncMeetingParser extends MeetingParser {

    private static final String[] urlPatterns = new String[]{".*Lync.*", ".*Join Lync Meeting.*"};
    /**
     * These prefixes are matched case-insensitively and stored lowercased.
     */
    private static final String[] labelPrefixes = new String[]{"conference id:", "meeting number:"};

    public LyncMeetingParser(String data) {
        super(data);
    }

    @Override
    public LanriLorEmailEnums.MeetingType getMeetingType() {
        return LanriLorEmailEnums.MeetingType.LYNC_MEETING;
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

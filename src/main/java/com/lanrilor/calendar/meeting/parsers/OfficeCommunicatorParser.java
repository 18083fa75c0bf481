/*
 * Parser chosen when the text contains the product name with exact capitalisation; a value after a
 * conference id label counts only when it has exactly eight digits.
 */
package com.lanrilor.calendar.meeting.parsers;

import com.lanrilor.email.utility.LanriLorEmailEnums;

public class OfficeCommunicatorParser extends MeetingParser {

    /**
     * Matched against the whole text, with '.' crossing line breaks.
     */
    private static final String[] urlPatterns = new String[]{".*Office Communicator.*"};
    private static final String[] labelPrefixes = new String[]{"conference id:"};

    public OfficeCommunicatorParser(String data) {
        super(data);
    }

    @Override
    public LanriLorEmailEnums.MeetingType getMeetingType() {
        return LanriLorEmailEnums.MeetingType.OFFICE_COMMUNICATOR_MEETING;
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

/*
 * Parser for text whose number is followed by an 'x' extension. The text is lowercased and each
 * '/' is turned into a line break before parsing, so slash-separated parts are scanned as separate
 * lines.
 */
package com.lanrilor.calendar.meeting.parsers;

import com.lanrilor.email.utility.LanriLorEmailEnums;

public class BellMeetingParser extends MeetingParser {

    /**
     * Seven or more digits or hyphens, optional spaces, then x and digits, anywhere in the text.
     */
    private static final String[] urlPatterns = new String[]{".*[\\d|-]{7,}+\\s*[x|X][\\d]+#?.*"};
    private static final String[] labelPrefixes = new String[]{"x"};

    protected BellMeetingParser(String data) {
        super(data.toLowerCase().replaceAll("/", "\n"));
    }

    @Override
    protected LanriLorEmailEnums.MeetingType getMeetingType() {
        return LanriLorEmailEnums.MeetingType.BELL_MEETING;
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
    protected int getDigitCount() {
        return -1;
    }
}

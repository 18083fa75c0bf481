/*
 * Picks the meeting parser for a text. Candidate parsers are built one by one, and the first whose
 * URL patterns match is given the stored region when one is set. Its MeetingInfo is then returned,
 * or null when no parser matches.
 */
package com.lanrilor.calendar.meeting.parsers;

import com.lanrilor.UnrecoverableException;
import com.lanrilor.calendar.meeting.MeetingInfo;

public class MeetingTypeParser {

    private String meetingText;
    private String region;

    public MeetingTypeParser(String meetingText) {
        this.meetingText = meetingText;
    }

    public MeetingInfo parse() {
        MeetingParser parser = findMatchingParser();
        return parser != null ? toInfo(parser) : null;
    }

    private MeetingInfo toInfo(MeetingParser parser) {
        return parser.toMeetingInfo();
    }

    // Parsers are tried in index order; the first whose URL patterns match wins.
    private MeetingParser findMatchingParser() {
        // The bound must equal the number of switch cases below; an index without a case reaches
        // the default branch, which throws UnrecoverableException.
        for(int i = 0; i < 8; i++) {
            MeetingParser parser = createParser(i);
            if(parser.matchesUrl()) {
                if (region != null) {
                    parser.setRegion(region);
                }
                return parser;
            }
        }
        return null;
    }

    /**
     * Each call builds a new parser over the same text, so parsers that rewrite their input in the
     * constructor see the original text every time.
     */
    private MeetingParser createParser(int parserType) {
        MeetingParser parser;

        switch (parserType) {
            case 0:
                parser = new FirstMeetingParser(meetingText);
                break;

            case 1:
                parser = new GoToMeetingParser(meetingText);
                break;

            case 2:
                parser = new JoinMeParser(meetingText);
                break;

            case 3:
                parser = new FourthMeetingParser(meetingText);
                break;

            case 4:
                parser = new OfficeCommunicatorParser(meetingText);
                break;

            case 5:
                parser = new BtMeetingParser(meetingText);
                break;

            case 6:
                parser = new LyncMeetingParser(meetingText);
                break;

            case 7:
                parser = new BellMeetingParser(meetingText);
                break;

            default:
                throw new UnrecoverableException("MeetingTypeParser index out of bounds");
        }

        return parser;
    }

}

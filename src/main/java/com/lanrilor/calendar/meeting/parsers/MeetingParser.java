/*
 * Base for the per-service meeting parsers: each subclass supplies URL patterns, label prefixes, a
 * meeting type and a required digit count, and this class turns the meeting text into a
 * MeetingInfo. matchesUrl decides whether a subclass applies. toMeetingInfo then collects values
 * written after the labels, takes the first one that starts with a digit as the passcode, and
 * extracts phone numbers from the whole text while excluding those labeled values. setRegion
 * replaces the number extractor, so a region must be set before toMeetingInfo for it to be used.
 */
package com.lanrilor.calendar.meeting.parsers;

import android.text.TextUtils;

import com.lanrilor.calendar.meeting.MeetingInfo;
import com.lanrilor.calendar.meeting.PhoneNumberInfo;
import com.lanrilor.email.utility.LanriLorEmailEnums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MeetingParser {

    private final String meetingText;

    private PhoneNumberExtractor numberExtractor;

    protected MeetingParser(String meetingText) {
        this.meetingText = meetingText;
        this.numberExtractor = new DefaultPhoneNumberExtractor(this.meetingText);
    }

    public abstract String[] getUrlPatterns();
    protected abstract LanriLorEmailEnums.MeetingType getMeetingType();
    protected abstract String[] getLabelPrefixes();
    protected abstract int getDigitCount();

    public void setRegion(String region) {
        numberExtractor = new RegionPhoneNumberExtractor(meetingText, region);
        numberExtractor.setRegion(region);
    }

    public boolean matchesUrl() {
        for (String urlPattern : getUrlPatterns()) {
            // (?s) lets '.' cross line breaks, so a pattern such as .*word.* matches text spanning
            // several lines; matching is case-sensitive and must cover the whole text.
            if (meetingText.matches(String.format("(?s)%s", urlPattern))) {
                return true;
            }
        }
        return false;
    }

    public MeetingInfo toMeetingInfo() {
        final Map<String, String> labeledNumbers = parseLabeledNumbers();
        final String passcode = findPasscode(labeledNumbers);
        // The labeled values, with their added '#', are passed as exclusions so that meeting codes
        // are not listed as phone numbers.
        final ArrayList<PhoneNumberInfo> phoneNumbers = buildNumbers(labeledNumbers.values().toArray(new String[0]));
        return new MeetingInfo(getMeetingType(), meetingText, phoneNumbers, passcode);
    }

    private String findPasscode(Map<String, String> labeledNumbers) {
        for (String labelPrefix : getLabelPrefixes()) {
            // Prefixes are tried in the subclass's order; a value starting with a letter is
            // skipped, and null is returned when none qualifies.
            String token = labeledNumbers.get(labelPrefix.toLowerCase().trim());
            if (token != null) {
                if (Character.isDigit(token.charAt(0))) {
                    return token;
                }
            }
        }
        return null;
    }

    private ArrayList<PhoneNumberInfo> buildNumbers(String[] excludedNumbers) {
        Set<PhoneNumberInfo> set = numberExtractor.extractNumbers(excludedNumbers);
        ArrayList<PhoneNumberInfo> numbers = new ArrayList<PhoneNumberInfo>(set);
        Collections.sort(numbers, new PhoneNumberInfo.PreferredFirstComparator());
        return numbers;
    }

    private Map<String, String> parseLabeledNumbers() {
        final Map<String, String> numbers = new HashMap<String, String>();
        final int patternMode = Pattern.CASE_INSENSITIVE | Pattern.MULTILINE;
        // Example with labels "access code:" and "meeting id:": the text "Access code:
        // 123-456-789" gives group 1 "Access code:" and group 2 "123-456-789". That value becomes
        // "123-456-789#" and, under a nine-digit rule, is kept.
        final Pattern pattern = Pattern.compile(String.format("%s[\\s|\\t|\\n]*([\\d|a-z][\\d|\\s|\\-]*#*)\\s*", labelAlternation()), patternMode);
        final Matcher matcher = pattern.matcher(meetingText);

        while(matcher.find()) {
            String number;
            String label = matcher.group(1).trim();
            String suffix = matcher.group(2).trim();
            suffix = appendHash(suffix);
            if (fitsDigitCount(suffix)) {
                number = suffix;
            } else {
                continue;
            }

            // A later match for the same label overwrites an earlier one.
            numbers.put(label.toLowerCase().trim(), number.trim());
        }

        return numbers;
    }

    private String labelAlternation() {
        return String.format("(%s)", TextUtils.join("|", getLabelPrefixes()));
    }

    private String appendHash(String suffix) {
        if (!suffix.contains("#")) {
            suffix = suffix + "#";
        }
        return suffix;
    }

    private boolean fitsDigitCount(String number) {
        int requiredDigits = getDigitCount();
        // -1 disables the check; otherwise the digit count must match exactly, with '#', hyphens
        // and spaces not counted.
        return requiredDigits == -1 || countDigits(number) == requiredDigits;
    }

    private int countDigits(String text) {
        int count = 0;
        for(int i = 0; i < text.length(); i++) {
            if(Character.isDigit(text.charAt(i))) {
                count++;
            }
        }
        return count;
    }
}

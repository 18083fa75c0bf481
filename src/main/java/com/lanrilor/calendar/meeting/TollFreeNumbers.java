/*
 * Classifies a phone number as toll-free by the digit block that stands before its last two
 * blocks, and checks whether a MeetingInfo carries any numbers.
 */
package com.lanrilor.calendar.meeting;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TollFreeNumbers {

    private static final List<String> tollFreePrefixes = Arrays.asList("800", "888", "877", "866", "855", "844");

    private static String reverse2(String string) {
        if (string != null) {
            return new StringBuffer(string).reverse().toString();
        }
        return null;
    }

    public static boolean hasPhoneNumbers(MeetingInfo meetingInfo) {
        return meetingInfo != null && meetingInfo.getPhoneNumbers().size() > 0;
    }

    public static boolean isTollFree(String phoneNumber) {
        // Example: "1-800-555-0199" reversed is "9910-555-008-1"; group 2 is "008", which reverses
        // back to "800". That prefix is listed, so the result is true. A number with fewer than
        // three space- or hyphen-separated blocks gives no match and false.
        String prefix = extractReversedGroup("([\\d]+[ -][\\d]+[ -])([\\d]+)", phoneNumber);

        if (prefix == null) {
            return false;
        }
        return tollFreePrefixes.contains(prefix);
    }

    // Matches against the reversed text, so the second group is the digit block before the last two blocks.
    private static String extractReversedGroup(String regex, String text) {
        text = reverse2(text);
        Matcher matcher = Pattern.compile(regex).matcher(text);
        String extracted = null;

        if (matcher.find()) {
            extracted = reverse2(matcher.group(2));
        }

        return extracted;
    }
}

/*
 * Helpers that read the label beside a phone number on one line and spot lines holding URLs,
 * passcodes or SIP addresses.
 */
package com.lanrilor.calendar.meeting.parsers;

import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public class MeetingTextUtils {

    static final List<String> knownPrefixes = Arrays.asList("http:", "https:", "passcode:",
            "password:", "conference id:", "sip:");

    String extractValue(String line, String prefix) {
        StringTokenizer tokenizer = new StringTokenizer(line, ":");
        if (tokenizer.countTokens() > 1) {
            while (tokenizer.hasMoreTokens()) {
                String value = tokenizer.nextToken();
                // Example: "US Toll: +1 555 0100" with prefix "+1 555 0100" splits into "US Toll"
                // and " +1 555 0100", so "US Toll" is returned.
                if (!value.contains(prefix)) {
                    return value;
                }
            }

            return "";
        }

        if (line.contains(prefix)) {
            return line.replace(prefix, "");
        } else {
            // A prefix absent from the line is retried without its last character, which removes a
            // number that had '#' appended after it was found.
            return line.replace(prefix.substring(0, prefix.length() - 1), "");
        }
    }

    boolean hasKnownPrefix(String line) {
        line = line.toLowerCase();
        for (String prefix : knownPrefixes) {
            if (line.contains(prefix)) {
                return true;
            }
        }
        return false;
    }

}

/*
 * Finds phone numbers with libphonenumber for a given region, accepting only numbers the library
 * judges valid.
 */
package com.lanrilor.calendar.meeting.parsers;

import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Iterator;

public class RegionPhoneNumberExtractor extends PhoneNumberExtractor {

    public RegionPhoneNumberExtractor(String sourceText, String region) {
        super(sourceText, region);
    }

    @Override
    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    protected String findNumber(String string) {
        // Lines holding a URL, passcode, password, conference id or SIP prefix yield no number.
        if (textUtils.hasKnownPrefix(string)) {
            return null;
        }

        Iterator<PhoneNumberMatch> iterator = phoneUtil.findNumbers(string, region, PhoneNumberUtil.Leniency.VALID, Long.MAX_VALUE)
                .iterator();

        if (iterator.hasNext()) {
            PhoneNumberMatch match = iterator.next();
            String matchString = string.substring(match.start(), match.end());
            // Only the first match per line is used. A match containing 'x' gets '#' appended, so
            // "555-0100 x12" becomes "555-0100 x12#".
            return matchString.contains("x")
                    ? matchString + "#"
                    : matchString;
        }

        return null;
    }
}

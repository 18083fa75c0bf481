/*
 * Finds labeled phone numbers in a text line by line: a subclass locates a number in each line,
 * the rest of the line supplies its label, and any extension after 'x' is cut off. Results go into
 * a HashSet, so equal PhoneNumberInfo objects collapse to one. The region field is set by the
 * two-argument constructor or by setRegion and is read by subclasses.
 */
package com.lanrilor.calendar.meeting.parsers;

import android.text.TextUtils;

import com.lanrilor.calendar.meeting.PhoneNumberInfo;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

public abstract class PhoneNumberExtractor {

    protected final PhoneNumberUtil phoneUtil;
    protected final MeetingTextUtils textUtils;
    private final String sourceText;
    protected String region;

    public PhoneNumberExtractor(String sourceText) {
        phoneUtil = PhoneNumberUtil.getInstance();
        this.sourceText = sourceText;
        textUtils = new MeetingTextUtils();
    }

    public PhoneNumberExtractor(String sourceText, String region) {
        phoneUtil = PhoneNumberUtil.getInstance();
        this.sourceText = sourceText;
        textUtils = new MeetingTextUtils();
        this.region = region;
    }

    public Set<PhoneNumberInfo> extractNumbers(String[] excludedNumbers) {
        Set<PhoneNumberInfo> phoneNumberInfos = new HashSet<PhoneNumberInfo>();
        // Exclusion is a substring test on the comma-joined list, so a number is dropped whenever
        // its text occurs anywhere inside an excluded value.
        String excludedSerial = TextUtils.join(",", excludedNumbers);
        Scanner scanner = new Scanner(sourceText);

        while(scanner.hasNextLine()) {
            PhoneNumberInfo phoneNumberInfo = parseLine(scanner.nextLine());
            if (phoneNumberInfo != null && !excludedSerial.contains(phoneNumberInfo.getNumber())) {
                phoneNumberInfos.add(phoneNumberInfo);
            }
        }

        return phoneNumberInfos;
    }

    private PhoneNumberInfo parseLine(String line) {
        PhoneNumberInfo phoneNumberInfo = null;
        String number = findNumber(line);

        if (number != null) {
            String label = textUtils.extractValue(line, number);
            if (label != null) {
                phoneNumberInfo = new PhoneNumberInfo(stripExtension(number),label.trim());
            }
        }

        return phoneNumberInfo;
    }

    private String stripExtension(String number) {
        // Example: "555-0100 x12#" is cut at the first 'x' and trimmed to "555-0100"; a number
        // without 'x' is only trimmed.
        int extensionIndex = number.contains("x") ? number.indexOf("x") : number.length();
        String strippedNumber = number.substring(0, extensionIndex);
        return strippedNumber.trim();
    }

    protected abstract String findNumber(String line);

    public abstract void setRegion(String region);

}

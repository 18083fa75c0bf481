/*
 * Turns phone numbers inside a text into MeetingDialerUrlSpan links, including any dial-in code
 * that follows a number. libphonenumber first finds candidate numbers. Their raw strings are
 * joined into a regex alternation followed by optional code syntax, and this combined pattern is
 * run over the text so that each hit, number plus any trailing code, becomes one span. Hits that
 * fall on a URLSpan already in the text are skipped. The result is null when the text is null,
 * when no number is found, or when the pattern cannot be compiled.
 */
package com.lanrilor.calendar.meeting;

import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.Log;

import com.lanrilor.calendar.SpannableTextConverter;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MeetingLinkifier {

    /**
     * Trailing code after a number: one to three commas, one to three semicolons or an 'x', then
     * one of three forms. These are 5 to 14 digits, three digit groups split by hyphen, period or
     * space, or a hyphenated number with an x or ext extension. Each form may end in '#', possibly
     * after commas.
     */
    private static final String numberRegex =
            "\\s*" +
                    "(\\,{1,3}|\\;{1,3}|x)" +
                    "\\s*" +
                    "(\\d{5,14}#?(\\,*#)?" +
                    "|\\d{3,4}[-\\.\\s]\\d{3,4}[-\\.\\s]\\d{3,4}#?(\\,*#)?" +
                    "|\\d{3}-\\d{3,4}-\\d{3,4}\\s(x|(ext))\\d{3,5}#?(\\,*#)?" +
                    ")";
    /**
     * This enclosing group is group 2 of the compiled pattern, because the escaped number
     * alternation is group 1; linkify treats a non-null group 2 as meaning a passcode is present.
     */
    private static final String optionalNumberRegex = "(" + numberRegex + ")?";

    public static Spannable linkify(CharSequence text) {
        if (text == null) {
            return null;
        }
        Iterable<PhoneNumberMatch> matches = findPhoneNumbers(text);
        Spannable spannedText = SpannableTextConverter.toSpannable(text);
        // Existing spans are collected before any dialer span is added, so new spans are checked
        // only against spans the text already had.
        URLSpan[] urlSpans = spannedText.getSpans(0, spannedText.length(), URLSpan.class);

        if (!matches.iterator().hasNext()) {
            return null;
        }

        try {
            Pattern phoneNumberPattern = buildPhoneNumberPattern(matches);
            Matcher phoneNumberMatcher = phoneNumberPattern.matcher(text);
            while (phoneNumberMatcher.find()) {
                // Example: if the library reports 555-123-4567 and the text holds
                // 555-123-4567,,98765#, the whole string is linked and group 2 is ",,98765#".
                String hasPasscode = phoneNumberMatcher.group(2);
                linkMatch(spannedText, urlSpans, phoneNumberMatcher, hasPasscode != null);
            }

            return spannedText;
        } catch (PatternSyntaxException e) {
            Log.e("MeetingDataLinkifier", "Pattern construction failed", e);
        }

        return null;
    }

    private static Set<String> rawNumberStrings(Iterable<PhoneNumberMatch> phoneNumberMatches) {
        Set<String> strings = new HashSet<String>();
        Iterator iterator = phoneNumberMatches.iterator();
        while (iterator.hasNext()) {
            PhoneNumberMatch match = (PhoneNumberMatch) iterator.next();
            strings.add(match.rawString());
        }
        return strings;
    }

    private static Pattern buildPhoneNumberPattern(Iterable<PhoneNumberMatch> phoneNumberMatches) {
        Set<String> strings = rawNumberStrings(phoneNumberMatches);
        Iterator<String> keys = strings.iterator();
        String alternation = buildAlternation(keys);
        return compileNumberPattern(alternation);
    }

    private static String buildAlternation(Iterator<String> iter) {
        StringBuilder builder = new StringBuilder();
        builder.append("(");

        while (iter.hasNext()) {
            builder.append(escapeRegex(iter.next()));
            if (iter.hasNext()) {
                builder.append("|");
            }
        }

        builder.append(")");
        return builder.toString();
    }

    /**
     * Escaping parentheses also keeps the alternation from adding capture groups, which would
     * shift group 2.
     */
    private static String escapeRegex(String input) {
        input = input.replace("+", "\\+");
        input = input.replace("(", "\\(");
        input = input.replace(")", "\\)");
        return input;
    }

    private static Pattern compileNumberPattern(String pattern) {
        return Pattern.compile(pattern + optionalNumberRegex, Pattern.MULTILINE);
    }

    private static void addDialerSpan(Spannable text, String dialable, int startIndex, boolean hasPasscode) {
        String url = "tel:" + dialable;
        URLSpan newSpan = new MeetingDialerUrlSpan(url, hasPasscode);
        int endIndex = startIndex + dialable.length();
        int setSpanFlag = 34;
        text.setSpan(newSpan, startIndex, endIndex, setSpanFlag);
    }

    private static void linkUnlessOverlapping(Spannable spannableText, URLSpan[] urlSpans, String dialable, int start, int end, boolean hasPasscode) {
        if (overlapsExistingSpan(spannableText, urlSpans, start, end)) {
            logOverlap(dialable);
        } else {
            addDialerSpan(spannableText, dialable, start, hasPasscode);
        }
    }

    private static void logOverlap(String dialable) {
        if (Log.isLoggable("MeetingDataLinkifier", Log.VERBOSE)) {
            Log.v("MeetingDataLinkifier", "Not linkifying " + dialable + " due to overlap");
        }
    }

    private static boolean overlapsExistingSpan(Spannable spannableText, URLSpan[] urlSpans, int start, int end) {
        // Empty ranges and a missing span array never count as overlapping; a range overlaps when
        // its start lies inside an existing span or its end falls inside one.
        if (start == end || urlSpans == null) {
            return false;
        }

        for (URLSpan urlSpan : urlSpans) {
            int spanStart = spannableText.getSpanStart(urlSpan);
            int spanEnd = spannableText.getSpanEnd(urlSpan);
            if ((start >= spanStart && start < spanEnd) || (end > spanStart && end <= spanEnd)) {
                return true;
            }
        }

        return false;
    }

    private static void linkMatch(Spannable spanText, URLSpan[] urlSpans, Matcher phoneNumberMatcher, boolean hasPasscode) {
        String dialable = phoneNumberMatcher.group();
        int startIndex = phoneNumberMatcher.start();
        int endIndex = phoneNumberMatcher.end();

        linkUnlessOverlapping(spanText, urlSpans, dialable, startIndex, endIndex, hasPasscode);
    }

    private static Iterable<PhoneNumberMatch> findPhoneNumbers(CharSequence text) {
        return PhoneNumberUtil.getInstance().findNumbers(text, System.getProperty("user.region", "US"),
                PhoneNumberUtil.Leniency.POSSIBLE, Long.MAX_VALUE);
    }

}

/*
 * A clickable text span that, when tapped, places a call to its tel: URL after rewriting the URL
 * into a dialable form. getDialUri does the cleaning: it strips the tel: scheme and turns
 * percent-encoded plus, comma and period into plain characters. It also percent-encodes '#' and
 * drops other characters outside digits and a few separators, then puts the scheme back. When the
 * span was built with meetingCodePresent, an encoded '#' is also ensured at the end.
 */
package com.lanrilor.calendar.meeting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

@SuppressLint("ParcelCreator")
public class MeetingDialerUrlSpan extends URLSpan {

    private final boolean meetingCodePresent;

    public MeetingDialerUrlSpan(String url) {
        this(url, false);
    }

    public MeetingDialerUrlSpan(String url, boolean meetingCodePresent) {
        super(url);
        this.meetingCodePresent = meetingCodePresent;
    }

    private String normalizeMeetingCode(String normalizedUrl) {
        String encodedPound = Uri.encode("#");
        if (!normalizedUrl.endsWith(encodedPound)) {
            normalizedUrl = normalizedUrl + encodedPound;
        }

        return normalizedUrl;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        dialMeetingWithPasscode(context);
    }

    private void dialMeetingWithPasscode(Context context) {
        Uri uri = getDialUri();
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        context.startActivity(intent);
    }

    /**
     * Example: tel:555-123-4567,,98765# becomes tel:555-123-4567,,98765%23; with the flag set, no
     * extra %23 is added because the URL already ends with one.
     */
    Uri getDialUri() {
        String normalizedPhoneNumber = normalizeDialableString(getURL());
        return Uri.parse(normalizedPhoneNumber);
    }

    private String normalizeDialableString(String number) {
        String normalizedNumber = cleanupPhoneNumber(number);
        normalizedNumber = meetingCodePresent
                ? normalizeMeetingCode(normalizedNumber)
                : normalizedNumber;

        return normalizedNumber;
    }

    private String cleanupPhoneNumber(String phoneNumber) {
        String cleanedPhone = null;
        String numberWithoutScheme = extractDialerUri(phoneNumber);

        if (numberWithoutScheme != null) {
            cleanedPhone = replaceTelephoneNumberChars(numberWithoutScheme);
        }

        if (cleanedPhone != null) {
            cleanedPhone = "tel:" + cleanedPhone;
        }

        // A URL without the tel: prefix is returned unchanged, with no character filtering.
        return cleanedPhone != null ? cleanedPhone : phoneNumber;
    }

    private String extractDialerUri(String uri) {
        String unschemedUri = null;
        if (uri.startsWith("tel:")) {
            unschemedUri = uri.substring("tel:".length());
        }
        return unschemedUri;
    }

    private String replaceTelephoneNumberChars(String number) {
        number = number.replaceAll("\\%2[bB]", "+");
        number = number.replaceAll("\\%2[cC]", "-");
        number = number.replaceAll("#", "\\%23");
        number = number.replaceAll("\\%2[eE]", ".");
        // Runs last so the characters produced by the earlier replacements survive; spaces and
        // letters are removed here.
        number = number.replaceAll("[^0-9\\+\\-\\%23\\,\\;]", "");

        return number;
    }

    boolean isMeetingCodePresent() {
        return meetingCodePresent;
    }

}

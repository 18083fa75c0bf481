package com.lanrilor.emailcommon.utility;

import android.text.Html;

/**
 * The snippet of a message: the start of its text in one line.
 */
public final class SnippetUtil {

    private static final int MAX_SNIPPET_LENGTH = 200;

    private SnippetUtil() {
    }

    public static String fromHtml(String html) {
        return fromPlainText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString());
    }

    public static String fromPlainText(String text) {
        String snippet = text.replaceAll("\\s+", " ").trim();
        return snippet.length() > MAX_SNIPPET_LENGTH ? snippet.substring(0, MAX_SNIPPET_LENGTH) : snippet;
    }
}

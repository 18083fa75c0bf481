/*
 * Holds the parsed rows of a mailbox lookup as a list of entries plus a count. Each entry keeps
 * its named values in a PackedString builder. ExchangeUtility.buildMailboxCursor reads firstName,
 * lastName, displayName and emailAddress from the entries and writes the derived displayName back.
 */
package com.lanrilor.exchange.provider;

import com.lanrilor.emailcommon.mail.PackedString;

import java.util.ArrayList;

/**
 * MailboxSearchResult is a parsed Mailbox Lookup response.
 */

public class MailboxSearchResult {

    public static class MailBoxSearchData {

        /**
         * The only store for getValue and setValue; serialize returns its packed string form,
         * which becomes the cursor lookup value.
         */
        PackedString.Builder packed;
        public long timestamp;
        /**
         * Plain fields, separate from the packed values; getValue("displayName") does not read
         * name.
         */
        public String name;
        public String email;

        public MailBoxSearchData() {
            this.packed = new PackedString.Builder();
            timestamp = 0;
        }

        public final String serialize() {
            return packed.toString();
        }

        public final String getValue(String key) {
            return packed.get(key);
        }

        public final void setValue(String key, String value) {
            packed.put(key, value);
        }
    }

    public ArrayList<MailBoxSearchData> results;
    /**
     * Not set by the constructor; it stays 0 unless assigned and is not tied to results.size().
     */
    public int count;

    public MailboxSearchResult() {
        results = new ArrayList<MailBoxSearchData>();
    }
}

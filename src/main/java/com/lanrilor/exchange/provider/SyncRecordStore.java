/*
 * Holds a list of sync records plus an integer version. Each record has a server address, a
 * display name, a timestamp and a packed key/value store. Records are appended with addRecord, and
 * a record's keyed values are read, written and serialized through its PackedString builder.
 */
package com.lanrilor.exchange.provider;

import com.lanrilor.emailcommon.mail.PackedString;

import java.util.ArrayList;

/**
 * Contains the SyncRecords and the version of that SyncRecord structure
 *
 */
public class SyncRecordStore {
    public static class SyncRecord {
        public String serverAddress;
        public String displayName;
        PackedString.Builder values;
        public long timestamp;

        public SyncRecord() {
            values = new PackedString.Builder();
            timestamp = 0;
        }

        /**
         * Only the keyed values go into this string; serverAddress, displayName and timestamp are
         * not included.
         */
        public String serialize() {
            return values.toString();
        }

        public String getValue(final String key) {
            return values.get(key);
        }

        public void putValue(final String key, final String value) {
            values.put(key, value);
        }
    }

    public ArrayList<SyncRecord> records;
    public int version;

    public SyncRecordStore() {
        records = new ArrayList<SyncRecord>();
    }

    public void addRecord(final SyncRecord record) {
        records.add(record);
    }

}

/*
 * Base entry holding a long key and its wall-clock creation time.
 */
package com.lanrilor.exchange;

public abstract class KeyedEntry {
    public final long key;
    public final long createdAt;

    public KeyedEntry(long key) {
        this.createdAt = System.currentTimeMillis();
        this.key = key;
    }
}

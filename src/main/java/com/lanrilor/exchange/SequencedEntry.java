/*
 * Keyed entry carrying a long sequence number; equality and hash depend only on the key.
 */
package com.lanrilor.exchange;

public class SequencedEntry extends KeyedEntry {
    public final long sequence;

    public SequencedEntry(long key, long sequence) {
        super(key);
        this.sequence = sequence;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SequencedEntry && ((SequencedEntry) o).key == key;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits, so keys 1 and 4294967297 share hash 1 while equals still
        // tells them apart.
        return (int) key;
    }
}

/*
 * Keyed entry that also carries an int index; equality and hash use only the key, so entries
 * differing only in index are equal.
 */
package com.lanrilor.exchange;

public class IndexedEntry extends KeyedEntry {
    public final int index;

    IndexedEntry(long key, int index) {
        super(key);
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IndexedEntry && ((IndexedEntry) o).key == key;
    }

    @Override
    public int hashCode() {
        return (int) key;
    }
}

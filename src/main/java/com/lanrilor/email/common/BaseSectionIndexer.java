/*
 * Records where header rows go in a list of cursor rows. sections maps each header's adapter
 * position to its section key in insertion order, and positions are translated back to cursor
 * rows. Subclasses derive the key from the cursor column.
 */
package com.lanrilor.email.common;

import android.database.Cursor;

import com.lanrilor.email.Email;

import java.util.LinkedHashMap;

public abstract class BaseSectionIndexer {

    protected int columnIndex;

    protected LinkedHashMap<Integer, Object> sections;

    public BaseSectionIndexer(int columnIndex) {
        this.columnIndex = columnIndex;
        this.sections = new LinkedHashMap<Integer, Object>();
    }

    public abstract Object getSectionKey(Cursor cursor);

    public abstract int getSectionCount();

    public abstract String getSectionTitle(Object sectionKey);

    public final void buildSections(Cursor cursor) {
        sections.clear();
        cursor.moveToPosition(-1);
        int position = 0;
        while (cursor.moveToNext()) {
            Object key = getSectionKey(cursor);
            if (!sections.containsValue(key)) {
                // A key gets a header only on its first appearance, at its row index plus the
                // headers already placed. Keys A,A,B give headers at 0 and 3.
                sections.put(position + sections.size(), key);
            }
            position++;
        }
    }

    public final int adjustForHeader(int position) {
        return sections.containsKey(position) ? position + 1 : position;
    }

    /**
     * Counts headers strictly before position. Position 4 with headers at 0 and 3 gives 4 - 2 = 2.
     */
    public final int toCursorPosition(int position) {
        int headerCount = 0;
        for (Integer key : sections.keySet()) {
            if (position <= key) {
                break;
            }
            headerCount++;
        }
        return position - headerCount;
    }

    public final Object getSectionHeader(int position) {
        Object key = sections.get(position);
        return key != null ? getSectionTitle(key) : Email.getAppContext()
                .getResources().getString(android.R.string.unknownName);
    }
}

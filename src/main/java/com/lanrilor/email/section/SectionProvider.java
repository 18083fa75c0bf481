/*
 * Base for computing list section headers from one cursor column. Subclasses turn each row into a
 * section value. updateFromCursor records, in an insertion-ordered map, the list position of a
 * header for each new value. The adapter then uses offsetForSection, toCursorPosition and
 * getSectionLabel to translate between list rows and cursor rows.
 */
package com.lanrilor.email.section;

import android.database.Cursor;

import com.lanrilor.email.Email;

import java.util.Iterator;
import java.util.LinkedHashMap;

public abstract class SectionProvider {
    
    protected int columnIndex;
    protected LinkedHashMap<Integer, Object> sectionPositions;
    
    public SectionProvider(int columnIndex) {
        this.columnIndex = columnIndex;
        this.sectionPositions = new LinkedHashMap<Integer, Object>();
    }
    
    public abstract int getSectionCount();
    
    public int offsetForSection(int sectionPos) {
        return sectionPositions.containsKey(sectionPos) ? sectionPos + 1 : sectionPos;
    }
    
    public abstract String formatLabel(Object value);
    
    /**
     * Adds one header per distinct value, placed before the first row carrying it. Later repeats
     * are skipped, so rows form contiguous groups only when the cursor is sorted by this column.
     * Example: values A, A, B give headers at list positions 0 and 3, with the rows at 1, 2 and 4.
     */
    public void updateFromCursor(Cursor cursor) {
        sectionPositions.clear();
        // Rewinds to before the first row so moveToNext visits every row, wherever the cursor was
        // left.
        cursor.moveToPosition(-1);
        int cursorPos = 0;
        int offset = 0;
        while (cursor.moveToNext()) {
            Object value = computeSectionValue(cursor);
            if (!sectionPositions.containsValue(value)) {
                sectionPositions.put(cursorPos + offset, value);
                offset++;
            }
            cursorPos++;
        }
    }
    
    public int toCursorPosition(int viewPos) {
        Iterator<Integer> it = sectionPositions.keySet().iterator();
        int offset = 0;
        // Counts the headers before viewPos. Keys were inserted in ascending order, so the loop
        // stops at the first key at or after it. For position 4 in the example above, keys 0 and 3
        // come before it, giving cursor row 2.
        while (it.hasNext() && viewPos > (Integer) it.next()) {
            offset++;
        }
        return viewPos - offset;
    }
    
    public abstract Object computeSectionValue(Cursor cursor);
    
    public Object getSectionLabel(int position) {
        // Positions that are not headers, and headers whose value is null, fall back to the
        // platform unknownName string.
        Object value = sectionPositions.get(position);
        return value == null ? Email.getAppContext().getResources()
                .getString(android.R.string.unknownName) : formatLabel(value);
    }
    
}

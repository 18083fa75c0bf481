/*
 * Uses a column's raw string as the section value, so each distinct string, compared
 * case-sensitively, gets its own header. A null column yields one header labelled with the
 * platform unknownName string.
 */
package com.lanrilor.email.section;

import android.database.Cursor;

public class StringSection extends SectionProvider {
    
    public StringSection(int columnIndex) {
        super(columnIndex);
    }
    
    @Override
    public int getSectionCount() {
        return sectionPositions.size();
    }

    @Override
    public String formatLabel(Object value) {
        return value.toString();
    }

    @Override
    public Object computeSectionValue(Cursor cursor) {
        return cursor.getString(columnIndex);
    }
    
}

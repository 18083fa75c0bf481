/*
 * Splits rows into read and unread sections. A column value of exactly 1 gives the read label; any
 * other value, including 0, gives the unread label.
 */
package com.lanrilor.email.section;

import android.content.Context;
import android.database.Cursor;

import com.lanrilor.email.Email;
import com.lanrilor.email.R;

public class ReadStatusSection extends SectionProvider {
    
    private Context context = Email.getAppContext();
    
    public ReadStatusSection(int columnIndex) {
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
        return cursor.getInt(columnIndex) == 1 ? context.getString(R.string.read) : context.getString(R.string.unread);
    }
    
}

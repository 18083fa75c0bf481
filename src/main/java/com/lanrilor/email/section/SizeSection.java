/*
 * Groups rows into size buckets read from an integer column, using size labels from string
 * resources as the section values.
 */
package com.lanrilor.email.section;

import android.content.Context;
import android.database.Cursor;

import com.lanrilor.email.Email;
import com.lanrilor.email.R;

public class SizeSection extends SectionProvider {
    
    private Context context = Email.getAppContext();
    
    public SizeSection(int columnIndex) {
        super(columnIndex);
    }
    
    /**
     * Thresholds, checked in ascending order: below 200*1024 gives small, below 4000*1024 medium,
     * below 8192*1024 large, below 24576*1024 very large, below 65536*1024 huge, and anything else
     * enormous. Example: 5,000,000 is above 4,096,000 but below 8,388,608, so it is large.
     */
    private String formatSize(int meterReading) {
        return meterReading < 200 * 1024 ? 
        		context.getString(R.string.size_small) : 
        			meterReading < 4000 * 1024 ? context.getString(
        					R.string.size_medium) : meterReading < 8192 * 1024 ? 
        						context.getString(R.string.size_large) : 
        							meterReading < 24576 * 1024 ? 
        									context.getString(
        											R.string.size_very_large) : 
        												meterReading < 65536 * 1024 ? 
        														context.getString(
        																R.string.size_huge) : 
        																context.getString(
        				R.string.size_enormous);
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
        return formatSize(cursor.getInt(columnIndex));
    }
    
}

/*
 * Groups rows by how long ago a timestamp column lies, using labels such as today, yesterday, last
 * week and older taken from string resources. The label string itself is the section value, so all
 * rows in one bucket share a header.
 */
package com.lanrilor.email.section;

import android.content.Context;
import android.database.Cursor;

import com.lanrilor.email.Email;
import com.lanrilor.email.R;

import java.util.Calendar;

public class DateSection extends SectionProvider {
    
    private Context context = Email.getAppContext();
    
    public DateSection(int columnIndex) {
        super(columnIndex);
    }
    
    @Override
    public int getSectionCount() {
        return sectionPositions.size();
    }
    
    /**
     * Compares the year, month, week of year and day of month of now and of the timestamp in the
     * default calendar. In the same week, the same day gives today, one day earlier gives
     * yesterday, and any other day gives last week. In the same month but another week, a
     * difference of 1, 2 or 3 weeks gives the matching label and anything else gives last month.
     * The previous month gives last month, and earlier months of the year give older. Any other
     * year gives older, so a timestamp from 31 December viewed on 1 January lands in older.
     */
    public String formatRelativeDate(long millis) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.add(Calendar.HOUR, 0);
        nowCal.add(Calendar.MINUTE, 0);
        nowCal.add(Calendar.SECOND, 0);
        
        int yearNow = nowCal.get(Calendar.YEAR);
        int monthNow = nowCal.get(Calendar.MONTH);
        int dayNow = nowCal.get(Calendar.DAY_OF_MONTH);
        int wnyNow = nowCal.get(Calendar.WEEK_OF_YEAR);
        
        Calendar calObj = Calendar.getInstance();
        calObj.setTimeInMillis(millis);
        calObj.add(Calendar.HOUR, 0);
        calObj.add(Calendar.MINUTE, 0);
        calObj.add(Calendar.SECOND, 0);
        
        int yearObj = calObj.get(Calendar.YEAR);
        int monthObj = calObj.get(Calendar.MONTH);
        int dayObj = calObj.get(Calendar.DAY_OF_MONTH);
        int wnyObj = calObj.get(Calendar.WEEK_OF_YEAR);

        if (yearObj == yearNow) {
        	if(monthNow == monthObj){
        		if (wnyNow  == wnyObj) 
        		{
        			if(dayNow == dayObj)
        				return context.getString(R.string.today);
        			else if((dayNow - dayObj)== 1)
        				return context.getString(R.string.yesterday); 
            				return context.getString(R.string.last_week);
        		}
        		else if((wnyNow - wnyObj) == 1)
      					return context.getString(R.string.last_week);
        		else if((wnyNow - wnyObj) == 2)
      					return context.getString(R.string.two_week_ago);
        		else if((wnyNow - wnyObj) == 3)
      					return context.getString(R.string.three_week_ago);
      				return context.getString(R.string.last_month);
        	}
        	else if((monthNow - monthObj) == 1)
        	{
        		return context.getString(R.string.last_month);
        	}
        	else
        	{
        		return context.getString(R.string.older);
        	}
        }
  
        return context.getString(R.string.older);
    }

    @Override
    public String formatLabel(Object value) {
        return value.toString();
    }
    
    @Override
    public Object computeSectionValue(Cursor cursor) {
        // A null timestamp goes into the older bucket.
        return cursor.isNull(columnIndex) ? context.getString(R.string.older) : formatRelativeDate(cursor.getLong(columnIndex));
    }
    
}

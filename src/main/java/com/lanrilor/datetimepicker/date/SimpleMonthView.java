/*
 * Draws one month as a grid: a title, a row of short weekday names, and the day numbers laid out
 * in weeks, with a circle behind the selected day and today's number in the highlight color.
 * setMonthParams fills in the month, year, week start and cell count from a map, and drawing and
 * measuring depend on it. onSizeChanged supplies the width that drawing and hit-testing divide by.
 * Taps and accessibility clicks both resolve to a day number and go to onDayClicked, and the inner
 * touch helper exposes each day as a virtual view whose id is its day of month.
 */
package com.lanrilor.datetimepicker.date;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.widget.ExploreByTouchHelper;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lanrilor.core.R;
import com.lanrilor.datetimepicker.Utils;

import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SimpleMonthView extends View {

    /**
     * These sizes are static, so every instance shares them, and each constructor overwrites them
     * from resources.
     */
    protected static int dayTextSize;
    protected static int monthTextSize;
    protected static int dayNameTextSize;
    protected static int headerOffset;
    protected static int selectedRadius;

    /**
     * Starting row height in pixels. The constructor replaces it with a height derived from
     * resources.
     */
    protected static int defaultHeight = 32;
    /**
     * Lower bound for a row height passed to setMonthParams.
     */
    protected static int minHeight = 10;
    /**
     * Pixels the first day row's baseline is lifted.
     */
    protected static int verticalOffset = 1;
    protected static float zeroValue = 0;

    /**
     * Horizontal inset on each side. It is 0 here, and every x computation subtracts it.
     */
    protected int padding = 0;
    protected int selectedPosition = -1;
    protected int highlightedDay = -1;
    protected int pendingDay = -1;
    protected int rowHeight = defaultHeight;
    protected int width;

    /**
     * setMonthParams recomputes these. todayNumber holds today's day of month when the shown month
     * is the current one, and -1 otherwise.
     */
    protected boolean hasToday = false;
    /**
     * -1 means no day is selected; otherwise this is a 1-based day of month.
     */
    protected int selectedDay = -1;
    protected int todayNumber = -1;
    /**
     * A Calendar.DAY_OF_WEEK value, where Sunday is 1, that begins each grid row.
     */
    protected int weekStart = 1;
    /**
     * Columns per row. numCells becomes the month's day count once setMonthParams runs.
     */
    protected int numDays = 7;
    protected int numCells = numDays;
    protected int dayOffsetX = -1;
    protected int dayOffsetY = -1;
    protected int primaryColor;
    protected int highlightColor;
    protected int dayNameColor;
    protected int headerColor;
    protected int month;
    protected int year;

    protected Paint monthTitlePaint;
    protected Paint headerPaint;
    protected Paint selectedCirclePaint;
    protected Paint dayNamePaint;
    protected Paint dayPaint;

    /**
     * monthCalendar holds day 1 of the shown month. onDraw uses todayCalendar only to get weekday
     * names.
     */
    private final Calendar todayCalendar;
    private final Calendar monthCalendar;

    private String dayNameFont;
    private String monthLabelFont;
    /**
     * Rows of day cells. It stays 6 until setMonthParams computes the real count, and onMeasure
     * uses it.
     */
    private int numWeeks = 6;
    /**
     * DAY_OF_WEEK of the month's first day, from 1 to 7.
     */
    private int firstDayOffset = 0;
    private OnDayClickListener dayClickListener;
    /**
     * formatter writes into stringBuilder, which onDraw clears before formatting each title.
     */
    private final StringBuilder stringBuilder;
    private final Formatter formatter;
    private final MonthViewTouchHelper touchHelper;
    /**
     * Set once the touch helper is installed. After that, setAccessibilityDelegate ignores outside
     * calls so the helper cannot be replaced.
     */
    private boolean delegateLocked;

    public SimpleMonthView(Context context) {
        super(context);

        final Resources res = context.getResources();

        this.todayCalendar = Calendar.getInstance();
        this.monthCalendar = Calendar.getInstance();

        dayNameFont = res.getString(R.string.default_sans_serif);
        monthLabelFont = res.getString(R.string.medium_sans_serif);
        primaryColor = res.getColor(R.color.blue_primary);
        highlightColor = res.getColor(R.color.clock_dark_blue);
        dayNameColor = res.getColor(R.color.calendar_day_title);
        headerColor = res.getColor(R.color.date_picker_header_dark);

        stringBuilder = new StringBuilder(50);
        formatter = new Formatter(stringBuilder, Locale.getDefault());

        dayTextSize = res.getDimensionPixelSize(R.dimen.calendar_day_size);
        monthTextSize = res.getDimensionPixelSize(R.dimen.calendar_month_label_size);
        dayNameTextSize = res.getDimensionPixelSize(R.dimen.calendar_day_title_size);
        headerOffset = res.getDimensionPixelOffset(R.dimen.calendar_year_header_height);
        selectedRadius = res.getDimensionPixelSize(R.dimen.calendar_selection_circle_radius);
        // Six rows share the picker height left after the header. For example, a 300 px picker
        // with a 60 px header gives 40 px rows.
        rowHeight = (res.getDimensionPixelOffset(R.dimen.calendar_picker_height) - headerOffset) / 6;   

        // ViewCompat installs the delegate through the overridden setAccessibilityDelegate, so
        // delegateLocked must still be false here and is set only afterwards.
        touchHelper = new MonthViewTouchHelper(this);
        ViewCompat.setAccessibilityDelegate(this, touchHelper);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        delegateLocked = true;

        monthTitlePaint = new Paint();
        monthTitlePaint.setFakeBoldText(true);
        monthTitlePaint.setAntiAlias(true);
        monthTitlePaint.setTextSize(monthTextSize);
        monthTitlePaint.setTypeface(Typeface.create(monthLabelFont, Typeface.BOLD));
        monthTitlePaint.setColor(primaryColor);
        monthTitlePaint.setTextAlign(Align.CENTER);
        monthTitlePaint.setStyle(Style.FILL);

        headerPaint = new Paint();
        headerPaint.setFakeBoldText(true);
        headerPaint.setAntiAlias(true);
        headerPaint.setColor(headerColor);
        headerPaint.setTextAlign(Align.CENTER);
        headerPaint.setStyle(Style.FILL);

        selectedCirclePaint = new Paint();
        selectedCirclePaint.setFakeBoldText(true);
        selectedCirclePaint.setAntiAlias(true);
        selectedCirclePaint.setColor(highlightColor);
        selectedCirclePaint.setTextAlign(Align.CENTER);
        selectedCirclePaint.setStyle(Style.FILL);
        // An alpha of 60 out of 255 turns the selection circle into a faint tint of the highlight
        // color.
        selectedCirclePaint.setAlpha(60);

        dayNamePaint = new Paint();
        dayNamePaint.setAntiAlias(true);
        dayNamePaint.setTextSize(dayNameTextSize);
        dayNamePaint.setColor(primaryColor);
        dayNamePaint.setTypeface(Typeface.create(dayNameFont, Typeface.NORMAL));
        dayNamePaint.setStyle(Style.FILL);
        dayNamePaint.setTextAlign(Align.CENTER);
        dayNamePaint.setFakeBoldText(true);

        dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(dayTextSize);
        dayPaint.setStyle(Style.FILL);
        dayPaint.setTextAlign(Align.CENTER);
        dayPaint.setFakeBoldText(false);
    }

    /**
     * Notifies the listener with the shown year and month. It then sends a click accessibility
     * event for the day's virtual view, even when no listener is set.
     */
    private void onDayClicked(int day) {
        if(dayClickListener != null)
            dayClickListener.onDayClick(new SimpleMonthAdapter.CalendarDay(year, month, day));
        touchHelper.sendEventForVirtualView(day, AccessibilityEvent.TYPE_VIEW_CLICKED);
    }

    /**
     * Number of blank cells before day 1 in the first row, from 0 to 6. First day Tuesday (3) with
     * weekStart Monday (2) gives 1; first day Sunday (1) with weekStart Monday gives 1 + 7 - 2 =
     * 6.
     */
    private int getDayOffset() {
        return (firstDayOffset < weekStart ? (firstDayOffset + numDays) : firstDayOffset) - weekStart;
    }

    /**
     * The row is (y - header) / rowHeight and the column is x scaled into numDays slots. With
     * width 700, padding 0, header 60, rowHeight 40 and an offset of 2, the point (250, 130) is
     * row 1, column 2, which gives 1 + (2 - 2) + 7 = 8.
     */
    public final int getDayAtPoint(float x, float y) {
        int padding = this.padding;

        if((x < padding) || (x > this.width - this.padding))
            return -1;

        int yDay = (int) (y - headerOffset) / rowHeight;
        int day = 1 + ((int) ((x - padding) * numDays / (this.width - padding - this.padding)) - getDayOffset()) + yDay * numDays;

        // Leading blank cells give a day of 0 or less and trailing cells exceed numCells, so both
        // return -1.
        if((day <= 0) || (day > this.numCells))
            return -1;

        return day;
    }

    /**
     * After this, onMeasure reports the full six-row height until setMonthParams recomputes
     * numWeeks.
     */
    public final void resetRows() {
        numWeeks = 6;
        requestLayout();
    }

    public final void setOnDayClickListener(OnDayClickListener listener) {
        dayClickListener = listener;
    }

    /**
     * Reads "month" and "year", plus the optional "height", "selected_day" and "week_start". It
     * then recomputes the today marker, the first weekday, the cell count and the row count.
     */
    public final void setMonthParams(HashMap<String, Integer> params_hashmap) {
        if(!params_hashmap.containsKey("month") && !params_hashmap.containsKey("year"))
            throw new InvalidParameterException("You must specify the month and year for this view");
        // The parameter map is kept as the view's tag.
        setTag(params_hashmap);
        
        if(params_hashmap.containsKey("height")) {
            rowHeight = params_hashmap.get("height").intValue();
            if(rowHeight < minHeight)
                rowHeight = minHeight;
        }
        // Without this key, selectedDay keeps its previous value.
        if(params_hashmap.containsKey("selected_day"))
            selectedDay = ((Integer)params_hashmap.get("selected_day")).intValue();
        month = ((Integer)params_hashmap.get("month")).intValue();
        year = ((Integer)params_hashmap.get("year")).intValue();

        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        // These are reset before the scan, so a view reused for another month drops the old today
        // marker.
        hasToday = false;
        todayNumber = -1;

        // Moving to day 1 of the shown month lets DAY_OF_WEEK give the first day's weekday, and it
        // sets the instant that onDraw formats as the title.
        monthCalendar.set(Calendar.MONTH, month);
        monthCalendar.set(Calendar.YEAR, year);
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        firstDayOffset = monthCalendar.get(Calendar.DAY_OF_WEEK);

        // Without a week_start key, Calendar's first day of the week for the default locale is
        // used.
        if(params_hashmap.containsKey("week_start"))
            weekStart = ((Integer)params_hashmap.get("week_start")).intValue();
        else
            weekStart = monthCalendar.getFirstDayOfWeek();
        
        numCells = Utils.getDaysInMonth(month, year);
        // Time.month counts from 0, like Calendar.MONTH, so comparing it with month is direct.
        for(int p = 0; p < numCells; p++) {
            int j = p + 1;
            if((year == time.year) && (month == time.month) && (j == time.monthDay)) {
                hasToday = true;
                todayNumber = j;
            }
        }

        // Rows are the ceiling of (blank cells + days) / 7. An offset of 6 with 31 days gives 37
        // cells, which is 5 full rows plus a remainder of 2, so 6 rows. An offset of 0 with 28
        // days gives exactly 4.
        int dayOffset = getDayOffset();
        numWeeks = (dayOffset + numCells) / numDays + (0 >= 
                  ((dayOffset + numCells) % numDays) ? 0 : 1);
        // Day count and bounds changed, so the accessibility nodes are rebuilt.
        touchHelper.invalidateRoot();
    }

    /**
     * Returns false without acting when the day is outside this view's year, month or day count.
     * Otherwise it asks the node provider to give that day's virtual view accessibility focus.
     */
    public final boolean focusDay(SimpleMonthAdapter.CalendarDay day) {
        if((day.a != year) || (day.b != month) || (day.c > numCells))
            return false;
        touchHelper.getAccessibilityNodeProvider(this).performAction(day.c, AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        return true;
    }

    /**
     * A negative id, such as the helper's Integer.MIN_VALUE for no focus, gives null.
     */
    public final SimpleMonthAdapter.CalendarDay getAccessibilityFocusedDay() {
        int focusedDay = touchHelper.getFocusedVirtualView();
        if(focusedDay >= 0)
            return new SimpleMonthAdapter.CalendarDay(year, month, focusedDay);
        return null;
    }

    public final void clearAccessibilityFocus() {
        int focusedDay = touchHelper.getFocusedVirtualView();
        if(focusedDay != Integer.MIN_VALUE)
            touchHelper.getAccessibilityNodeProvider(this).performAction(focusedDay, AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
    }

    /**
     * Hover events go to the touch helper first so explore-by-touch can move between days. Events
     * it does not handle fall back to normal dispatch.
     */
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        if(touchHelper.dispatchHoverEvent(event))
            return true;
        return super.dispatchHoverEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The title's x is the center of the view width plus both paddings.
        int width = this.width + (2 * padding);

        int x = width / 2;
        // Places the title baseline in the header space above the weekday names, lowered by a
        // third of the month text size.
        int y = ((headerOffset - dayNameTextSize) / 2) + (monthTextSize / 3);

        // formatDateRange appends to this builder through formatter, so without clearing it the
        // title would carry earlier text.
        stringBuilder.setLength(0);
        long millis = monthCalendar.getTimeInMillis();

        // Start and end are the same instant, so a single date is formatted.
        canvas.drawText(DateUtils.formatDateRange(getContext(), formatter, millis, millis, 52, Time.getCurrentTimezone()).toString(), x, y, monthTitlePaint);

        y = headerOffset - (dayNameTextSize / 2);
        
        // Half a column width; cell centers sit at odd multiples of it. Width 700 with padding 0
        // gives 50, so the columns center at 50, 150, up to 650.
        int daySelectionDivisor = (this.width - (2 * padding)) / (2 * numDays);
        for(int day = 0; day < numDays; day++) {
            // With weekStart 2 (Monday), the columns get 2, 3, 4, 5, 6, 0, 1.
            int calendarDay = (day + weekStart) % numDays;
            int dayX = ((2 * day) + 1) * daySelectionDivisor + padding;
            // todayCalendar is moved to that weekday only to read its localized short name.
            todayCalendar.set(Calendar.DAY_OF_WEEK, calendarDay);
            canvas.drawText(todayCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).toUpperCase(Locale.getDefault()),
            		dayX, y, dayNamePaint);
        }

        // Centers the first day row vertically, then lifts it by verticalOffset.
        y = headerOffset + ((rowHeight + dayTextSize) / 2) - verticalOffset;
        daySelectionDivisor = (this.width - (2 * padding)) / (2 * numDays);
        // i is the column index. It starts after the blank leading cells.
        int i = getDayOffset();
        for(int day = 1; day <= numCells; day++) {
            int dayX = padding + ((1 + (2 * i)) * daySelectionDivisor);
            if(selectedDay == day)
                canvas.drawCircle(dayX, y - (dayTextSize / 3), selectedRadius, selectedCirclePaint);

            // dayPaint is shared across days, so its color is set for every day, not just today.
            if(hasToday && todayNumber == day)
                dayPaint.setColor(highlightColor);
            else
                dayPaint.setColor(primaryColor);

            canvas.drawText(String.format("%d", day), dayX, y, dayPaint);
            i++;
            // After the last column, the next day wraps to column 0 one row lower.
            if(i == numDays) {
                i = 0;
                y += rowHeight;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes straight from the parent's spec. Height is the header plus numWeeks rows, so
        // it changes with setMonthParams and resetRows.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight * numWeeks + headerOffset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // onDraw, getDayAtPoint and the node bounds all use this width, so the nodes are
        // invalidated to recompute their bounds.
        width = w;
        touchHelper.invalidateRoot();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Only ACTION_UP selects a day. Returning true for every event keeps the gesture's later
    	// events, including the up, coming to this view.
    	switch(event.getAction()) {
            case 1: // ACTION_UP
            	int day = getDayAtPoint(event.getX(), event.getY());
            	if(day >= 0)
            		onDayClicked(day);
            	break;
        }
        return true;
    }

    @Override
    public void setAccessibilityDelegate(AccessibilityDelegate delegate) {
        // Once the constructor has installed the touch helper, calls from outside are dropped.
        if(!delegateLocked) {
            super.setAccessibilityDelegate(delegate);
        }
    }

    /**
     * Receives the day that was tapped or clicked through accessibility, with this view's year and
     * month.
     */
    public static interface OnDayClickListener {
        void onDayClick(SimpleMonthAdapter.CalendarDay caldaday);
    }

    /**
     * Gives accessibility services a virtual view for each day, with its description, on-screen
     * bounds and a click action.
     */
    private class MonthViewTouchHelper extends ExploreByTouchHelper {
        /**
         * This Calendar and Rect are reused on every call.
         */
        private final Calendar calendar = Calendar.getInstance();
        private final Rect bounds = new Rect();

        public MonthViewTouchHelper(View view) {
            super(view);
        }

        /**
         * Formats the day as two-digit day, full month name and four-digit year. For the selected
         * day, the text is wrapped in the item_is_selected string.
         */
        private CharSequence getDayDescription(int day) {
            calendar.set(year, month, day);
            CharSequence charsequence = DateFormat.format("dd MMMM yyyy", calendar.getTimeInMillis());
            if(day == selectedDay)
                return getContext().getString(R.string.item_is_selected, charsequence);
            return charsequence;
        }

        protected int getVirtualViewAt(float x, float y) {
            int day = getDayAtPoint(x, y);
            // A miss maps to Integer.MIN_VALUE, which the helper treats as no virtual view.
            return day >= 0 ? day : Integer.MIN_VALUE;
        }

        /**
         * Lists days 1 to numCells in order; blank cells are not exposed.
         */
        protected void getVisibleVirtualViews(List<Integer> list) {
            int day = 1;
            while(day <= numCells) { 
                list.add(Integer.valueOf(day));
                day++;
            }
        }

        /**
         * Action 16 runs onDayClicked, just as a tap does. Any other action returns false, marking
         * it unhandled.
         */
        protected boolean onPerformActionForVirtualView(int day, int action, Bundle bundle) {
        	switch(action) {
	            default:
	            	return false;
	            case 16:
	            	onDayClicked(day);
            		return true;
        	}
        }

        /**
         * Events get the same description as the node, so announcements match what
         * explore-by-touch reads.
         */
        protected void onPopulateEventForVirtualView(int day, AccessibilityEvent accessibilityevent) {
            accessibilityevent.setContentDescription(getDayDescription(day));
        }

        /**
         * Repeats the grid math with whole-column widths. The locals rowWidth and rowHeight end up
         * holding the cell's left and top edges. With width 700, padding 0, header 60, rowHeight
         * 40 and offset 2, day 8 has index 9, row 1 and column 2, giving the rect (200, 100, 300,
         * 140).
         */
        protected void onPopulateNodeForVirtualView(int day, AccessibilityNodeInfoCompat info) {
            Rect rect = bounds;
            int rowWidth = padding;
            int rowHeight = SimpleMonthView.headerOffset;
            int height = SimpleMonthView.this.rowHeight;
            int width = (SimpleMonthView.this.width - (2 * padding)) / numDays;
            int dayOffset = getDayOffset();
            int index = day - 1 + dayOffset;
            int row = index / numDays;
            rowWidth = rowWidth + ((index % numDays) * width);
            rowHeight = rowHeight + (row * SimpleMonthView.this.rowHeight);
            rect.set(rowWidth, rowHeight, rowWidth + width, rowHeight + height);
            info.setContentDescription(getDayDescription(day));
            info.setBoundsInParent(bounds);
            info.addAction(AccessibilityNodeInfo.ACTION_CLICK);
            if(day == selectedDay)
                info.setSelected(true);
        }
    }
}

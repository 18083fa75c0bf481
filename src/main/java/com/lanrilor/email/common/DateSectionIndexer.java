/*
 * Buckets rows into relative date sections by comparing the column's millisecond timestamp with
 * the current time in the default calendar. The localized label is the section key itself, so all
 * rows sharing a label share one header.
 */
package com.lanrilor.email.common;

import android.content.Context;
import android.database.Cursor;

import com.lanrilor.email.Email;
import com.lanrilor.email.R;

import java.util.Calendar;

public class DateSectionIndexer extends BaseSectionIndexer {

	private Context context;
	
	public DateSectionIndexer(int columnIndex) {
		super(columnIndex);
		this.context = Email.getAppContext();
	}
	
	@Override
	public final int getSectionCount() {
		return sections.size();
	}
	
	@Override
	public final String getSectionTitle(Object sectionKey) {
		return sectionKey.toString();
	}

	@Override
	public final Object getSectionKey(Cursor cursor) {
		String date;

		// A null timestamp joins the older section, the same as anything from another year.
		if (cursor.isNull(columnIndex)) {
			return context.getString(R.string.older);
		}

		long dateInMs = cursor.getLong(columnIndex);

		Calendar today = Calendar.getInstance();
		today.add(Calendar.HOUR, 0);
		today.add(Calendar.MINUTE, 0);
		today.add(Calendar.SECOND, 0);

		int tYear = today.get(Calendar.YEAR);
		int tMonth = today.get(Calendar.MONTH);
		int tDay = today.get(Calendar.DAY_OF_MONTH);
		int tWeek = today.get(Calendar.WEEK_OF_YEAR);

		Calendar messageDate = Calendar.getInstance();
		messageDate.setTimeInMillis(dateInMs);
		messageDate.add(Calendar.HOUR, 0);
		messageDate.add(Calendar.MINUTE, 0);
		messageDate.add(Calendar.SECOND, 0);

		int mesYear = messageDate.get(Calendar.YEAR);
		int mesMonth = messageDate.get(Calendar.MONTH);
		int mesDay = messageDate.get(Calendar.DAY_OF_MONTH);
		int mesWeek = messageDate.get(Calendar.WEEK_OF_YEAR);

		// Checks narrow from year to month to week to day. Within the same month, a week
		// difference of 1 still counts as earlier this week, 2 as last week and 3 as two weeks
		// ago; with the current week at 12, a message in week 10 is last week. Any other
		// difference, including negative ones for future dates, falls to earlier this month. The
		// previous month of the same year also maps there, and everything else is older.
		if (tYear == mesYear) {
			if (tMonth == mesMonth) {
				if (tWeek == mesWeek) {
					if (tDay == mesDay) {
						date = context.getString(R.string.today);
					} else if (tDay - mesDay == 1) {
						date = context.getString(R.string.yesterday);
					} else {
						date = context.getString(R.string.earlier_this_week);
					}
				} else if (tWeek - mesWeek == 1) {
					date = context.getString(R.string.earlier_this_week);
				} else if (tWeek - mesWeek == 2) {
					date = context.getString(R.string.last_week);
				} else if (tWeek - mesWeek == 3) {
					date = context.getString(R.string.two_weeks_ago);
				} else {
					date = context.getString(R.string.earlier_this_month);
				}
			} else if (tMonth - mesMonth == 1) {
				date = context.getString(R.string.earlier_this_month);
			} else {
				date = context.getString(R.string.older);
			}
		} else {
			date = context.getString(R.string.older);
		}

		return date;
	}
}

/*
 * Groups rows into six size bands by an int read from the column, with each band's localized label
 * as its section key.
 */
package com.lanrilor.email.common;

import android.content.Context;
import android.database.Cursor;

import com.lanrilor.email.Email;
import com.lanrilor.email.R;

public class SizeSectionIndexer extends BaseSectionIndexer {

	private Context context;
	
	public SizeSectionIndexer(int columnIndex) {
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
		int messageSize = cursor.getInt(this.columnIndex);
		
		// Upper bounds are exclusive: 200 KiB, 4000 KiB, then 8, 24 and 64 MiB. A value of
		// 5,000,000 is past 4,096,000 but under 8,388,608, so it is large.
		if (messageSize < 200 * 1024) {
			return context.getString(R.string.small);
		} else if (messageSize < 4000 * 1024) {
			return context.getString(R.string.medium);
		} else if (messageSize < 8 * 1024 * 1024) {
			return context.getString(R.string.large);
		} else if (messageSize < 24 * 1024 * 1024) {
			return context.getString(R.string.extra_large);
		} else if (messageSize < 64 * 1024 * 1024) {
			return context.getString(R.string.jumbo);
		} else {
			return context.getString(R.string.and_greater);
		}
	}
}

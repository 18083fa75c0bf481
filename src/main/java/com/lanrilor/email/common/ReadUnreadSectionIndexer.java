/*
 * Splits rows into read and unread sections by an integer column, with the localized label as the
 * key.
 */
package com.lanrilor.email.common;

import android.content.Context;
import android.database.Cursor;

import com.lanrilor.email.Email;
import com.lanrilor.email.R;

public class ReadUnreadSectionIndexer extends BaseSectionIndexer {

	private Context context;
	
	public ReadUnreadSectionIndexer(int columnIndex) {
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
		// Only exactly 1 counts as read; 0 or any other value is unread.
		boolean read = cursor.getInt(columnIndex) == 1;
		return read ? context.getString(R.string.read) : context.getString(R.string.unread);
	}
}

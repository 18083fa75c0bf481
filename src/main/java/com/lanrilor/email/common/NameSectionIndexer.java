/*
 * Groups rows by the column's raw string, and each distinct value becomes a header on its first
 * appearance. A null value gets the platform's unknown name as its title.
 */
package com.lanrilor.email.common;

import android.database.Cursor;

public class NameSectionIndexer extends BaseSectionIndexer {

	public NameSectionIndexer(int columnIndex) {
		super(columnIndex);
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
		return cursor.getString(this.columnIndex);
	}
}

/*
 * A CursorWrapper that forwards cursor calls to the wrapped cursor and keeps the SearchQuery given
 * at construction.
 */
package com.lanrilor.search;

import android.database.Cursor;
import android.database.CursorWrapper;

public class SearchCursor extends CursorWrapper {
	private SearchQuery query;

	public SearchCursor(Cursor cursor, SearchQuery query) {
		super(cursor);
		this.query = query;
	}

	public final SearchQuery getQuery() {
		return query;
	}
}

/*
 * A callback that receives search result cursors from AWSearchManager.deliverResults.
 */
package com.lanrilor.search;

import android.database.Cursor;

public interface SearchResultListener {

	public abstract void onSearchResult(Cursor results);

}

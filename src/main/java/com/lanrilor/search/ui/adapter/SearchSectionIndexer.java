package com.lanrilor.search.ui.adapter;

import android.database.Cursor;

/**
 * Groups the search results in the list view into sections by the app name column.
 * It uses the parent class's functionalities so we can divide our rows to  smaller sections.
 *
 */
public class SearchSectionIndexer extends BaseSectionIndexer {

    public SearchSectionIndexer(int size) {
        super(size);
    }

    @Override
    public final int getSectionCount() {
        return sectionStarts.size();
    }

    @Override
    public final String getSectionTitle(Object key) {
        return key.toString();
    }

    @Override
    public final Object extractKey(Cursor cursor) {
        // Column 8 is "app_name".
        return cursor.getString(8);
    }
}

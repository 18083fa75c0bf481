/*
 * Interleaves header rows with cursor rows. The indexer maps each section's first row to an
 * adapter position, and every position-based method converts between adapter and cursor positions
 * through it. View type 0 is a header and type 1 a cursor row; headers are inflated fresh each
 * time and are not enabled. Sections are rebuilt whenever a new cursor arrives. With no indexer it
 * behaves as a plain CursorAdapter.
 */
package com.lanrilor.email.common;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.lanrilor.email.R;

/**
 * CursorAdapter with support for header views.
 */
public abstract class BaseSectionCursorAdapter extends CursorAdapter {

	private Context context;
	private BaseSectionIndexer indexer;

	public BaseSectionCursorAdapter(Context context, Cursor c, BaseSectionIndexer indexer) {
	    // Flags 0 registers no automatic requery or content observer.
	    super(context, c, 0);
	    this.context = context;
            this.indexer = indexer;

	    if (null != this.indexer && c != null) {
	        indexer.buildSections(c);
	    }
	}

    private View createSectionHeader(Object key, ViewGroup parent) {
    	TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.header_item_view, parent, false);
        tv.setText(key != null ? key.toString() : "");

        return tv;
    }

    /**
     * Invalidates only when the new indexer differs by equals. Passing null throws
     * NullPointerException.
     */
    public final void setIndexer(BaseSectionIndexer indexer) {
        if (!indexer.equals(this.indexer)) {
            this.indexer = indexer;
            notifyDataSetInvalidated();
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    @Override
    public int getCount() {
    	return indexer != null ? super.getCount() + indexer.getSectionCount() : super.getCount();
    }

    @Override
    public Object getItem(int position) {
    	if (getItemViewType(position) == 1 && indexer != null) {
			position = indexer.toCursorPosition(position);
		}
    	return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        if (getItemViewType(position) == 1 && indexer != null) {
            position = indexer.toCursorPosition(position);
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
    	// A header position is one that adjustForHeader shifts. With headers at 0 and 3, positions
    	// 0 and 3 return 0 and all others return 1.
    	return indexer != null && position != indexer.adjustForHeader(position) ? 0 : 1;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (getItemViewType(position) == 1) {
			// getItem converts to a cursor position and returns the moved cursor. It returns null
			// when there is no valid cursor, and then a header is shown instead.
			Cursor cursor = (Cursor) getItem(position);

			if(indexer != null) {
				if (cursor == null) {
					view = createSectionHeader(indexer.getSectionHeader(position), parent);
					return view;
				}

				// Converted again because the local variable still holds the adapter position.
				// Adapter position 4, with headers at 0 and 3, is cursor row 2.
				position = indexer.toCursorPosition(position);
				cursor.moveToPosition(position);
			}

			view = super.getView(position, convertView, parent);
		} else {
			view = indexer != null ? createSectionHeader(indexer.getSectionHeader(position), parent) : convertView;
		}

		return view;
	}

    @Override
    public int getViewTypeCount() {
    	return 2;
    }

    @Override
    public boolean isEnabled(int position) {
    	return getItemViewType(position) == 1;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Sections are rebuilt before delegating, so getCount already includes them when the base
        // class notifies observers.
        if (indexer != null && cursor != null) {
            indexer.buildSections(cursor);
        }
        return super.swapCursor(cursor);
    }
}

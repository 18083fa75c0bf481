/*
 * Interleaves section header rows with the rows of a Cursor in one list. A SectionProvider maps
 * list positions to header labels and cursor positions. The adapter rebuilds the provider's
 * headers whenever it receives a new cursor, reports cursor rows as view type 1 and headers as
 * type 0, and draws headers with the list_section_view layout.
 */
package com.lanrilor.email.section;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.lanrilor.email.R;

public abstract class BaseSectionAdapter extends CursorAdapter {
    
    private SectionProvider sections;
    private Context context;

    public BaseSectionAdapter(Context context, Cursor cursor, SectionProvider sections) {
        // Flags 0 register neither auto-requery nor a content observer, so new data arrives only
        // through swapCursor.
        super(context, cursor, 0);
        this.context = context;
        this.sections = sections;
        if(sections != null && cursor != null && !cursor.isClosed()) {
        	sections.updateFromCursor(cursor);
        }
    }
    
    public View createSectionView(Object label, View convertView, ViewGroup parent) {
        TextView textView = (TextView) LayoutInflater.from(context).inflate(
                R.layout.list_section_view, parent, false);
        textView.setText(label != null ? label.toString() : "");
        return textView;
    }
    
    /**
     * The argument must be non-null because equals is called on it. The list is invalidated only
     * when the provider actually changes.
     */
    public void setSections(SectionProvider sections) {
        if (!sections.equals(this.sections)) {
            this.sections = sections;
            notifyDataSetInvalidated();
        }
    }
    
    @Override
    public int getCount() {
        // Example: 3 cursor rows under 2 headers give a count of 5.
        return sections != null ? super.getCount() + sections.getSectionCount() : super.getCount();
    }
    
    @Override
    public Object getItem(int position) {
        // Data rows are translated to their cursor position before delegating; header positions
        // are passed through unchanged.
        return getItemViewType(position) == 1 && sections != null ? 
        		super.getItem(sections.toCursorPosition(position)) : 
        			super.getItem(position);
    }
    
    @Override
    public long getItemId(int position) {
        return getItemViewType(position) == 1 && sections != null ? 
        		super.getItemId(sections.toCursorPosition(position)) : 
        			super.getItemId(position);
    }
    
    @Override
    public int getItemViewType(int position) {
        // At a header key, offsetForSection returns position + 1, which makes the position type 0.
        // Every other position, and every position when there is no provider, is type 1.
        return sections != null && position != sections.offsetForSection(position) ? 0 : 1;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
        	Cursor cursor = (Cursor) getItem(position);
        	
            if (sections != null) {
            	// When the cursor is unavailable, getItem returns null and a label view is drawn
            	// instead. For a non-header position that label is the platform unknownName
            	// string.
            	if(cursor == null) {
					convertView = createSectionView(sections.getSectionLabel(position),
							convertView, parent);
					
			    return convertView;
            	}
            	
                int cursorPos = sections.toCursorPosition(position);
                cursor.moveToPosition(cursorPos);
                // The cursor position replaces the list position because CursorAdapter.getView
                // moves the cursor to the position it is given.
                position = cursorPos;
            }
            convertView = super.getView(position, convertView, parent);
        } else if (sections != null) {
            convertView = createSectionView(sections.getSectionLabel(position),
                    convertView, parent);
        }
        return convertView;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) == 1;
    }
    
    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Headers are rebuilt before the cursor reaches the base class. With no provider, or a
        // null or closed cursor, an error is logged and the old header map stays.
        if (sections != null && cursor != null && !cursor.isClosed()) {
            sections.updateFromCursor(cursor);
        } else {
        	Log.e("BaseSectionAdapter", "Swap cursor error : " + sections + "  " + 
        		((cursor != null) ? cursor.isClosed() : null));
        }
        return super.swapCursor(cursor);
    } 
    
}

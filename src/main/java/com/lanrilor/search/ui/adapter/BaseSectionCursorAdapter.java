package com.lanrilor.search.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.lanrilor.core.R;

/**
 * A Cursor Adapter that handles sections, (headers between the contents of a {@link Cursor}).<br>
 * {@link BaseSectionCursorAdapter} expects a {@link BaseSectionIndexer} to build sections.<br>
 * Subclasses implement newView() and bindView() for the row views.
 * 
 */
public abstract class BaseSectionCursorAdapter extends CursorAdapter
{
    /** Sub-View-Type for section header. */
    private static final int TYPE_SECTION_HEADER = 0;

    /** Sub-View-Type for Row. */
    private static final int TYPE_ROW            = 1;

    /** We are only considering two view types in our class, normal Cursor rows, section headers. */
    private static final int VIEW_TYPE_COUNT     = 2;

    /** Helper member to find sections. */
    private BaseSectionIndexer indexer;

    /** Context. */
    private Context            context           = null;

    private Cursor             currentCursor     = null;

    /**
     * Creates a new SectionedCursorAdapter.
     * 
     * @param aContext Context for the adapter
     * @param aCursor Cursor for the adapter
     * @param aIndexer Indexer to create sections.
     */
    public BaseSectionCursorAdapter(Context aContext, Cursor aCursor, BaseSectionIndexer aIndexer)
    {
        super(aContext, aCursor, 0);
        context = aContext;
        indexer = aIndexer;
        if (indexer != null && aCursor != null)
        {
            // Without an initial cursor no index exists until swapCursor supplies one.
            indexer.buildIndex(aCursor);
        }
    }

    /**
     * Creates a View that represents a header.
     * 
     * @param res the header caption
     * @param parent the view group which is creating the view we're returning.
     * @return View A View representing a header.
     */
    private View createSectionView(Object res, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View sectionView = inflater.inflate(R.layout.search_section_header, parent, false);
        TextView t = (TextView) sectionView;
        // A null caption shows as an empty header rather than failing.
        t.setText(null != res ? res.toString() : "");
        return sectionView;
    }

    @Override
    public void changeCursor(Cursor cursor)
    {
        // Unlike swapCursor, this closes the cursor being replaced, so callers must not keep using
        // it.
        Cursor old = swapCursor(cursor);
        if (null != old)
        {
            old.close();
        }
    }

    @Override
    public int getCount()
    {
        // Each section adds one header row to the list, so the list is longer than the cursor by
        // the section count.
        return (indexer != null) ? super.getCount() + indexer.getSectionCount() : super.getCount();
    }

    @Override
    public Object getItem(int position)
    {
        return (getItemViewType(position) == TYPE_ROW && null != indexer) ? super
                .getItem(indexer.toCursorPosition(position)) : super.getItem(position);
    }

    @Override
    public long getItemId(int position)
    {
        return (getItemViewType(position) == TYPE_ROW && null != indexer) ? super
                .getItemId(indexer.toCursorPosition(position)) : super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        // A position is a header exactly when a section starts there; adjustPosition only changes
        // such positions.
        return null != indexer ? (position == indexer.adjustPosition(position) ? TYPE_ROW
                : TYPE_SECTION_HEADER) : TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View result = convertView;
        if (getItemViewType(position) == TYPE_ROW)
        {
            Cursor item = (Cursor) getItem(position);
            if (null != indexer)
            {
                if (null == item)
                {
                    // No row data, show a section header instead.

                    result = createSectionView(indexer.getSectionLabel(position), parent);
                }
                else
                {
                    // Maps the list position back to the cursor row by subtracting the headers
                    // before it, so the cursor is moved to the data row rather than the list slot.
                    position = indexer.toCursorPosition(position);
                    item.moveToPosition(position);
                    // Data row.

                    result = super.getView(position, convertView, parent);
                }
            }
            else
            {
                result = super.getView(position, convertView, parent);
            }
        }
        else if (null != indexer)
        {
            result = createSectionView(indexer.getSectionLabel(position), parent);
        }
        return result;
    }

    @Override
    public int getViewTypeCount()
    {
        // Headers and rows use different layouts, so recycled views are kept apart by type.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Headers cannot be clicked or selected; only data rows are enabled.
        return getItemViewType(position) == TYPE_ROW;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor)
    {
        // The index must match the cursor before getCount and getItemViewType run again, so it is
        // rebuilt before the swap.
        if (null != indexer && null != newCursor)
        {
            // Rebuild section information for the new cursor.
            indexer.buildIndex(newCursor);
        }
        return super.swapCursor(newCursor);
    }
}

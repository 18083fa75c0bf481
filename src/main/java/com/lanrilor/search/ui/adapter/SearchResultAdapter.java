/*
 * Shows search results as a sectioned, animated list on top of BaseSectionCursorAdapter, which
 * maps list positions to cursor rows and inserts the section headers. newView inflates each row
 * and slides it in, and bindView fills that row from the cursor. setSearchCursor is the entry
 * point for new results: while the query stays the same, each batch is appended behind the rows
 * already shown, and a new query replaces them. The current query is the state shared across
 * calls.
 */
package com.lanrilor.search.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lanrilor.core.R;
import com.lanrilor.search.SearchCursor;
import com.lanrilor.search.SearchQuery;
import com.lanrilor.search.ui.SearchResultFragment;

/**
 * Custom Adapter for search results.
 * 
 */
public class SearchResultAdapter extends BaseSectionCursorAdapter
{
    /** Fragment showing the results. */
    private SearchResultFragment fragment;
    
    /** Position of the last created row view, used to pick the slide direction of its animation. */
    private int                  lastPosition  = -1;
    
    /** Checked states by position. */
    private SparseBooleanArray   checkedStates;
    
    /** The context for use. */
    private Context              context;
    
    /** Layout inflater. */
    private LayoutInflater       inflater;
    
    /** Current query of this cursor. */
    private SearchQuery          query;
    
    public SearchResultAdapter(SearchResultFragment fragment, Context context, final Cursor cursor, BaseSectionIndexer indexer)
    {
        // The base constructor builds the section index at once when both the indexer and the
        // cursor are non-null.
        super(context, cursor, indexer);
        this.fragment = fragment;
        checkedStates = new SparseBooleanArray();
        
        this.context = context;
        // Cached once so that newView does not look up an inflater for every row.
        inflater = LayoutInflater.from(this.context);
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        
        TextView title = (TextView) view.findViewById(R.id.search_result_title);
        TextView subTitle = (TextView) view.findViewById(R.id.search_result_subtitle);
        TextView relativeDate = (TextView) view.findViewById(R.id.search_result_date);
        TextView path = (TextView) view.findViewById(R.id.search_result_path);
        TextView size = (TextView) view.findViewById(R.id.search_result_size);
        TextView extra = (TextView) view.findViewById(R.id.search_result_extra);
        
        // Indices 1 to 6 line up with title, subtitle, date, id_path, extra and sized in
        // SearchUtility.SEARCH_COLUMNS.
        title.setText(cursor.getString(1));
        subTitle.setText(cursor.getString(2));
        // Column 3 is read as epoch milliseconds and shown relative to now, for example "5 minutes
        // ago".
        relativeDate.setText(DateUtils.getRelativeTimeSpanString(context, (cursor.getLong(3))).toString());
        String pathString = cursor.getString(4);
        
        // Optional fields are hidden when null or empty, so a recycled row never shows a blank
        // line in their place.
        path.setVisibility(TextUtils.isEmpty(pathString) ? View.GONE : View.VISIBLE);
        path.setText(pathString);
        
        String sizeString = cursor.getString(6);
        size.setVisibility(TextUtils.isEmpty(sizeString) ? View.GONE : View.VISIBLE);
        size.setText(sizeString);
        
        String extraString = cursor.getString(5);
        extra.setVisibility(TextUtils.isEmpty(extraString) ? View.GONE : View.VISIBLE);
        extra.setText(extraString);
        
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // The base getView has already moved the cursor to the mapped cursor row, so this is a
        // data index that excludes headers.
        int position = cursor.getPosition();
        
        View view = inflater.inflate(R.layout.search_result_item, parent, false);
        AnimationSet aniSet = new AnimationSet(true);
        // Rows past the last one created start 100 px below and move up; rows before it start 100
        // px above. With lastPosition at -1, row 0 comes from below.
        TranslateAnimation moveY = new TranslateAnimation(0, 0, position > lastPosition ? 100 : -100, 0);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        aniSet.addAnimation(moveY);
        aniSet.addAnimation(fadeIn);
        aniSet.setDuration(700);
        view.startAnimation(aniSet);
        
        lastPosition = position;
        return view;
    }
    
    /**
     * Swaps in a new search {@link Cursor}, appending it to the current one while the query is unchanged.
     * 
     * @param cursor {@link Cursor} which is fresh.
     */
    public final void setSearchCursor(Cursor cursor)
    {
        Cursor oldCursor = getCursor();
        
        Cursor newCursor = null;
        // The argument must be a non-null SearchCursor, because its query decides between
        // appending and replacing.
        SearchCursor searchCursor = (SearchCursor) cursor;
        if (query == null)
        {
            query = searchCursor.getQuery();
        }
        if (oldCursor != null && query.equals(searchCursor.getQuery()))
        {
            // The old rows come first, then the new ones, and swapCursor rebuilds the section
            // index over the merged rows.
            newCursor = new MergeCursor(new Cursor[] { oldCursor, cursor });
        }
        else
        {
            query = searchCursor.getQuery();
            newCursor = cursor;
            
        }
        // swapCursor is used instead of changeCursor so the old cursor stays open, since the
        // MergeCursor still reads from it.
        swapCursor(newCursor);
        notifyDataSetChanged();
    }
    
}

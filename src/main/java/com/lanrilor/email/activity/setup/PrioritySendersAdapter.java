/*
 * Section list adapter that shows senders from a content query, one row per cursor row. The
 * friendly name is highlighted wherever it contains the current search term. createLoader builds
 * the cursor loader and also records the query, which bindView reads on every bind. A separate
 * sparse array records selected list positions; it holds only true entries, so its size is the
 * selection count, and changing one selection calls notifyDataSetChanged.
 */
package com.lanrilor.email.activity.setup;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilor.email.R;
import com.lanrilor.email.attachment.AttachmentQuery;
import com.lanrilor.email.section.BaseSectionAdapter;
import com.lanrilor.email.widget.InboxTextView;
import com.lanrilor.emailcommon.mail.Address;
import com.lanrilor.emailcommon.provider.EmailContent;

public class PrioritySendersAdapter extends BaseSectionAdapter
{

    private Context context;

    private LayoutInflater inflater;

    /**
     * Holds only selected positions. setItemSelected deletes the key on false, so no key ever maps
     * to false.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();
    
    /**
     * Set by createLoader. While it is null or not searching, names are shown without
     * highlighting.
     */
    private AttachmentQuery highlightTerm;

    public PrioritySendersAdapter(Context context, Cursor c)
    {
        super(context,c, null);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns null for null input and a plain span when no search is active. Otherwise it marks
     * every non-overlapping, case-insensitive match. Example: with str "Ann Anders" and query
     * "an", matches at 0 and 4 give spans [0,2) and [4,6), and the search from 6 then finds
     * nothing.
     */
    private SpannableString highlightMatches(String str)
    {
        String constraint;

        if (str == null){
            return null;
        }

        if (null != highlightTerm && highlightTerm.searching)
        {
            constraint = highlightTerm.query.toLowerCase();
        } else {
            return new SpannableString(str);
        }



        int start = 0;

        SpannableString span = new SpannableString(str);

        // an empty term matches everywhere and would never advance
        if (constraint.isEmpty())
        {
            return span;
        }

        // The text and the term are both lowercased so matching ignores case, while the spans are
        // applied to the original string.
        String workingStr = str.toLowerCase();
        int indexOf = workingStr.indexOf(constraint, start);

        while (indexOf >= 0)
        {
            // Each match needs a new span object, because setting the same span again would move
            // it rather than add another range.
            final BackgroundColorSpan highlightSpan = new BackgroundColorSpan(0xFFFFFF00);

            // Moving past the whole match keeps matches from overlapping: "aaa" searched for "aa"
            // marks only [0,2).
            start = indexOf + constraint.length();
            span.setSpan(highlightSpan, indexOf, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), indexOf, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            indexOf = workingStr.indexOf(constraint, start);
        }

        return span;
    }


    public PrioritySendersLoader createLoader(Context context, AttachmentQuery query)
    {
        this.highlightTerm = query;
        return new PrioritySendersLoader(context, query);
    }

    public void clearSelection()
    {
        // Swaps in an empty array instead of clearing the old one, so a reference taken earlier
        // from getSelectedPositions keeps the old selection. It does not call
        // notifyDataSetChanged.
        selectedPositions = new SparseBooleanArray();
    }

    public void toggleSelection(int position)
    {
        // An unset position reads as false, so toggling position 3 with nothing selected stores 3
        // as selected.
        setItemSelected(position, !selectedPositions.get(position));
    }

    public void setItemSelected(int position, boolean value)
    {
        if (value){
            selectedPositions.put(position, value);
        }else{
            selectedPositions.delete(position);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount()
    {
        return selectedPositions.size();
    }

    /**
     * Loads rows of the ContentUris2 table with its standard projection. It passes no selection,
     * arguments or sort order, so the rows are not filtered by the search query.
     */
    static class PrioritySendersLoader extends CursorLoader
    {
        private AttachmentQuery highlight = null;
        public PrioritySendersLoader(Context context, AttachmentQuery query)
        {
            super(context,
                    EmailContent.ContentUris2.CONTENT_URI,
                    EmailContent.ContentUris2.CONTENT_PROJECTION,
                    null,
                    null,
                    null
            );
            highlight = query;
        }

        @Override
        public Cursor loadInBackground()
        {
            Cursor cursor = super.loadInBackground();
            return cursor;
        }

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        InboxTextView friendlyName = (InboxTextView) view.findViewById(R.id.friendly_name_textview);
        InboxTextView emailId = (InboxTextView) view.findViewById(R.id.emailid_textview);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the emailfrom
        // column.
        String fromAddress = cursor.getString(cursor.getColumnIndexOrThrow("emailfrom"));

        // getting the friendly name and emailaddress out
        Address fromAddressObject = Address.parse(fromAddress);

        // Only the friendly name gets highlight spans; the address below is set as plain text.
        friendlyName.setText(highlightMatches(Address.getFriendlyName(fromAddressObject)));

        // The address comes from a separate parseFirst call on the raw column value.
        emailId.setText(Address.parseFirst(fromAddress).getAddress());

        view.setSelected(true);
    }

    public SparseBooleanArray getSelectedPositions()
    {
        return selectedPositions;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup)
    {
        // attachToRoot is false, so the parent supplies layout params but the list adds the view
        // itself.
        return inflater.inflate(R.layout.priority_senders_list_item_entry, viewGroup, false);
    }


}

/*
 * Backs a sectioned list of email attachments. AttachmentLoader queries the attachment content
 * provider for the PROJECTION columns, sorted and optionally filtered by an AttachmentQuery. The
 * adapter binds each cursor row to a list item showing the name, date, size, sender and an app
 * icon. createLoader records the same AttachmentQuery the loader uses, so bindView can highlight
 * the search text in file names. A separate set of selected list positions is kept alongside the
 * cursor, and each change to it triggers a redraw.
 */
package com.lanrilor.email.attachment;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.email.Email;
import com.lanrilor.email.R;
import com.lanrilor.email.activity.ErrorDialogs;
import com.lanrilor.email.section.BaseSectionAdapter;
import com.lanrilor.email.section.SectionProvider;
import com.lanrilor.emailcommon.internet.MimeUtility;
import com.lanrilor.emailcommon.provider.EmailContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class AttachmentListAdapter extends BaseSectionAdapter {
    /**
     * Column order is relied on by bindView, which reads by index (1 name, 2 size, 3 date, 4
     * sender), so reordering here needs the same change there.
     */
    public static final String[] PROJECTION = new String[] {
            "_id",          // 0
            "fileName",     // 1
            "size",         // 2
            "saveDate",     // 3
            "senderName",   // 4
            "mimeType"      // 5

    };
    private Context context2;
    /**
     * Holds only selected positions, as true entries, so its size is the selection count; keys are
     * list positions, not row ids.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();
    private LayoutInflater inflater;
    /**
     * Set by createLoader and null until then; while it is null, highlighting is off.
     */
    private AttachmentQuery filter;

    public AttachmentListAdapter(Context context, Cursor c, SectionProvider sectionProvider) {
        super(context, c, sectionProvider);
        context2 = context;
        inflater = LayoutInflater.from(context2);
    }

    /**
     * Going through here rather than building the loader directly makes the adapter highlight with
     * the same query the loader filters on.
     */
    public AttachmentLoader createLoader(Context context, AttachmentQuery query) {
        filter = query;
        return new AttachmentLoader(context, query);
    }

    /**
     * Replaces the set without calling notifyDataSetChanged, so visible rows show the change only
     * on the next refresh.
     */
    public void clearSelection() {
        selectedPositions = new SparseBooleanArray();
    }

    public void toggleSelection(int position) {
        setItemSelected(position, !selectedPositions.get(position));
    }
    
    /**
     * Deselecting removes the entry instead of storing false, which keeps getSelectedCount equal
     * to the number of selected rows.
     */
    public void setItemSelected(int position, boolean isSelected){
    	if (isSelected) {
            selectedPositions.put(position,isSelected);
        } else {
            selectedPositions.delete(position);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView attachmentTextView = (TextView) view.findViewById(R.id.attachment_title_textview);
        TextView dateTextView = (TextView) view.findViewById(R.id.date_textview);
        TextView sizeTextView = (TextView) view.findViewById(R.id.size_textview);
        TextView senderNameTextView = (TextView) view.findViewById(R.id.sender_name_textview);
        ImageView imageView = (ImageView) view.findViewById(R.id.app_image_icon);
        String attachmentFileName = cursor.getString(1);
        attachmentTextView.setText(highlightText(attachmentFileName));
        // A null saveDate shows as blank; otherwise the epoch-millisecond value is formatted as
        // year/abbreviated month/day followed by a trailing space.
        String formattedDate = cursor.isNull(3) ? "" :
                (new SimpleDateFormat("yyyy"+ "/"+"MMM" + "/"+"dd" + " ")
                        .format(new Date(cursor.getLong(3))));
        dateTextView.setText(formattedDate);
        // Size is read as an int and turned into display text by ErrorDialogs.formatSize.
        sizeTextView.setText(ErrorDialogs.formatSize(Email.getAppContext(), cursor.getInt(2)));
        senderNameTextView.setText(cursor.getString(4));
        imageView.setImageDrawable(getFileIcon(attachmentFileName));
    }

    public SparseBooleanArray getSelectedPositions() {
        return selectedPositions;
    }

    private SpannableString highlightText(String attachmentFileName) {
        // With no search, or with an empty query, the name is returned unstyled; the empty case
        // matters because the loop below advances by the query length.
        if (filter == null || !filter.searching || TextUtils.isEmpty(filter.query)) {
            return new SpannableString(attachmentFileName);
        }
        SpannableString spannableString;
        String query = filter.query.toLowerCase();
        int start = 0;
        spannableString = new SpannableString(attachmentFileName);
        while (true) {
            // Matching is case-insensitive because both sides are lowercased. Example: name
            // Report.pdf and query re become report.pdf and re; the match at 0 styles 0..2, and
            // the next search from 2 finds nothing, so the loop ends.
            int end = attachmentFileName.toLowerCase().indexOf(query, start);
            BackgroundColorSpan bgSpan = new BackgroundColorSpan(Color.YELLOW);
            if (end >= 0) {
                start = end + query.length();
                spannableString.setSpan(bgSpan, end, start,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), end, start,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }
        return spannableString;
    }

    /**
     * Resolves an icon by asking the package manager which activities accept a VIEW intent for the
     * MIME type inferred from the file name. A null name, or no matching activity, falls back to
     * the unknow_application drawable.
     */
    private Drawable getFileIcon(String fileName) {
        if (fileName != null) {
            String fileType = MimeUtility.inferMimeType(fileName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The data URI has the file scheme with empty parts, so the match turns on the MIME
            // type.
            intent.setDataAndType(Uri.fromParts("file", "", null), fileType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            PackageManager pm = context2.getPackageManager();
            // icon of the first app that can view this type
            Iterator<ResolveInfo> iterator =
                    pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
            if (iterator.hasNext()) {
                return iterator.next().loadIcon(pm);
            }
        }
        return context2.getResources().getDrawable(R.drawable.unknow_application);
    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // attachToRoot is false because the list attaches the returned row itself.
        return inflater.inflate(R.layout.list_item_enty, viewGroup, false);
    }

    /**
     * Loads attachment rows for the list. The sort order comes from the query at construction,
     * while the selection is rebuilt on each background load from the query's current searching
     * flag and text.
     */
    public static class AttachmentLoader extends CursorLoader {
        private AttachmentQuery filter;
        public AttachmentLoader(Context context, AttachmentQuery filter) {
            super(context, EmailContent.Attachment.CONTENT_URI, AttachmentListAdapter.PROJECTION, null,
                    null, filter.sortColumn+" "+filter.getSortDirection());
            this.filter = filter;
        }
        @Override
        public Cursor loadInBackground() {
            StringBuilder stringBuilder = new StringBuilder();
            // Only rows whose flags have bit 1024 set are returned, whether searching or not.
            String str = "flags & 1024 != 0" ;
            stringBuilder.append(str);
            if(filter.searching){
                String searchColumn = " AND ( senderName LIKE ? "+" OR fileName LIKE ? "+" OR mimeType LIKE ? )";
                stringBuilder.append(searchColumn);
                // The text is wrapped in % for substring LIKE matching and bound as three
                // arguments, one for each ? in the sender, file name and MIME type tests.
                String searchQuery = "%" + filter.query + "%";
                setSelectionArgs(new String[] {searchQuery, searchQuery, searchQuery} );
            }
            setSelection(stringBuilder.toString());
            return super.loadInBackground();
        }
    }
}

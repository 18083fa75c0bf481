package com.lanrilor.email.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.email.R;
import com.lanrilor.email.utility.AWIntentAmbiguityResolver;

import java.util.ArrayList;

/**
 * This implementation shows the icon and the name of an application in a list view
 */
public class GetContentAdapter extends BaseAdapter {

    /**
     * The inflater.
     */
    private LayoutInflater inflater;

    /**
     * The list of applications.
     */
    private ArrayList<AWIntentAmbiguityResolver.AWApplicationInfo> applications;

    /**
     * Construct a GetContentAdapter.
     * @param context The context in which the dialog is running.
     * @param applications The applications to list.
     */
    public GetContentAdapter(final Context context,
            final ArrayList<AWIntentAmbiguityResolver.AWApplicationInfo> applications) {
        this.inflater = LayoutInflater.from(context);
        this.applications = applications;
    }

    @Override
    public int getCount() {
        // Size follows the list that was passed in; changes made later to that list are shown only
        // once the view is refreshed.
        return applications.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position itself rather than the application entry; callers index the
        // application list with it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder;
        // Reused rows keep their ViewHolder in the tag, which avoids calling findViewById again.
        if (view == null) {
            view = inflater.inflate(R.layout.chooser_list_item, parent, false);
            // Argument order is icon first, then text, which matches the ViewHolder constructor.
            holder = new ViewHolder(
                (ImageView)view.findViewById(R.id.icon),
                (TextView)view.findViewById(R.id.text1));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final String moveText = applications.get(position).applicationName;
        holder.text.setText(moveText);
        // Both fields are set on every bind so a recycled row does not keep the previous
        // application's name or icon.
        holder.icon.setImageDrawable(applications.get(position).icon);

        return view;
    }

    /**
     * View holder containing the views in an item.
     */
    private static class ViewHolder {
        /** The application name. */
        final TextView text;
        /** The application icon. */
        final ImageView icon;

        private ViewHolder(final ImageView icon, final TextView text) {
            this.text = text;
            this.icon = icon;
        }
    }
}

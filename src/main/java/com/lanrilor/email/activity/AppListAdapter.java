/*
 * Fills an app-picker list from a list of ShareTarget entries, one row per target, each showing
 * the application name and icon. getView inflates the pickcontentrow layout only when it is not
 * given a recycled row. It caches the row's icon and name views in a holder stored as the view's
 * tag, so later calls skip the view lookups.
 */
package com.lanrilor.email.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.email.R;
import com.lanrilor.email.utility.ShareTargets;

import java.util.ArrayList;

/**
 * Adapter to generate an item in app selection list
 */
public class AppListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ShareTargets.ShareTarget> items;

    /**
     * Keeps the caller's list object itself, so the row count and contents follow any later change
     * the caller makes to that list.
     */
    public AppListAdapter(Context ctx, ArrayList<ShareTargets.ShareTarget> items){
        inflater = LayoutInflater.from(ctx);
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses recycling of view
        final AppViewHolder appViewHolder;

        // A null convertView means the list has no recycled row to reuse. Otherwise the row came
        // from this adapter, and its tag already holds an AppViewHolder.
        if (convertView == null) {
            // Inflate the layout and initialize the holder
            convertView = inflater.inflate(R.layout.pickcontentrow, parent, false);

            appViewHolder = new AppViewHolder(
                    (ImageView) convertView.findViewById(R.id.app_icon),
                    (TextView) convertView.findViewById(R.id.app_name)
            );

            // Store the holder on the view
            convertView.setTag(appViewHolder);

        } else {
            // Grab the view from tag
            appViewHolder = (AppViewHolder) convertView.getTag();
        }
        // Both views are set on every call because a recycled row still shows the app from the
        // position it last displayed.
        appViewHolder.nameText.setText(items.get(position).applicationName);
        appViewHolder.iconView.setImageDrawable(items.get(position).icon);


        return convertView;
    }

    /**
     * Contains the references to the views
     */
    private static class AppViewHolder {
        final TextView nameText;
        final ImageView iconView;

        private AppViewHolder(ImageView iconView, TextView nameText) {
            this.nameText = nameText;
            this.iconView = iconView;
        }
    }
}

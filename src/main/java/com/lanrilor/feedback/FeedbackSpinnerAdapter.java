/*
 * Adapts a list of FeedbackSpinnerItem objects to a spinner. The closed view and each dropdown row
 * are built by the same helper from one layout, which shows only the item's label. getCount
 * reports one fewer item than the list holds, so the last entry is never offered, unless the list
 * has exactly one item.
 */
package com.lanrilor.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrilor.core.R;

import java.util.List;

/**
 * Custom Feedback spinner
 */
public class FeedbackSpinnerAdapter extends ArrayAdapter<FeedbackSpinnerItem> {

    private Context context;
    private List<FeedbackSpinnerItem> items;
    LayoutInflater inflater;

    public FeedbackSpinnerAdapter(Context context, int feedback_item_dropdown, List<FeedbackSpinnerItem> itemList) {
        super(context, feedback_item_dropdown, itemList);
        items = itemList;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reuses convertView when the spinner passes one and inflates a new row only when it is null.
     * The label comes from the list given to the constructor, indexed by position.
     */
    private View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.feedback_spinner_item, parent, false);
        }

        FeedbackSpinnerItem currentItem = items.get(position);
        TextView label = (TextView) convertView.findViewById(R.id.feedback_spinner_text);
        label.setText(currentItem.getLabel());
        return convertView;
    }

    @Override
    public int getCount() {
        // A list of 5 items reports 4, so position 4 is never requested. A single-item list still
        // reports 1 so that its only item can be shown.
        if (super.getCount() == 1)
        {
            return 1;
        }
        return super.getCount() - 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }
}

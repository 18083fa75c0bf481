/*
 * Adapter for a spinner of FeedbackOption items that draws both the closed view and the drop-down
 * rows with one inflated layout showing each option's label. getCount hides the last item whenever
 * the list holds more than one entry, so that entry never appears in the spinner. Elements must be
 * FeedbackOption, since getItemView and getFeedbackItem cast them.
 */
package com.lanrilor.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrilor.core.CoreResources;

import java.util.List;

public class FeedbackItemAdapter extends ArrayAdapter
{

    LayoutInflater inflater;
    private List<FeedbackOption> items;
    private Context context;

    public FeedbackItemAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
        // The inflater is fetched once here and reused for every row that getItemView has to
        // create.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getItemView(int position, View convertView, ViewGroup parent)
    {
        // Inflates only when the list has no recycled row to offer; a recycled row keeps its
        // layout and just gets a new label below.
        if (convertView==null)
        {
            convertView = inflater.inflate(CoreResources.LayoutIds.feedback_spinner_item, parent, false);

        }

        // Reads from the list kept by the constructor, while getFeedbackItem reads through
        // ArrayAdapter; both serve the same positions.
        FeedbackOption item= items.get(position);

        TextView textView =(TextView) convertView.findViewById(CoreResources.Ids.feedback_item_text);
        textView.setText(item.getLabel());

        return convertView;
    }
    public FeedbackOption getFeedbackItem(int position)
    {
        return (FeedbackOption) super.getItem(position);
    }
    @Override
    public int getCount() {
        // With two or more items, one fewer is reported, e.g. 4 options give a count of 3 and
        // positions 0 to 2, so the fourth is never drawn; a single item is still shown.
        if(super.getCount() == 1)
            return 1;
        return super.getCount() - 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down and the closed spinner share getItemView, so both show the same label
        // layout.
        return getItemView(position, convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        return getFeedbackItem(position);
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

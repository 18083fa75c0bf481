/*
 * Binds a list of title and subtitle string pairs to account detail rows, one row per pair, and
 * attaches one shared click listener to every row view it creates. The adapter holds the list by
 * reference, so the fragment that supplies it can map a clicked row's adapter position back to the
 * same pair.
 */
package com.lanrilor.login.ui.settings.accountsettings;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrilor.core.CoreResources.Ids;
import com.lanrilor.core.CoreResources.LayoutIds;

import java.util.List;

class AccountDetailsAdapter extends RecyclerView.Adapter<AccountDetailsAdapter.ItemViewHolder> {

    /**
     * The list of the account details
     */
    private final List<Pair<String, String>> items;

    /**
     * Common click listener for all account detail items
     */
    private final View.OnClickListener itemClickListener;

    AccountDetailsAdapter(final List<Pair<String, String>> items, final View.OnClickListener itemClickListener)
    {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(LayoutIds.account_detail_item, parent, false);
        // The listener is set once per created view rather than on every bind, because one
        // listener serves all rows and receives the row view itself.
        view.setOnClickListener(itemClickListener);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        final Pair<String, String> item = items.get(position);
        // Each text view is made visible only when its string is non-empty. An empty or null
        // string leaves that view as the layout defines it, as with the helpdesk row, whose
        // subtitle is "".
        if (!TextUtils.isEmpty(item.first)) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(item.first);
        }
        if (!TextUtils.isEmpty(item.second)) {
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(item.second);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The title text of a simple textview
         */
        TextView titleText;

        /**
         * The subtitle text of a simple textview
         */
        TextView subtitleText;


        ItemViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder, so binding does not repeat findViewById.
            titleText = (TextView) itemView.findViewById(Ids.item_title);
            subtitleText = (TextView) itemView.findViewById(Ids.item_subtitle);
        }
    }
}

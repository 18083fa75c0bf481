/*
 * Adapter for the helpdesk list with exactly two rows. Row 0 shows the phone number and row 1 the
 * email address, each with its icon, or a placeholder string when the value is empty. It reads the
 * details from a SupportDetailsPresenter and registers itself as that presenter's listener, so a
 * refreshed copy rebinds both rows through notifyDataSetChanged. Every inflated row gets the click
 * listener passed to the constructor, which the fragment uses to act on the tapped row.
 */
package com.lanrilor.login.ui.settings.supportsettings;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.core.CoreResources;
import com.lanrilor.sdk.context.awsdkcontext.models.SupportDetails;

class SupportDetailsAdapter extends RecyclerView.Adapter<SupportDetailsAdapter.SupportDetailsViewHolder> implements SupportDetailsListener {

    private final View.OnClickListener itemClickListener;
    private final SupportDetailsSource source;
    /**
     * Replaced whenever the source reports a change; bindPhone and bindEmail read it at bind time.
     */
    private SupportDetails details;

    SupportDetailsAdapter(Context context, View.OnClickListener itemClickListener) {
        source = new SupportDetailsPresenter(context);
        // Registering calls onSupportDetailsChanged at once, so details is already set before the
        // next line reads it again.
        source.registerListener(this);
        details = source.getSupportDetails();
        this.itemClickListener = itemClickListener;
    }

    private void bindPhone(SupportDetailsViewHolder holder) {
        holder.icon.setImageResource(CoreResources.DrawableIds.ic_phone);
        if (TextUtils.isEmpty(details.phone)) {
            holder.text.setText(CoreResources.StringIds.helpdesk_no_phone);
        } else {
            holder.text.setText(details.phone);
        }
    }

    private void bindEmail(SupportDetailsViewHolder holder) {
        holder.icon.setImageResource(CoreResources.DrawableIds.ic_email);
        if (TextUtils.isEmpty(details.email)) {
            holder.text.setText(CoreResources.StringIds.helpdesk_no_email);
        } else {
            holder.text.setText(details.email);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed. Only positions 0 and 1 exist, which matches bindItem and the
        // fragment's onClick.
        return 2;
    }

    public SupportDetailsAdapter.SupportDetailsViewHolder inflateViewHolder(ViewGroup parent, int viewId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(CoreResources.LayoutIds.helpdesk_item, parent, false);
        view.setOnClickListener(itemClickListener);
        return new SupportDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SupportDetailsAdapter.SupportDetailsViewHolder holder, int i) {
        bindItem(holder, i);
    }

    @UiThread
    public void bindItem(SupportDetailsAdapter.SupportDetailsViewHolder supportDetailsViewHolder, int i) {
        if (i == 0) {
            bindPhone(supportDetailsViewHolder);
        } else if (i == 1) {
            bindEmail(supportDetailsViewHolder);
        }
    }

    @Override
    public void onSupportDetailsChanged(SupportDetails supportDetails) {
        // The argument is ignored and the value is reread from the source instead. The presenter
        // stores the response in its data model before notifying.
        details = source.getSupportDetails();
        notifyDataSetChanged();
    }


    static class SupportDetailsViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;

        SupportDetailsViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(CoreResources.Ids.helpdesk_item_icon);
            text = itemView.findViewById(CoreResources.Ids.helpdesk_item_text);
        }
    }

    @Override
    public SupportDetailsAdapter.SupportDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}

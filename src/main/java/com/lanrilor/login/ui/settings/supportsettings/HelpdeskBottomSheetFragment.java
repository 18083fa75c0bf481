/*
 * Shows a bottom-sheet dialog listing the helpdesk phone number and email address, and opens the
 * dialer or an email app when one of them is tapped. onCreateDialog builds the content view, whose
 * list uses SupportDetailsAdapter with this fragment as the row click listener. onClick maps the
 * tapped row position back to phone (0) or email (1), the same order the adapter binds them in.
 * The action button gets a SupportButtonClickListener that holds the content view, shows a loading
 * state and later shows a snackbar. onResume narrows the dialog on tablets.
 */
package com.lanrilor.login.ui.settings.supportsettings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrilor.core.CoreResources;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.models.SupportDetails;
import com.lanrilor.simplifiedenrollment.views.AWPreferenceProgressButton;
import com.lanrilor.util.DeviceUtil;

public class HelpdeskBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Kept so onClick can turn a clicked row view into its adapter position.
     */
    private RecyclerView recyclerView;


    private View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(CoreResources.LayoutIds.helpdesk_bottom_sheet, null);
        recyclerView = (RecyclerView) view.findViewById(CoreResources.Ids.helpdesk_list);
        recyclerView.setAdapter(new SupportDetailsAdapter(getContext(), this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        TextView textView = (TextView) view.findViewById(CoreResources.Ids.helpdesk_title);
        textView.setText(CoreResources.StringIds.helpdesk_title);
        AWPreferenceProgressButton actionButton = (AWPreferenceProgressButton) view.findViewById(CoreResources.Ids.helpdesk_button);
        actionButton.setOnClickListener(new SupportButtonClickListener(this, view));
        return view;
    }

    /**
     * Runs only for the TABLET9 device type. It caps the window width at 328 dp converted to
     * pixels, or at the screen width if that is smaller, and keeps the height MATCH_PARENT.
     * Example: a density of 2.0 gives ceil(656.0) = 656 px, so on a 600 px wide screen the width
     * becomes 600.
     */
    private void adjustDialogWidth() {
        if (DeviceUtil.getDeviceType(getContext()).equals(DeviceUtil.DeviceType.TABLET9)) {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int maxDialogWidth = (int) Math.ceil(328 * displayMetrics.density);
            int dialogWidth = (displayMetrics.widthPixels < maxDialogWidth) ? displayMetrics.widthPixels : maxDialogWidth;
            getDialog()
                    .getWindow()
                    .setLayout(dialogWidth, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(final View v) {
        int itemIndex = recyclerView.getChildAdapterPosition(v);
        Context context = v.getContext();
        SDKDataModel sdkDataModel = new SDKDataModelImpl();
        SupportDetails supportDetails = sdkDataModel.getSupportDetails();
        // Details are read from a new data model here, not from the adapter. An empty phone number
        // or email address makes the tap do nothing.
        if (itemIndex == 0 && !TextUtils.isEmpty(supportDetails.phone)) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + supportDetails.phone));
            // The intent is started, and the sheet dismissed, only when some activity can handle
            // it; otherwise the sheet stays open.
            if (callIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(callIntent);
                dismiss();
            }
        } else if (itemIndex == 1 && !TextUtils.isEmpty(supportDetails.email)) {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("mailto:" + supportDetails.email));
            sendIntent.putExtra(Intent.EXTRA_EMAIL, supportDetails.email );
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getPackageName() + ": " + context.getString(CoreResources.StringIds.helpdesk_email_subject));
            if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(sendIntent);
                dismiss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The content is put directly into the dialog created by the superclass rather than
        // returned from onCreateView.
        dialog.setContentView(createContentView());
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustDialogWidth();
    }

}

/*
 * Shows the account settings screen: a list of server URL, group ID, management type and helpdesk
 * rows, plus sync and unenroll buttons. Button taps go through small listener classes to the
 * AccountController, which calls back into this fragment as its AccountSettingsView. The resumed
 * flag, set in onResume and cleared in onPause, gates every dialog and snackbar.
 */
package com.lanrilor.login.ui.settings.accountsettings;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrilor.core.CoreResources.AttrIds;
import com.lanrilor.core.CoreResources.Ids;
import com.lanrilor.core.CoreResources.LayoutIds;
import com.lanrilor.core.CoreResources.StringIds;
import com.lanrilor.core.CoreResources.StyleIds;
import com.lanrilor.login.LoginDialogs;
import com.lanrilor.login.ui.settings.TitleProvider;
import com.lanrilor.login.ui.settings.supportsettings.HelpdeskBottomSheetFragment;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.simplifiedenrollment.views.AWPreferenceProgressButton;
import com.lanrilor.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the account details such as - Server Url, Group Id, Management type and
 * Helpdesk information
 */
public class AccountSettingDetailsFragment extends Fragment implements View.OnClickListener, AccountSettingsView, TitleProvider {
    /**
     * To check if fragment is resumed
     */
    private boolean resumed;

    /**
     * The list of detail items
     */
    private List<Pair<String, String>> detailItems;

    /**
     * Text header for large tablets
     */
    private TextView titleView;

    /**
     * Recyclerview for account details
     */
    private RecyclerView accountsRecyclerView;

    /**
     * Unenroll Button
     */
    private AWPreferenceProgressButton unenrollButton;

    /**
     * Sync button
     */
    AWPreferenceProgressButton syncButton;

    /**
     * Account controller
     */
    final AccountController controller = new AccountController(this);

    /**
     * To initialize the Views
     * including click listeners
     */
    private void initViews(View view)
    {
        syncButton = (AWPreferenceProgressButton) view.findViewById(Ids.sync_button);
        unenrollButton = (AWPreferenceProgressButton) view.findViewById(Ids.unenroll_button);
        accountsRecyclerView = (RecyclerView) view.findViewById(Ids.account_details_list);
        accountsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // detailItems is kept in a field as well as passed to the adapter, because onClick later
        // indexes it by adapter position to find which row was tapped.
        detailItems = buildAccountDetails();
        accountsRecyclerView.setAdapter(new AccountDetailsAdapter(detailItems, this));
        accountsRecyclerView.addItemDecoration(new DividerItemDecoration(accountsRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        // Each button gets its own listener object, which holds this fragment and reaches
        // syncButton and controller directly.
        syncButton.setOnClickListener(new SyncClickListener(this));
        unenrollButton.setOnClickListener(new UnenrollClickListener(this));
       
        if (DeviceUtil.getDeviceType(getContext()).equals(DeviceUtil.DeviceType.TABLET9)) {
            titleView = (AppCompatTextView) view.findViewById(Ids.settings_detail_title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getTitleResId());
        }
    }

    /**
     * Build the list of account details
     */
    private List<Pair<String, String>> buildAccountDetails()
    {
        // Rows are added in a fixed order, so positions 0 to 3 are the server URL, group ID,
        // management type and helpdesk rows.
        List<Pair<String, String>> items = new ArrayList<>(4);
        SDKDataModel sdkDataModel = new SDKDataModelImpl();
        Pair<String, String> urlDetails = new Pair<>(getString(StringIds.server_url), sdkDataModel.getAWSrvUrl());
        items.add(urlDetails);
        Pair<String, String> groupIdDetails = new Pair<>(getString(StringIds.group_id), sdkDataModel.getGroupId());
        items.add(groupIdDetails);
        Pair<String, String> managementTypeDetails = new Pair<>(getString(StringIds.management_type), getString(sdkDataModel.getManagementMode().getLabelResId()));
        items.add(managementTypeDetails);
        // The helpdesk row has an empty subtitle, so the adapter leaves its subtitle view
        // untouched; tapping the row opens the helpdesk sheet.
        Pair<String, String> helpDeskDetails = new Pair<>(getString(StringIds.helpdesk), "");
        items.add(helpDeskDetails);
        return items;
    }

    /**
     * To display the confirmation dialog to unenroll the account
     */
    final void showUnenrollConfirmation()
    {
        // While the fragment is paused the tap is dropped and no dialog appears, so an unenroll
        // can only start from a tap made while resumed.
        if (resumed)
        {
            // Confirm goes to UnenrollConfirmListener, which dismisses the dialog and starts the
            // unenroll; cancel only dismisses the dialog.
            LoginDialogs.showErrorDialogWithListeners(getString(StringIds.unenroll_dialog_title),
                    getString(StringIds.unenroll_dialog_message),
                    this.getActivity(),
                    new UnenrollConfirmListener(this),
                    getString(StringIds.unenroll_dialog_confirm),
                    new UnenrollCancelListener(this),
                    getString(StringIds.cancel), false);
        }
    }

    @Override
    public int getTitleResId() {
        return StringIds.account_settings_title;
    }

    // AccountSettingsView implementation
    @Override
    public void showError(int errorCodeId)
    {
        // This serves both failure and success messages. A snackbar needs an attached view, so it
        // is skipped while paused or when the view is gone.
        if (resumed && getView() != null)
        {
            Snackbar.make(getView(), errorCodeId, Snackbar.LENGTH_LONG).show();
        }
        // Loading is reset on both buttons whether or not the message was shown, so the spinners
        // stop whenever a result is reported here.
        syncButton.setLoading(false);
        unenrollButton.setLoading(false);
    }


    @Override
    public void showProgressDialog()
    {
        if (resumed)
        {
            ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(this.getString(StringIds.unenroll_progress_message));
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = this.getActivity().getTheme();

            // The progress style is applied only when the current theme resolves
            // progress_dialog_style; otherwise the dialog keeps its default style.
            if (theme.resolveAttribute(AttrIds.progress_dialog_style, typedValue, true))
            {
                progressDialog.setProgressStyle(StyleIds.progress_dialog);
            }
            // Neither the back key nor a tap outside can dismiss the dialog while the unenroll
            // runs.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onClick(View view)
    {
        // getChildAdapterPosition turns the tapped row view into its list index, and the row is
        // matched by its title string. For example, tapping index 3 (titled helpdesk) opens the
        // bottom sheet, while tapping index 0 (server URL) does nothing.
        if (getString(StringIds.helpdesk).equals(detailItems.get(accountsRecyclerView.getChildAdapterPosition(view)).first))
        {
            HelpdeskBottomSheetFragment helpdeskBottomSheetFragment = new HelpdeskBottomSheetFragment();
            helpdeskBottomSheetFragment.show(getChildFragmentManager(), HelpdeskBottomSheetFragment.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Retaining the instance keeps this fragment and its controller across configuration
        // changes, so callbacks that hold the controller still reach the same fragment.
        setRetainInstance(true);
        return inflater.inflate(LayoutIds.account_setting_details, container, false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}

package com.lanrilor.login.ui.settings.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.settings.AvailableAppSettingDetails;
import com.lanrilor.login.ui.settings.accountsettings.AccountSettingDetailsFragment;
import com.lanrilor.login.ui.settings.views.SdkHeaderCategoryView;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the fixed settings master list: one category holding the account header and the available
 * apps header.
 */
public class SettingsHeaderFactory {

    /**
     * Create the list of category views to display in the master list. It currently holds one
     * category view with two headers: the account details header and the available apps header.
     *
     * @param context The context used to build the views and load resources.
     * @return The list of category views to bind to the main settings list.
     */
    public static List<SdkHeaderCategoryView> createCategoryViews(Context context) {
        List<SdkHeaderCategoryView> categoryViews = new ArrayList<>(1);

        // The category view holding the account headers
        SdkHeaderCategoryView categoryView = new SdkHeaderCategoryView(context);
        categoryView.setBottomDividerVisible(true);
        categoryView.setTopDividerVisible(false);
        categoryView.setTitle(CoreResources.StringIds.settingsCategoryTitle);

        List<CustomHeader> headers = new ArrayList<>(2);

        // Header 1 shows the user's email (or a default title) and opens the account details
        CustomHeader header1 = new CustomHeader();
        // A new data model is built on each call, and getEmail() is read once to test and again to
        // use.
        SDKDataModel sdkDataModel = new SDKDataModelImpl(context);
        // The email is stored as a literal title because it is not a resource. An empty or null
        // email falls back to the default account title.
        header1.title = TextUtils.isEmpty(sdkDataModel.getEmail()) ? context.getString(CoreResources.StringIds.defaultAccountTitle) : sdkDataModel.getEmail();
        header1.iconRes = CoreResources.DrawableIds.accountIcon;
        header1.fragment = AccountSettingDetailsFragment.class.getName();

        headers.add(header1);

        // Header 2 for the Available apps
        CustomHeader header2 = new CustomHeader();

        // This header uses a resource id for its title, so getTitle resolves it with the current
        // Resources.
        header2.titleRes = CoreResources.StringIds.availableAppsTitle;
        header2.iconRes = CoreResources.DrawableIds.availableAppsIcon;
        // fragment holds a class name so the host can create the detail screen when the header is
        // chosen.
        header2.fragment = AvailableAppSettingDetails.class.getName();

        headers.add(header2);

        categoryView.setHeaders(headers);
        categoryViews.add(categoryView);

        return categoryViews;
    }
}

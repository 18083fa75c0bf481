/*
 * Hosts the settings screen: a settings list and, on tablets, a detail pane, both managed through
 * the child fragment manager. onHeaderClick opens the named fragment class in the detail pane on
 * tablets, or in place of the list on phones. Each opened fragment is added to the back stack
 * under its class name, so the entry name also serves as the tag. handleBackPress pops that stack
 * and, on phones, updates the action bar title. After recreation with saved state, the top
 * back-stack entry is found again instead of rebuilding the default panes.
 */
package com.lanrilor.login.ui.settings.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.settings.AvailableAppSettingDetails;
import com.lanrilor.login.ui.settings.EmptySelectionDefaultFragment;
import com.lanrilor.login.ui.settings.CustomHeaderListener;
import com.lanrilor.login.ui.settings.TitleProvider;
import com.lanrilor.login.ui.settings.model.CustomHeader;
import com.lanrilor.util.DeviceUtil;

/**
 * Used to show device settings/features screen
 */

public class SettingsFragment extends Fragment implements CustomHeaderListener {
    /**
     * Lazily created shared instance returned by getInstance; the public constructor can still
     * create other instances.
     */
    private static SettingsFragment instance = null;

    private Fragment currentFragment;
    private boolean tabletLayout;
    /**
     * Written as true on every save, so any recreation with saved state takes the restore path,
     * not only a rotation.
     */
    private final String orientationChangedKey = "is_orientation_changed";

    public SettingsFragment() {
    }

    public static synchronized SettingsFragment getInstance() {
        if (instance == null) {
            instance = new SettingsFragment();
        }
        return instance;
    }

    private void updateTitle(@Nullable Fragment fragment) {
        // Only fragments that implement TitleProvider change the title; other fragments, and null,
        // leave it as it is.
        if (fragment != null && fragment instanceof TitleProvider) {
            int stringResId = ((TitleProvider) fragment).getTitleResId();
            setActionBarTitle(getString(stringResId));
        }
    }

    private void setActionBarTitle(CharSequence title) {
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().setTitle(title);
        }
    }

    private void showFragment(String name) {
        // Reopening the fragment already shown does nothing. Otherwise the whole child back stack
        // is popped (null name with INCLUSIVE), so the new fragment replaces whatever was opened
        // before instead of stacking on it.
        if (currentFragment == null
                || TextUtils.isEmpty(currentFragment.getTag())
                || !currentFragment.getTag().equals(name)) {
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            replaceFragment(name);
        }
    }

    private void replaceFragment(String fragmentClassName) {
        if (!TextUtils.isEmpty(fragmentClassName)) {
            FragmentManager fragmentManager = getChildFragmentManager();
            // An existing fragment with this tag is reused; otherwise a new one is created by
            // class name.
            currentFragment = fragmentManager.findFragmentByTag(fragmentClassName);
            if (currentFragment == null) {
                currentFragment = createFragment(fragmentClassName);
            }
            // On tablets the list stays visible and only the detail pane changes. On phones the
            // fragment takes the list's place and the title is updated. The back-stack name equals
            // the tag, which restoreFragment and handleBackPress rely on.
            if (tabletLayout) {
                fragmentManager
                        .beginTransaction()
                        .replace(CoreResources.Ids.settings_detail_container, currentFragment, fragmentClassName)
                        .addToBackStack(fragmentClassName)
                        .commit();
            } else {
                updateTitle(currentFragment);
                fragmentManager
                        .beginTransaction()
                        .replace(CoreResources.Ids.settings_list_container, currentFragment, fragmentClassName)
                        .addToBackStack(fragmentClassName)
                        .commit();
            }
        }
    }

    private Fragment createFragment(String name) {
        Bundle args = new Bundle(1);
        // Each created fragment receives its parent's class name under parent_frag_tag; Bundle(1)
        // sizes the bundle for that one entry.
        args.putString("parent_frag_tag", this.getClass().getName());
        return Fragment.instantiate(getActivity(), name, args);
    }

    private void restoreFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            //get the entry which was added most recently to checkout which fragment is the recent one to draw
            FragmentManager.BackStackEntry recentFragment = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
            currentFragment = fragmentManager.findFragmentByTag(recentFragment.getName());
            if (!tabletLayout) {
                updateTitle(currentFragment);
            }
        }
    }

    /**
     * Neither transaction is added to the back stack, so popping the last detail entry leaves
     * these default panes in place.
     */
    private void showDefaultFragments() {
        //show list of settings in left side.
        getChildFragmentManager().beginTransaction()
                .replace(CoreResources.Ids.settings_list_container, createFragment(SettingsListFragment.class.getName()), SettingsListFragment.class.getName())
                .commit();

        if (tabletLayout) {
            //show empty fragment in the right
            getChildFragmentManager().beginTransaction()
                    .replace(CoreResources.Ids.settings_detail_container, new EmptySelectionDefaultFragment(), EmptySelectionDefaultFragment.class.getName())
                    .commit();
        }
    }

    /**
     * Used to check current device type
     *
     * @return true if the device is tablet otherwise false
     */
    private boolean isTablet() {
        return DeviceUtil.getDeviceType(getContext()).equals(DeviceUtil.DeviceType.TABLET9);
    }

    private void openVmWorkspace() {
        // A null launch intent means the package is not installed or has no launch activity, so
        // the available-apps details are shown instead.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.lanrilor.vmworkspace");
        if (intent != null) {
            startActivity(intent);
        } else {
            showFragment(AvailableAppSettingDetails.class.getName());
        }
    }

    @Override
    public void onHeaderClick(CustomHeader header) {
        if (AvailableAppSettingDetails.class.getName().equals(header.fragment)) {  //open workspace if installed, else show the available apps details
            openVmWorkspace();
        } else {
            // header.fragment is a fragment class name, used both to create the fragment and as
            // its tag.
            showFragment(header.fragment);
        }
    }

    public boolean handleBackPress() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        int childBackStackEntryCount = childFragmentManager.getBackStackEntryCount();

        boolean bacKHandled = false;
        // Example: with entries [A, B] the count is 2 and entry 0 is A, so on phones the title
        // becomes A's before B is popped.
        if (childBackStackEntryCount > 1) {
            FragmentManager.BackStackEntry backStackEntry = childFragmentManager.getBackStackEntryAt(childBackStackEntryCount - 2); //the entry below the top one, which will be displayed next.
            String name = backStackEntry.getName();
            if (!tabletLayout) {
                updateTitle(childFragmentManager.findFragmentByTag(name));
            }
            bacKHandled = childFragmentManager.popBackStackImmediate();
        } else if (childBackStackEntryCount == 1) { // the last entry so just remove it and show the settings list again
            // On tablets a single entry is left in place and false is returned, so the caller
            // handles the back press. An empty stack also returns false.
            if (!tabletLayout) {
                currentFragment = null;  //reset so the same header can be selected again
                updateTitle(childFragmentManager.findFragmentByTag(SettingsListFragment.class.getName()));
                bacKHandled = childFragmentManager.popBackStackImmediate();
            }
        }
        return bacKHandled;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The instance is kept across configuration changes; onViewCreated still resets
        // currentFragment and recomputes tabletLayout for the new configuration.
        setRetainInstance(true);
        View view = inflater.inflate(CoreResources.LayoutIds.settings_fragment, container, false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(orientationChangedKey, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentFragment = null;
        tabletLayout = isTablet();
        setActionBarTitle(getString(CoreResources.StringIds.settings_title));

        // With the saved flag, the child fragments come back with the saved state, so only
        // currentFragment and the title are restored here. Otherwise the default panes are
        // created.
        if (savedInstanceState != null && savedInstanceState.getBoolean(orientationChangedKey)) {
            restoreFragment();
        } else {
            showDefaultFragments();
        }
    }
}

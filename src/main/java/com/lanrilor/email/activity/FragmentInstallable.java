package com.lanrilor.email.activity;

import android.app.Fragment;

/**
 * Enables a {@link Fragment} to be installed into an {@link android.app.Activity} or an
 * appropriate child of the {@link android.app.Activity} that can host {@link Fragment}s such as
 * {@link android.app.DialogFragment}.
 */
public interface FragmentInstallable {

    /**
     * Installs the specified {@link Fragment}.
     *
     * @param fragment The fragment to install.
     */
    void installFragment(final Fragment fragment);

    /**
     * Uninstalls the specified {@link Fragment}.
     *
     * @param fragment The fragment to uninstall.
     */
    void uninstallFragment(final Fragment fragment);
}

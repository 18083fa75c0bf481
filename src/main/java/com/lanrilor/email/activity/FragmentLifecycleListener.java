/*
 * Callback pair notified when a fragment attaches or detaches.
 */
package com.lanrilor.email.activity;

import android.app.Fragment;

public interface FragmentLifecycleListener {
	void onFragmentAttached(Fragment fragment);
	void onFragmentDetached(Fragment fragment);
}

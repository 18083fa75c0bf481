/*
 * A fragment that only inflates the empty-selection layout and has no state or behaviour of its
 * own.
 */
package com.lanrilor.login.ui.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilor.core.CoreResources.LayoutIds;

public class EmptySelectionDefaultFragment extends Fragment {

    /**
     * Overridden method of {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(LayoutIds.empty_selection_default, container, false);
    }
}

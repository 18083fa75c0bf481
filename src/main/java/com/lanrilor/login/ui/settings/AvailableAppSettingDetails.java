/*
 * Shows the available-apps settings detail screen. It inflates its layout on the settings detail
 * background colour, shows a title header only on TABLET9 devices, and wires the screen's button
 * to an AvailableAppClickListener that receives this fragment.
 */
package com.lanrilor.login.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanrilor.core.CoreResources.ColorIds;
import com.lanrilor.core.CoreResources.Ids;
import com.lanrilor.core.CoreResources.LayoutIds;
import com.lanrilor.core.CoreResources.StringIds;
import com.lanrilor.util.DeviceUtil;

/**
 * Settings detail fragment for the available apps
 */

public class AvailableAppSettingDetails extends Fragment implements TitleProvider {
    /**Header text view for larger screens */
    private TextView mTitleView;

    /**
     * On TABLET9 devices this is also the header text, so the header and the title reported
     * through TitleProvider use the same string.
     */
    @Override
    public int getTitleResId() {
        return StringIds.available_apps_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**inflate the layout */
        View view = inflater.inflate(LayoutIds.available_app_setting_details, container, false);
        view.setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.settings_detail_background));
        /**to write the header text in case of larger tablets */
        if (DeviceUtil.getDeviceType(getContext()).equals(DeviceUtil.DeviceType.TABLET9)) {
            mTitleView = (AppCompatTextView) view.findViewById(Ids.settings_detail_title);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(getTitleResId());
        }
        return view;
    }

    /**
     * This runs after onCreateView has returned, so the inflated layout already holds the button
     * it looks up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        /**To set the click listener on the button*/
        ((Button) view.findViewById(Ids.available_app_button)).setOnClickListener(new AvailableAppClickListener(this));
    }
}

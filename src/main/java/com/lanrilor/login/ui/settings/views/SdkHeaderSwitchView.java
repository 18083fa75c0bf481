/*
 * Settings row that adds a switch to the title, summary and icon bound by SdkHeaderView.
 * bindHeader requires a CustomSwitchHeader and copies its checked and disabled state onto the
 * switch. toggle flips both the switch and the header's flag so the two stay in step.
 */
package com.lanrilor.login.ui.settings.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.settings.model.CustomHeader;
import com.lanrilor.login.ui.settings.model.CustomSwitchHeader;

public class SdkHeaderSwitchView extends SdkHeaderView {
    protected SwitchCompat switchView;
    private CustomSwitchHeader switchHeader;

    public SdkHeaderSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SdkHeaderSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void findSwitchView() {
        switchView = (SwitchCompat) findViewById(CoreResources.Ids.header_switch);
    }

    /**
     * Needs a prior bindHeader, which sets switchView and switchHeader. The summary is then reread
     * from the header after its flag changes.
     */
    public void toggle() {
        switchView.toggle();
        switchHeader.mIsChecked = !switchHeader.mIsChecked;
        bindSummary();
    }

    @Override
    public void bindHeader(@NonNull CustomHeader header) {
        super.bindHeader(header);
        findSwitchView();
        switchHeader = (CustomSwitchHeader) header;
        switchView.setChecked(switchHeader.mIsChecked);
        switchView.setEnabled(!switchHeader.isDisabled);
    }
}

/*
 * Settings row with an on/off switch: it uses the switch layout, keeps the view it inflates, and
 * picks its summary by checked state. A click first toggles the switch view and then notifies the
 * base listener.
 */
package com.lanrilor.login.ui.settings.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.settings.views.SdkHeaderSwitchView;

public class CustomSwitchHeader extends CustomHeader {
    public int mSummaryOnResId;
    public int mSummaryOffResId;

    public boolean mIsChecked;

    /**
     * Set only by createView, so toggle and onClick need the view to have been created first.
     */
    private SdkHeaderSwitchView mSwitchView;

    public CustomSwitchHeader() {

    }

    CustomSwitchHeader(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<CustomSwitchHeader> CREATOR
            = new CustomSwitchHeaderCreator();

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        mSwitchView = (SdkHeaderSwitchView) super.createView(layoutInflater, parent);
        return mSwitchView;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The two summary ids and the checked flag follow the base fields, written off before on;
        // readFromParcel reads them in that same order.
        super.writeToParcel(out, flags);
        out.writeInt(mSummaryOffResId);
        out.writeInt(mSummaryOnResId);
        out.writeInt(mIsChecked ? 1 : 0);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mSummaryOffResId = in.readInt();
        mSummaryOnResId = in.readInt();
        mIsChecked = in.readInt() == 1;
    }

    @Override
    protected int getLayoutResource() {
        return CoreResources.LayoutIds.sdkHeaderSwitchView;
    }

    /**
     * Get the summary depending on checked state
     */
    @Override
    public CharSequence getSummary(Resources res) {
        // With neither id set the base summary is used. Otherwise the id for the current state
        // wins, and a zero id for that state also falls back, so on=0, off set and checked gives
        // the base summary.
        if (mSummaryOnResId == 0 && mSummaryOffResId == 0) {
            return super.getSummary(res);
        }
        if (mIsChecked) {
            if (mSummaryOnResId != 0) {
                return res.getString(mSummaryOnResId);
            }
        } else {
            if (mSummaryOffResId != 0) {
                return res.getString(mSummaryOffResId);
            }
        }
        return super.getSummary(res);
    }

    /**
     * Toggles the switch state on clicking the preference
     */
    public void toggle() {
        mSwitchView.toggle();
    }

    @Override
    public void onClick(View view) {
        toggle();
        super.onClick(view);
    }
}

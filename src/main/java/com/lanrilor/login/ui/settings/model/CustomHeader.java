/*
 * Models one row of the settings list: its title, summary and icon, given as resource ids or
 * literal text, plus the fragment or intent it leads to. Instances travel through Parcels via
 * writeToParcel and readFromParcel, and CREATOR rebuilds them. Subclasses append to the parcel
 * layout and choose a different row layout through getLayoutResource. createView inflates and
 * binds the row and routes clicks to the registered HeaderClickListener.
 */
package com.lanrilor.login.ui.settings.model;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.settings.views.SdkHeaderView;
import com.lanrilor.util.ObjectUtility;

public class CustomHeader implements Parcelable, View.OnClickListener {
    public int iconRes;
    public int iconTint;
    /**
     * A nonzero titleRes takes precedence over title in getTitle; summaryRes does the same over
     * summary.
     */
    public int titleRes;
    public CharSequence title;
    public int summaryRes;
    public CharSequence summary;
    public String fragment;
    public Bundle fragmentArguments;
    public Intent intent;
    public Bundle extras;
    /**
     * When true, createView makes the row unclickable and attaches no click handler.
     */
    public boolean isDisabled;

    private HeaderClickListener headerClickListener;

    public interface HeaderClickListener {
        void onHeaderClick(CustomHeader header);
    }

    public CustomHeader() {
    }

    CustomHeader(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match readFromParcel field by field, and subclasses append their own
     * fields after calling this.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleRes);
        TextUtils.writeToParcel(title, dest, flags);
        dest.writeInt(summaryRes);
        TextUtils.writeToParcel(summary, dest, flags);
        dest.writeInt(iconRes);
        dest.writeString(fragment);
        dest.writeBundle(fragmentArguments);
        // A leading 1 or 0 records whether an Intent follows, since the Intent is written only
        // when it is non-null.
        if (intent != null) {
            dest.writeInt(1);
            intent.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeBundle(extras);
    }

    public void readFromParcel(Parcel in) {
        titleRes = in.readInt();
        title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        summaryRes = in.readInt();
        summary = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        iconRes = in.readInt();
        fragment = in.readString();
        fragmentArguments = in.readBundle();
        // Any nonzero marker means an Intent was written; on zero the current intent is left as it
        // is.
        if (in.readInt() != 0) {
            intent = Intent.CREATOR.createFromParcel(in);
        }
        extras = in.readBundle();
    }

    public static final Parcelable.Creator<CustomHeader> CREATOR
            = new CustomHeaderCreator();

    public CharSequence getTitle(Resources res) {
        if (titleRes != 0) {
            return res.getText(titleRes);
        }
        return title;
    }

    public CharSequence getSummary(Resources res) {
        if (summaryRes != 0) {
            return res.getText(summaryRes);
        }
        return summary;
    }

    /**
     * Headers are equal when their ids, texts, fragment, intent and layout resource match;
     * arguments, extras, tint, disabled state and listener are ignored. hashCode uses the same
     * fields, so equal headers hash alike.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object instanceof CustomHeader) {
            CustomHeader that = (CustomHeader) object;
            return (this.titleRes == that.titleRes) &&
                    (this.summaryRes == that.summaryRes) &&
                    (this.iconRes == that.iconRes) &&
                    TextUtils.equals(this.title, that.title) &&
                    TextUtils.equals(this.summary, that.summary) &&
                    TextUtils.equals(this.fragment, that.fragment) &&
                    ObjectUtility.equalsNullSafe(this.intent, that.intent) &&
                    (this.getLayoutResource() == that.getLayoutResource());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return ObjectUtility.hashAll(
                iconRes, titleRes, title, summaryRes, summary, fragment, intent, getLayoutResource());
    }

    /**
     * Because equals compares this value, a plain header and a subclass header with identical
     * fields are not equal.
     */
    protected int getLayoutResource() {
        return CoreResources.LayoutIds.sdkHeaderView;
    }

    public void setHeaderClickListener(HeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        // The inflated root must be an SdkHeaderView or the cast fails; the view is not attached
        // to parent here.
        SdkHeaderView headerView = (SdkHeaderView) layoutInflater.inflate(getLayoutResource(), parent, false);
        headerView.bindHeader(this);
        if (isDisabled) {
            headerView.setClickable(false);
        } else {
            headerView.setOnClickListener(this);
        }
        return headerView;
    }

    @Override
    public void onClick(View view) {
        if (headerClickListener != null) headerClickListener.onHeaderClick(this);
    }

    public HeaderClickListener getHeaderClickListener() {
        return headerClickListener;
    }
}

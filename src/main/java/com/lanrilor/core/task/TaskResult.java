/*
 * Holds a task outcome: a success flag, an int status and an untyped payload, set through
 * constructors or chainable setters. The parcel form writes the success flag as 1 or 0, then the
 * status, then the payload. The parcel constructor reads the first two back in that same order.
 */
package com.lanrilor.core.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of {@link Task} execution.
 */
public final class TaskResult implements Parcelable {
    private boolean mIsSuccess;
    private int mStatus;
    private Object mPayload;

    protected TaskResult(Parcel parcel) {
        // Any stored value other than 1 reads back as false.
        mIsSuccess = parcel.readInt() == 1;
        mStatus = parcel.readInt();

        //TODO read payload
    }

    public TaskResult() {

    }

    public TaskResult(boolean isSuccess, Object payload, int status) {
        mIsSuccess = isSuccess;
        mPayload = payload;
        mStatus = status;
    }

    public static final Parcelable.Creator<TaskResult> CREATOR = new TaskResultCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public Object getPayload() {
        return mPayload;
    }

    public int getStatus() {
        return mStatus;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    /**
     * Sets whether the response is a success or not.
     * @param success true if it is a success, false otherwise
     */
    public void setIsSuccess(boolean success) {
        this.mIsSuccess = success;
    }

    /**
     * Returns this, so calls chain, as in new TaskResult().setStatus(12).setPayload(x).
     */
    public TaskResult setPayload(Object payload) {
        mPayload = payload;
        return this;
    }

    public TaskResult setStatus(int status) {
        mStatus = status;
        return this;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mIsSuccess ? 1 : 0);
        out.writeInt(mStatus);
        // The payload is cast to Parcelable here, so it must be null or Parcelable whenever the
        // result is written.
        out.writeParcelable((Parcelable) mPayload, flags);
    }
}

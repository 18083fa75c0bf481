/*
 * Parcelable.Creator behind TaskResult.CREATOR. createFromParcel delegates to the TaskResult
 * parcel constructor, and newArray returns a null-filled array of the requested size.
 */
package com.lanrilor.core.task;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskResultCreator implements Parcelable.Creator<TaskResult> {
    @Override
    public TaskResult createFromParcel(Parcel source) {
        return parseResult(source) ;
    }

    @Override
    public TaskResult[] newArray(int size) {
        return newResultArray(size);
    }

    public TaskResult[] newResultArray(int size) {
        return new TaskResult[size];
    }

    public TaskResult parseResult(Parcel parcel) {
        return new TaskResult(parcel);
    }
}

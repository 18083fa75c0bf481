package com.lanrilor.clipboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.util.Logger;
import com.lanrilor.util.PackageUtility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Task to copy clip data to Containerized Clipboard
 */
public class ClipboardSyncTask extends AbstractSDKTask {

    private final String logTag = "ClipBoardTask";
    private final String taskActionName = "Containerized Clipboard Data Update";
    /**
     * This package is always added to the targets, in addition to the listed app packages.
     */
    private final String targetPackage = "com.sample.airwatchsdk";
    private final CharSequence clipData;

    public ClipboardSyncTask(Context context, CharSequence clipData) {
        super(context);
        this.clipData = clipData;
    }

    @Override
    public TaskResult execute() {
        Logger.d(logTag, "Copying clipdata to containerized clipboard");
        ArrayList<String> packagenames = new ArrayList<>();
        // Writes to every listed package, so the text reaches each app's clipboard table.
        packagenames.addAll(Arrays.asList(PackageUtility.getAppPackageNames()));
        packagenames.add(targetPackage);
        /*for storing/updating in the containerized clipboard, column name in the corresponding table is provided as selection argument
        and their value would be passed as argument values here. hence ContentValues object is used here*/
        ContentValues values;

        for (String packagename : packagenames) {
            Uri uri = ClipBoardUtility.getClipUri(packagename);
            values = new ContentValues();
            values.put("clipMimeType", "text/plain");
            values.put("clipPackage", packagename);
            values.put("clipData", clipData.toString());

            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                // An existing row is updated as row _id 1; an empty table gets a new row, so each
                // table keeps one clip.
                if (cursor != null && cursor.getCount() > 0) {
                    mContext.getContentResolver().update(uri, values, "_id == 1", null);
                } else {
                    mContext.getContentResolver().insert(uri, values);
                }
            } catch (IllegalArgumentException e) {
                //continue saving for other apps if package name not present
                Logger.d(logTag, "Package name not found for the uri:" + uri);
            } catch (Exception e) {
                Logger.e(logTag, "Exception while saving clipdata to Containerized Clipboard");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Always reports success, even when some writes failed.
        return new TaskResult(true, null, 1);
    }

    @Override
    public String getTaskAction() {
        return taskActionName;
    }
}

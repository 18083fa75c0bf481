/*
 * Watches one directory for writes, attribute changes, creations, deletions and moves. On each
 * event, if the SDK context holds an Android context, it reruns the SDK's compromise detection and
 * reports a compromise when that returns true. A detection failure is only logged.
 */
package com.lanrilor.core.security;

import android.os.FileObserver;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.util.DeviceCompromiseUtility;
import com.lanrilor.util.Logger;

public class RootAttemptFileObserver extends FileObserver {
    private static final String TAG = "RootAttemptFileObserver";
    public RootAttemptFileObserver(String path) {
        super(path, FileObserver.MODIFY | FileObserver.ATTRIB | FileObserver.CLOSE_WRITE | FileObserver.MOVED_FROM
                | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE | FileObserver.DELETE_SELF
                | FileObserver.MOVE_SELF);
    }

    @Override
    public void onEvent(int event, String s) {
        // Without an Android context the event is dropped and no detection runs.
        if (SDKContextManager.getSDKContext().getContext() != null)
        {
            try
            {
                SDKContextHelper sdkContextHelper = new SDKContextHelper();
                if (sdkContextHelper.detectDeviceCompromiseState())
                    DeviceCompromiseUtility.reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_AW);
            }
            catch (LanriLorSDKException e)
            {
                Logger.e(TAG, "Root dectection failed; " + e.getMessage());
            }
        }
    }
}

/*
 * Listener for a device compromise check. When the result reports the device as compromised, it
 * logs the event and reports the compromise through the utility with the compromise-detected
 * reason code. A clean result does nothing, and this method makes no call on the held handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.core.security.CompromiseDetector;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.util.DeviceCompromiseUtility;
import com.lanrilor.util.Logger;

/**
 * Support class for the CompromisedCheckHandler
 */
class CompromiseDetectedListener implements CompromiseDetector.CheckListener {

    final CompromisedCheckHandler handler;

    CompromiseDetectedListener(CompromisedCheckHandler handler){
        this.handler = handler;
    }

    @Override
    public void onResult(CompromiseDetector.CheckResult checkResult) {
        if (checkResult.isCompromised()) {
            Logger.d("CompromisedCheckHandler", "clear app data because of device rooted.");
            DeviceCompromiseUtility.reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_AW);
        }
    }

}

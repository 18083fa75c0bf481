/*
 * Acts as a link in the command handler chain that handles only BREAK_MDM, by asking the SDK
 * service helper to clear app data. Every other type is forwarded to the next handler, and with no
 * next handler that yields FAILURE.
 */
package com.lanrilor.bizlib.command.processor;

import android.content.Context;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;
import com.lanrilor.sdk.LanriLorSDKServiceIntentHelper;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.util.Logger;

public class ClearAppDataHandler extends CommandHandler {

    private Context context;

    public ClearAppDataHandler(Context context, CommandHandler next) {
        super(next);
        this.context = context;
    }

    @Override
    public CommandStatusType handle(CommandType commandType, String response) {
        CommandStatusType status;
        if (commandType == CommandType.BREAK_MDM) {
            Logger.i("Executing Break MDM: Clearing app data");
            LanriLorSDKServiceIntentHelper service = new LanriLorSDKServiceIntentHelper(context);
            service.clearAppData(ClearReasonCode.BREAK_MDM_COMMAND);
            // Reports SUCCESS without checking whether clearing the app data worked.
            status = CommandStatusType.SUCCESS;
        } else {
            status = forward(commandType, response);
        }
        return status;
    }
}

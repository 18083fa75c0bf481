/*
 * Builds the SDK chain as PushMessageHandler, then ClearAppDataHandler, then nothing. Only
 * SEND_MESSAGE_TO_DEVICE and BREAK_MDM are handled; every other type ends in FAILURE.
 */
package com.lanrilor.bizlib.command.processor;

import android.content.Context;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;
import com.lanrilor.util.Logger;

public class SdkCommandProcessor extends CommandProcessor {

    public SdkCommandProcessor(Context context) {
        super(new PushMessageHandler(new ClearAppDataHandler(context, null), context));
    }

    public synchronized static SdkCommandProcessor create(Context context) {
        return new SdkCommandProcessor(context);
    }

    @Override
    public CommandStatusType process(CommandType commandType, String response) {

        // Logs each command before delegating; a null commandType throws here.
        Logger.d("SdkCommandProcessor", "Command received: " + commandType.toString());
        return super.process(commandType, response);
    }
}

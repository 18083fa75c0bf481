/*
 * Acts as a chain link that handles only SEND_MESSAGE_TO_DEVICE: it parses the message text from
 * the XML response and passes it to the application's push receiver. Other types are forwarded to
 * the next handler.
 */
package com.lanrilor.bizlib.command.processor;

import android.content.Context;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;
import com.lanrilor.bizlib.gcm.PushReceiverProvider;
import com.lanrilor.util.Logger;

import org.xml.sax.SAXException;

public class PushMessageHandler extends CommandHandler {

    private Context context;

    public PushMessageHandler(CommandHandler next, Context context) {
        super(next);
        // Keeps the application context, because the PushReceiverProvider check below expects the
        // Application object to implement that interface.
        this.context = context.getApplicationContext();
    }

    @Override
    public CommandStatusType handle(CommandType commandType, String response) {
        CommandStatusType status;
        if (commandType == CommandType.SEND_MESSAGE_TO_DEVICE) {
            try {
                dispatchPushMessage(response);
                status = CommandStatusType.SUCCESS;
            } catch(SAXException ex) {
                Logger.e("SdkMessageHandler", "sax error", ex);
                status = CommandStatusType.FAILURE;
            }
        } else {
            status = forward(commandType, response);
        }
        return status;
    }

    private void dispatchPushMessage(String xmlWithPushMessage) throws SAXException {
        PushMessageParser parser = new PushMessageParser(xmlWithPushMessage);
        parser.parse();
        String messageToSend = parser.getMessage();
        if(context instanceof PushReceiverProvider) {
            PushReceiverProvider pushReceiverProvider = (PushReceiverProvider) context;
            // The message may be null if the XML had no message element.
            pushReceiverProvider.getPushMessageReceiver().onMessage(messageToSend);
        } else {
            Logger.e("SdkMessageHandler", "Application class must implement PushNotificationContext to receive"
                    + " push notifications");
        }
    }
}

package com.lanrilor.net;

import com.lanrilor.util.Logger;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * Called when a base message needs to be sent and then processed.  Message
 * is sent and processes response
 */
public class DefaultMessageSendTask implements Runnable
{
    private BaseMessage message;
    private HMACHeader hmacHeader;
    private boolean signRequest;

    @Override
    public void run()
    {
        if (this.signRequest)
        {
            hmacHeader
                    .sign(message.getPostData(), message.getContentType());
            message.setHMACHeader(hmacHeader);
        }

        try
        {
            message.send();
            if (message.getResponseStatusCode() != HttpURLConnection.HTTP_OK)
            {
                Logger.log(
                        "There was an error communicating with the server. Status code: "
                                + message.getResponseStatusCode());
            } else
            {
                // The response is not used yet.
                message.getServerResponse();
            }

        } catch (MalformedURLException e)
        {
            Logger.logError(
                    "There was an error sending the CertAuthMessage", e);

        }

    }

}

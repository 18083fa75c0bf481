/*
 * Receives status and error codes from the proxy service and forwards them to a gateway client.
 * The constructor binds the handler to the main looper, so handleMessage and every client callback
 * run on the main thread, whichever thread sent the message. Codes 1 and 3 go to
 * onProxyStatusChanged, 6 and 7 are only logged, and 100–117 and 119 go to onProxyError. Any other
 * code is ignored. The context is used only to load string resources for a logged error text.
 */
package com.lanrilor.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrilor.core.R;
import com.lanrilor.gateway.IGatewayClient;
import com.lanrilor.util.Logger;

/**
 * Handles the messages sent by the proxy service to the gateway manager, on the looper of the main thread.
 */
public class ServiceToGatewayManagerHandler extends Handler
{

    /**
     * Both fields are set once in the constructor. gatewayClient is dereferenced for codes 1, 3
     * and the error codes, and context for the error codes.
     */
    private IGatewayClient gatewayClient = null;
    private Context context = null;

    public ServiceToGatewayManagerHandler(IGatewayClient gatewayClient, Context context)
    {
        super(Looper.getMainLooper());
        this.gatewayClient = gatewayClient;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Logger.debug("Proxy:", "Incoming message from service. Message : "
                        + GatewayManagerToProxyServiceMessages.getMessageName(msg.what));
        switch (msg.what)
        {
            case 1:
            {
                gatewayClient.onProxyStatusChanged(1);
                break;
            }
            case 3:
            {
                gatewayClient.onProxyStatusChanged(3);
                break;
            }
            case 6:
            {
                Logger.debug("Proxy:", "Pausing LP complete.");
                break;
            }
            case 7:
            {
                Logger.debug("Proxy:", "Resuming LP complete.");
                break;
            }
            // 118 is absent from this list, so it falls to default and is dropped without
            // notifying the client.
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 119:
            {
                // The formatted text is only logged. The client receives the raw msg.what, not
                // this message.
                String errorMessage = null;
                switch (msg.what)
                {
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                    case 104:
                    case 105:
                    case 106:
                    case 107:
                    case 108:
                    case 110:
                    case 112:
                    case 116:
                        // These codes share one text filled with the app name and msg.what - 100
                        // as the code. For example, 107 is shown as 7 and 116 as 16.
                        errorMessage = String.format(context.getString(R.string.proxy_error_with_app_name_and_code),
                                        context.getString(R.string.proxy_app_name),
                                        msg.what - 100);
                        break;

                    case 109:
                        errorMessage = String.format(context.getString(R.string.proxy_error_code_109),
                                        msg.what - 100);
                        break;

                    // 111 and 117 show the app name but no code number.
                    case 111:
                    case 117:
                        errorMessage = String.format(context.getString(R.string.proxy_error_with_app_name),
                                        context.getString(R.string.proxy_app_name));
                        break;

                    case 113:
                        errorMessage = String.format(context.getString(R.string.proxy_error_code_113),
                                        msg.what - 100);
                        break;

                    case 114:
                        errorMessage = String.format(context.getString(R.string.proxy_error_code_114),
                                        msg.what - 100);
                        break;

                    case 115:
                        errorMessage = String.format(context.getString(R.string.proxy_error_code_115),
                                        msg.what - 100);
                        break;

                    // 119 uses its own string with no format arguments.
                    case 119:
                        errorMessage = String.format(context.getString(R.string.proxy_error_code_119));
                }

                Logger.debug("Proxy:", String.format("reporting error to proxy client listener with  message %s",
                                errorMessage));
                gatewayClient.onProxyError(msg.what);
                break;
            }
            default:
            {

            }

        }
    }

}

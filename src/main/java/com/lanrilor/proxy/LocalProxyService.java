/*
 * Bound Android service that takes numbered command messages through a Messenger and answers the
 * sender. onCreate builds the LocalProxyServer, onBind exposes the messenger, and the handler
 * records each sender's replyTo before passing the message to dispatchMessage. Start requests run
 * on a worker thread that obtains the server handle. Stop requests release that handle. The shared
 * proxyRunning flag stops a second start from building another server.
 */
package com.lanrilor.proxy;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lanrilor.gateway.IProxyServerToProxyService;
import com.lanrilor.util.Logger;

/**
 * Service to receive and send MAG/STD local proxy commands
 * 
 */
public class LocalProxyService extends Service implements IProxyServerToProxyService
{
    /**
     * Set true by the start worker once the server handle is obtained, and false by a stop
     * request. Its value is returned to the sender as IS_SUCCESS.
     */
    static boolean proxyRunning = false;
    LocalProxyServer proxyServer = null;
    /**
     * The Handler is created with the service and given no explicit Looper, so it runs on the
     * thread that creates the service; stop and pause requests execute on that thread.
     */
    final Messenger messenger = new Messenger(new ProxyManagerToServiceHandler());
    /**
     * Replaced by the replyTo of every incoming message, so replies go to the latest sender. It
     * stays null until a message carrying replyTo arrives.
     */
    Messenger activityMessenger;

    /**
     * Sends a message to the activity via its reply messenger
     *
     * @param message notification
     */
    final void sendToActivity(Message message)
    {
        try
        {
            // A message sent without replyTo leaves this null, and the reply is then dropped with
            // only a warning.
            if (activityMessenger != null)
            {
                activityMessenger.send(message);
            }
            else
            {
                Logger.warn("Proxy:", String.format("Error sending from service to activity : %s. ServiceToActivityMessenger null",
                        GatewayManagerToProxyServiceMessages.getMessageName(message.what)));
            }
        }
        catch (RemoteException e)
        {
            Logger.warn("Proxy:", String.format("Error sending from service to activity : %s",
                    GatewayManagerToProxyServiceMessages.getMessageName(message.what)));
        }
    }

    @Override
    public final void notifyActivity(int msg)
    {
        sendToActivity(Message.obtain(null, msg));
    }

    final public void dispatchMessage(Message msg)
    {
        switch (msg.what)
        {
            // start requests
            case 0:
            case 5:
                final int what = msg.what;
                // Starting runs off the handler thread, and the reply is sent from the worker once
                // the attempt finishes.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        Message responseMessage = null;
                        if (LocalProxyService.this.proxyRunning)
                        {
                            Logger.debug("Proxy:", "LP already running.");
                        }
                        else
                        {
                            Logger.info("Proxy:", "LP : About to start...");
                            LocalProxyServer localServer = LocalProxyService.this.proxyServer;
                            localServer.server = localServer.bootstrap.a();
                            Logger.debug("Proxy:", "starting LP bootStrap");
                            Logger.debug("Proxy:", "LP : started.");
                            LocalProxyService.this.proxyRunning = true;
                        }
                        // Each start kind has its own reply code: request 0 is answered with 1 and
                        // request 5 with 7, both carrying IS_SUCCESS.
                        if (what == 0)
                        {
                            responseMessage = Message.obtain(null, 1);
                        }
                        else if (what == 5)
                        {
                            responseMessage = Message.obtain(null, 7);
                        }

                        if (responseMessage != null)
                        {
                            Bundle data = new Bundle();
                            data.putBoolean("IS_SUCCESS", LocalProxyService.this.proxyRunning);
                            responseMessage.setData(data);
                            sendToActivity(responseMessage);
                        }
                    }
                }
                ).start();
                break;

            // stop and pause requests
            case 2:
            case 4:
                // Request 2 clears the flag before calling a() on the server handle stored at
                // start, then replies with 3. Request 4 only replies with 6 and leaves the server
                // as it is.
                if (msg.what == 2)
                {
                    proxyRunning = false;
                    proxyServer.server.a();
                    Logger.debug("Proxy:", "stopping LP proxy");
                    Logger.debug("Proxy:", "LP : stopped.");
                    sendToActivity(Message.obtain(null, 3));
                }
                else if (msg.what == 4)
                {
                    Logger.debug("Proxy:", "Pausing LP proxy");
                    sendToActivity(Message.obtain(null, 6));
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private class ProxyManagerToServiceHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            String message = GatewayManagerToProxyServiceMessages.getMessageName(msg.what);
            Logger.debug("Proxy:", "Received message in service : "
                    + message + " msg.replyto : " + msg.replyTo);
            // Recorded before dispatching, so the reply to this very message reaches its sender.
            LocalProxyService.this.activityMessenger = msg.replyTo;

            LocalProxyService.this.dispatchMessage(msg);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return messenger.getBinder();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Built here, before any bind can deliver a message, so dispatchMessage can rely on
        // proxyServer being set.
        proxyServer = new LocalProxyServer(getApplicationContext(), this);
    }

    @Override
    public void onDestroy()
    {
        Logger.error("Proxy:", "Service Stopped.");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        //Let Android restart the service if it gets killed
        return Service.START_STICKY;
    }

}

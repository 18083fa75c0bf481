/*
 * Process-wide holder of the binding to LocalProxyService and of the Messenger used to send it
 * integer commands. bindToService starts the bind and stores the result in bound. When the
 * connection arrives, onServiceConnected wraps the binder in serviceMessenger and sends the init
 * message (0). sendStatusRequest sends code 2, and every outgoing message carries replyMessenger
 * so the service can answer; the first getInstance call fixes the context and reply messenger.
 */
package com.lanrilor.gateway;

import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lanrilor.proxy.LocalProxyService;
import com.lanrilor.util.Logger;

public class ProxyServiceManager 
{
	/**
	 * Created once; later getInstance calls return it whatever their arguments.
	 */
	private static ProxyServiceManager sInstance = null; 
	private Context context;
	private Messenger replyMessenger;
	/* service to message to */
	Messenger  serviceMessenger;
	private Intent serviceIntent;
	boolean bound = false;
	private ServiceConnection connection;
	
	private ProxyServiceManager(Context context, Messenger replyMessenger)
	{
		super();
		this.context = context;
		this.serviceIntent = new Intent(context, LocalProxyService.class);
		this.replyMessenger = replyMessenger;
		this.connection = new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				// Every send goes through this messenger; until it is set, sendMessage2 returns
				// false.
				serviceMessenger = new Messenger(binder);
				Logger.debug("MAG Communicator Service attached.");
				// Works because bindToService has already stored true in bound when bindService
				// accepted the request.
				sendInitMessage();
			}

			public void onServiceDisconnected(ComponentName name)
			{
				// Also clears bound, so a later bindToService call binds again.
				serviceMessenger = null;
				bound = false;
				Logger.debug("MAG Communicator Service disconnected.");
			}
		};
	}

	public static ProxyServiceManager getInstance()
	{
		return getInstance(null, null);
	}

	/**
	 * Arguments are used only on the first call. The no-argument overload passes nulls, so calling
	 * it first would build the instance with a null context and messenger.
	 */
	public static ProxyServiceManager getInstance(Context context,Messenger replyMessenger)
	{
		if (sInstance == null)
			sInstance = new ProxyServiceManager(context, replyMessenger);
		return sInstance;
	}

	/**
	 * Returns true only when a message was handed to the service messenger. A missing messenger or
	 * a RemoteException yields false and logs a warning.
	 */
	private boolean sendMessage2(int what)
	{
		boolean isCompleted = false;
		Message message;
			try
			{
				if(serviceMessenger != null)
				{
					message = Message.obtain(null, what);
					// Gives the service the GatewayManager-side messenger to answer on.
					message.replyTo = replyMessenger;
					serviceMessenger.send(message);
					isCompleted = true;
				}
			}
			catch(RemoteException e)
			{
				Logger.error("CNProxyManager::sendMessage() Error - ", e);
			}
			
		if (!isCompleted)
		{
			Logger.warn("Error sending message to MAG communicator service msgId-" + what);
			return isCompleted;
		}
			return isCompleted;
	}
// Sends the init message if bound to the service
	public final void sendInitMessage()
	{
		// Sent both on connection and on explicit calls; dropped without error when not bound.
		if (this.bound)
			sendMessage2(0);
	}
// Sends the status request if bound to the service
	public final boolean sendStatusRequest()
	{
		boolean status = false;
		// Returns false when unbound or when the send fails.
		if(this.bound)
			status = sendMessage2(2);
		return status;
	}
// Binds to the service if not bound yet and returns the binding flag
	public final boolean bindToService()
	{
		if(!this.bound)
			this.bound = this.context.bindService(this.serviceIntent, this.connection, Context.BIND_AUTO_CREATE);
		return this.bound;
	}
// Unbinds from the service if bound and clears the binding flag
	public final void unbindFromService()
	{
		if (this.bound)
		{
			// The flag is reset here directly, without waiting for onServiceDisconnected.
			this.bound = false;
			this.context.unbindService(this.connection);
		}
	}
}

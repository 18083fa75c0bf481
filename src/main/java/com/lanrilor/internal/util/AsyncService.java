package com.lanrilor.internal.util;

import android.os.Handler;
import android.os.Messenger;

import com.lanrilor.emailcommon.locked.LockSafeSystemTriggerService;

/**
 * Service whose messages are handled by a handler supplied by the subclass, wrapped in a {@link Messenger}.
 */
public abstract class AsyncService extends LockSafeSystemTriggerService {

	/** create and wrap the subclass's handler */
	public AsyncService() {
		// Runs during construction, so a subclass's createHolder is called before that subclass's
		// own fields are initialised.
		initMessenger();
	}

	public final static class HandlerHolder {
		/** the handler to query for messages on this service */
		public Handler handler;
	}

	public abstract HandlerHolder createHolder();

	/** the messenger wrapping the subclass's handler */
	protected Messenger messenger;
	Handler handler;
	HandlerHolder holder;

	private void initMessenger() {
		holder = createHolder();
		handler = holder.handler;
		// The holder's handler must already be set here, or the Messenger has no handler.
		messenger = new Messenger(handler);
	}
}

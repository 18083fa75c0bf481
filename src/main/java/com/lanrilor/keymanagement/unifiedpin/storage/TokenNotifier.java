/*
 * Holds token listeners as weak keys and passes each token change to them asynchronously.
 * notifyListeners copies the set under this object's lock and posts a NotifierTask, so delivery
 * runs on the handler's thread.
 */
package com.lanrilor.keymanagement.unifiedpin.storage;

import android.os.Handler;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class TokenNotifier {
	public final WeakHashMap<TokenChannel.TokenListener, Object> listeners = new WeakHashMap<TokenChannel.TokenListener, Object>();
	public final Handler handler; 
	
	public TokenNotifier(Handler handler) {
		this.handler = handler;
	}

	public void notifyListeners(UnifiedPinToken token) {
		ArrayList<TokenChannel.TokenListener> listenersCopy;
		synchronized (TokenNotifier.this) {
			listenersCopy = new ArrayList<TokenChannel.TokenListener>(listeners.keySet());
		}
		handler.post(new NotifierTask(this, listenersCopy, token));
	}

	public synchronized void addListener(final TokenChannel.TokenListener listener) {
		listeners.put(listener, null);
	}

	public synchronized void removeListener(final TokenChannel.TokenListener listener) {
		listeners.remove(listener);
	}
}

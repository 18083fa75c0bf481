/*
 * Runnable that passes one token to every listener in a fixed snapshot, calling onTokenChanged
 * with a null channel, so receivers get no source channel.
 */
package com.lanrilor.keymanagement.unifiedpin.storage;

import java.util.ArrayList;

class NotifierTask implements Runnable {
	NotifierTask(TokenNotifier notifier, ArrayList<TokenChannel.TokenListener> listeners, UnifiedPinToken token) {
		this.notifier = notifier;
		this.listeners = listeners;
		this.token = token;
	}

	final TokenNotifier notifier;
	final ArrayList<TokenChannel.TokenListener> listeners;
	final UnifiedPinToken token;

	@Override
	public void run() {
		for (TokenChannel.TokenListener listener : listeners) {
			listener.onTokenChanged(null, token);
		}
	}
}

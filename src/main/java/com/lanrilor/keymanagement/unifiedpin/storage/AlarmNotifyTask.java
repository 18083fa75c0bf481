/*
 * Runnable that hands one token change to a fixed snapshot of listeners, calling onTokenChanged on
 * each in list order with the given channel as source, on whatever thread runs it.
 */
package com.lanrilor.keymanagement.unifiedpin.storage;

import java.util.ArrayList;

class AlarmNotifyTask implements Runnable {
  AlarmNotifyTask(AlarmTokenChannel channel, ArrayList<TokenChannel.TokenListener> listeners,
      UnifiedPinToken token) {
    this.channel = channel;
    this.listeners = listeners;
    this.token = token;
  }

  final AlarmTokenChannel channel;
  final ArrayList<TokenChannel.TokenListener> listeners;
  final UnifiedPinToken token;

  @Override
  public void run() {
    for (TokenChannel.TokenListener listener : listeners) {
      listener.onTokenChanged(channel, token);
    }
  }
}

/*
 * Implements the token channel on top of a SessionDataClient keyed "unified_pin_token", converting
 * tokens to and from Bundles on each call and keeping no token state itself. Reads, waits and load
 * requests go straight to the client. storeToken also posts the change to listeners through a
 * TokenNotifier on the constructor's Looper.
 */
package com.lanrilor.keymanagement.unifiedpin.storage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanrilor.storage.SessionDataClient;

import java.util.concurrent.TimeUnit;

public class StorageTokenChannel implements TokenChannel {
  private final SessionDataClient storage;
  private final TokenNotifier notifier;

  public StorageTokenChannel(Context context, Looper looper) {
    storage = new SessionDataClient(context, "unified_pin_token", looper);
    notifier = new TokenNotifier(new Handler(looper));
  }

  private void notifyChanged(UnifiedPinToken unifiedPinToken) {
    notifier.notifyListeners(unifiedPinToken);
  }

  @Override
  public UnifiedPinToken waitForToken(int maxWaitTime, TimeUnit timeUnit) throws InterruptedException {
    Bundle bundle = storage.waitForData(maxWaitTime, timeUnit);
    return (bundle != null) ? UnifiedPinToken.fromBundle(bundle) : null;
  }

  @Override
  public void setCachedToken(UnifiedPinToken token) {
    // The token must be non-null because toBundle is called on it; resetCachedToken is the way to
    // clear the data.
    storage.setData(token.toBundle());
  }

  @Override
  public void addListener(TokenListener listener) {
    notifier.addListener(listener);
  }

  @Override
  public boolean hasStoredToken() {
    return storage.hasData();
  }

  @Override
  public void removeListener(TokenListener listener) {
    notifier.removeListener(listener);
  }

  @Override
  public boolean retrieveToken() {
    return storage.requestLoad();
  }

  @Override
  public boolean storeToken(UnifiedPinToken token) {
    // A null token saves a null bundle, and listeners are still notified with null; the result is
    // always true.
    storage.saveData(token != null ? token.toBundle() : null);
    notifyChanged(token);
    return true;
  }

  @Override
  public boolean hasCachedToken() {
    return storage.getData() != null;
  }

  @Override
  public UnifiedPinToken getCachedToken() {
    Bundle bundle = storage.getData();
    return (bundle != null) ? UnifiedPinToken.fromBundle(bundle) : null;
  }

  @Override
  public void resetCachedToken() {
    storage.setData(null);
  }

  @Override
  public void clearToken() {
    // Listeners receive null first, then the client's data is cleared as well.
    storeToken(null);
    resetCachedToken();
  }
}

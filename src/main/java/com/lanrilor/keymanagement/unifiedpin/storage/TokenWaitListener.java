/*
 * Blocks a caller until a set number of token events arrive, whether pin-manager token responses
 * or channel token changes. Both callbacks store the token in an atomic reference and count the
 * latch down. awaitToken then returns the token from the latest event if the count reaches zero in
 * time, or null on timeout.
 */
package com.lanrilor.keymanagement.unifiedpin.storage;

import android.content.ComponentName;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.util.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Listens and waits for @{link TokenChannel.TokenListener} event to get token changed. Supports for
 * both @{@link TokenChannel} and @{@link UnifiedPinManager} based listener.
 */
public class TokenWaitListener implements UnifiedPinManager.PinManagerListener, TokenChannel.TokenListener {
  private final CountDownLatch latch;
  private final AtomicReference<UnifiedPinToken> token;

  public TokenWaitListener(int count) {
    this.token = new AtomicReference<>();
    // count is the number of events required. For example, with 2, one channel change plus one
    // manager response releases the waiter with whichever arrived last; with 0, awaitToken returns
    // at once with null.
    this.latch = new CountDownLatch(count);
  }

  public UnifiedPinToken awaitToken(int maxWaitTime, TimeUnit timeUnit) throws InterruptedException {
    Logger.d("TokenListener", "wait for token response count="+latch.getCount()+
        ", thread="+Thread.currentThread().getName());
    UnifiedPinToken result = null;
    // A latch that has reached zero stays there, so later calls return immediately with the latest
    // stored token.
    if (latch.await(maxWaitTime, timeUnit)) {
      result = token.get();
    }
    return result;
  }

  /**
   * Validation and rotation callbacks are no-ops and do not touch the latch.
   */
  @Override
  public void onValidateInit(boolean ok) {
  }

  @Override
  public void onValidateInit(boolean ok, String message) {
  }

  @Override
  public void onTokenResponse(ComponentName componentName, UnifiedPinManager manager,
                              UnifiedPinToken unifiedPinToken) {
    token.set(unifiedPinToken);
    latch.countDown();
    Logger.d("TokenListener", "token response from "+componentName+", count="+latch.getCount()
        +", thread="+Thread.currentThread().getName());
  }

  @Override
  public void onValidateRotationResponse(boolean ok, String message) {

  }

  @Override
  public void onTokenChanged(TokenChannel channel, UnifiedPinToken token) {
    this.token.set(token);
    latch.countDown();
    Logger.d("TokenListener", "token response from token storage count="+latch.getCount()+
        ", thread="+Thread.currentThread().getName());
  }
}

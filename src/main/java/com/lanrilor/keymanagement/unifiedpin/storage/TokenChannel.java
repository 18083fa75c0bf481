package com.lanrilor.keymanagement.unifiedpin.storage;

import java.util.concurrent.TimeUnit;

/**
 * Provides a mechanism to abstract the storage of application
 * key storage. It allows @{link UnifiedPinManager} to be
 * bound to various storage mechanisms such as AM Intents.
 */
public interface TokenChannel {
  /**
   * Callbacks arrive on the handler thread of the channel. The channel argument can be null, as
   * NotifierTask passes.
   */
  public interface TokenListener {
    public void onTokenChanged(TokenChannel channel, UnifiedPinToken token);
  }

  /**
   * Reads the token synchronously or blocks until the token is loaded or the maxWaitTime expires
   * @param maxWaitTime to wait for token load
   * @param timeUnit unit of time to wait for
   * @return the UnifiedPinToken retrieved from storage
   * @throws InterruptedException if the operation is interrupted
   */
  public UnifiedPinToken waitForToken(int maxWaitTime, TimeUnit timeUnit) throws InterruptedException;

  /**
   * Override the token caching mechanism by setting a cached value directly
   * @param token to set as the cached value
   */
  public void setCachedToken(UnifiedPinToken token);

  /**
   * Adds a listener to be notified of changes to the token
   * @param listener to notify
   */
  public void addListener(TokenListener listener);

  /**
   * Removes a listener from being notified of changes to the token
   * @param listener to remove
   */
  public void removeListener(TokenListener listener);

  /**
   * Determines if this token storage mechanism currently has a token
   * @return true if the token is present in storage
   */
  public boolean hasStoredToken();

  /**
   * Starts retrieving a token from the storage mechanism
   * @return true if a retrieval was started
   */
  public boolean retrieveToken();

  /**
   * Stores a token in the storage mechanism
   * @param token to be stored
   * @return true if the token was successfully stored
   */
  public boolean storeToken(UnifiedPinToken token);

  /**
   * Whether or not the last known value of the token is in memory
   * @return true if a cached value of the token is set
   */
  public boolean hasCachedToken();

  /**
   * Retrieves the last known value of the token
   * @return the token last retrieved
   */
  public UnifiedPinToken getCachedToken();

  /**
   * Reset the token value
   */
  public void resetCachedToken();

  /**
   * Clears the token from storage
   */
  public void clearToken();
}

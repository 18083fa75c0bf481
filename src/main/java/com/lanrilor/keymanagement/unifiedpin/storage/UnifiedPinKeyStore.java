/*
 * Declares the key store behind unified PIN tokens as signatures only. It covers accessors for
 * version, salts, ep1 and ep2 keys, and enrolled and locked state, plus Bundle builders taking a
 * username or a password and key with AuthMetaData. It also declares string and token encryption,
 * hashing and serialization, PIN verification against a salted hash, and start, finish and cancel
 * calls for rotation.
 */
package com.lanrilor.keymanagement.unifiedpin.storage;

import android.os.Bundle;

import com.lanrilor.login.ui.jsonmodel.AuthMetaData;

public interface UnifiedPinKeyStore {
  public void setVersion(long version);

  public void setAuthMetaData(AuthMetaData authMetadata);

  public String getPasswordFor(String env);

  public String getMkSalt();

  public String getSalt();

  public long getVersion();

  public String getEp1Key();

  public String getEp2Key();

  public boolean isEnrolled();

  public boolean isLocked();

  public boolean matchesToken(UnifiedPinToken token);

  public void reset();

  public Bundle createBundle(String username, AuthMetaData authMetadata);

  public Bundle createBundleWithKey(String password, String key, AuthMetaData authMetaData, boolean resetKey);

  public String encryptToken(UnifiedPinToken token);

  public String getPbSalt();

  public String hashToken(UnifiedPinToken token);

  public String encryptString(String value);

  public String decryptString(String value);

  public boolean verifyPin(String pin, String saltHash, String actual);

  public String serializeToken(UnifiedPinToken token);

  public String getHash(String content);

  public AuthMetaData getAuthMetaData();

  public void setPin(String password);

  public void startRotation();

  public void finishRotation();

  public void cancelRotation();
}

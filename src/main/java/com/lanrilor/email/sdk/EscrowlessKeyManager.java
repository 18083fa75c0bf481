/*
 * Master key manager used during key rotation that turns escrow off: escrowKey reports success
 * without storing anything, and getEscrowedKey always returns null.
 */
package com.lanrilor.email.sdk;

import android.content.Context;

import com.lanrilor.crypto.MasterKeyManager;

class EscrowlessKeyManager extends MasterKeyManager {

  final KeyRotationHandler owner;

  EscrowlessKeyManager(final KeyRotationHandler owner, final Context context) {
    super(context);
    this.owner = owner;
  }

  @Override
  public boolean escrowKey(String password) {
    return true;
  }

  @Override
  public String getEscrowedKey() {
    return null;
  }
}

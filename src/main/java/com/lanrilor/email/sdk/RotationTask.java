/*
 * Callable that runs the owner's performUpgrade on the queue thread and returns its success flag.
 */
package com.lanrilor.email.sdk;

import java.util.concurrent.Callable;

class RotationTask implements Callable<Boolean> {

  final KeyRotationHandler owner;

  RotationTask(final KeyRotationHandler owner) {
    this.owner = owner;
  }

  @Override
  public Boolean call() {
    return runUpgrade();
  }

  public Boolean runUpgrade() {
    return this.owner.performUpgrade();
  }

}

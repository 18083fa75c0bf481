/*
 * Lets a SafetyNetCheck's attest step be submitted as a queued task once Play Services connects.
 */
package com.lanrilor.safetynet;

class AttestRunnable implements Runnable {

    final SafetyNetCheck safetyNetCheck;

    AttestRunnable(SafetyNetCheck safetyNetCheck) {
        this.safetyNetCheck = safetyNetCheck;
    }

    @Override
    public void run() {
        safetyNetCheck.attest();
    }
}

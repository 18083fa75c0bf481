/*
 * Callable that asks the global SDK context to change the passcode to the value given at
 * construction, passing the handler's current settings password alongside. It returns null, so
 * only completion or an exception carries meaning.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.SDKContextManager;

import java.util.concurrent.Callable;

class UpdatePasscodeTask implements Callable<Void> {
    final UserInputRotationHandler handler;
    final String passcode;

    UpdatePasscodeTask(UserInputRotationHandler userInputRotationHandler, String passcode) {
        this.handler = userInputRotationHandler;
        this.passcode = passcode;
    }

    public Void updatePasscode() {
        // The app context and the settings password are read when the task runs, not when it is
        // built.
        SDKContextManager.getSDKContext().updatePasscode(this.handler.collector.getAwAppContext(), this.passcode, this.handler.settings.getPassword());
        return null;
    }

    @Override // java.util.concurrent.Callable
    public Void call() {
        return updatePasscode();
    }
}

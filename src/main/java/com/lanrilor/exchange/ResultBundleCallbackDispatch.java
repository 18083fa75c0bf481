/*
 * Holds one result Bundle and hands that same reference to a callback's sendResultBundle when
 * ExchangeService dispatches it; a RemoteException from the callback goes back to the caller.
 */
package com.lanrilor.exchange;

import android.os.Bundle;
import android.os.RemoteException;

import com.lanrilor.emailcommon.service.IEmailServiceCallback;

class ResultBundleCallbackDispatch implements ExchangeService.CallbackAction {
    final ExchangeService.ServiceCallbacks owner;
    final Bundle bundle;

    ResultBundleCallbackDispatch(ExchangeService.ServiceCallbacks owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public void dispatch(IEmailServiceCallback cb) throws RemoteException {
        cb.sendResultBundle(bundle);
    }
}

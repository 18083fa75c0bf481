/*
 * Holds one Bundle captured at construction and, when ExchangeService runs dispatch on a callback,
 * passes that same Bundle reference to sendBundle; a RemoteException from the callback propagates
 * to the caller.
 */
package com.lanrilor.exchange;

import android.os.Bundle;
import android.os.RemoteException;

import com.lanrilor.emailcommon.service.IEmailServiceCallback;

class BundleCallbackDispatch implements ExchangeService.CallbackAction {
    final ExchangeService.ServiceCallbacks owner;
    final Bundle bundle;

    BundleCallbackDispatch(ExchangeService.ServiceCallbacks owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public void dispatch(IEmailServiceCallback cb) throws RemoteException {
        cb.sendBundle(bundle);
    }
}

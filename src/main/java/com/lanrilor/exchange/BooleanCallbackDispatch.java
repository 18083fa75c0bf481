/*
 * Packages one boolean so ExchangeService can hand it to each registered IEmailServiceCallback:
 * dispatch forwards the stored flag unchanged through sendFlag, and any RemoteException goes back
 * to the caller.
 */
package com.lanrilor.exchange;

import android.os.RemoteException;

import com.lanrilor.emailcommon.service.IEmailServiceCallback;

class BooleanCallbackDispatch implements ExchangeService.CallbackAction {
    final ExchangeService.ServiceCallbacks owner;
    final boolean flag;

    BooleanCallbackDispatch(ExchangeService.ServiceCallbacks owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public void dispatch(IEmailServiceCallback cb) throws RemoteException {
        cb.sendFlag(flag);
    }
}

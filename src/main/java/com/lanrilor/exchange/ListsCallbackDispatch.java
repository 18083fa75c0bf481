/*
 * Carries two lists captured at construction so ExchangeService can pass them, added first and
 * removed second, to each callback's sendLists; the list references are stored as given.
 */
package com.lanrilor.exchange;

import android.os.RemoteException;

import com.lanrilor.emailcommon.service.IEmailServiceCallback;

import java.util.List;

class ListsCallbackDispatch implements ExchangeService.CallbackAction {
    final ExchangeService.ServiceCallbacks owner;
    final List added;
    final List removed;

    ListsCallbackDispatch(ExchangeService.ServiceCallbacks owner, List _added, List _removed) {
        this.owner = owner;
        added = _added;
        removed = _removed;
    }

    @Override
    public void dispatch(IEmailServiceCallback cb) throws RemoteException {
        cb.sendLists(added, removed);
    }
}

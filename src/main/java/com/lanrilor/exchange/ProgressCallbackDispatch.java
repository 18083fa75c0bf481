/*
 * Captures one progress report, a mailbox id, status, progress count and total, and forwards all
 * four in that order to a callback's progressStatus when ExchangeService dispatches it; no range
 * checks are made on the values.
 */
package com.lanrilor.exchange;

import android.os.RemoteException;

import com.lanrilor.emailcommon.service.IEmailServiceCallback;

class ProgressCallbackDispatch implements ExchangeService.CallbackAction {
    final ExchangeService.ServiceCallbacks owner;
    final long mailboxId;
    final int status;
    final int progress;
    final int total;

    ProgressCallbackDispatch(ExchangeService.ServiceCallbacks owner, long _mailboxId, int _status,
                             int _progress, int _total) {
        this.owner = owner;
        mailboxId = _mailboxId;
        status = _status;
        progress = _progress;
        total = _total;
    }

    @Override
    public void dispatch(IEmailServiceCallback cb) throws RemoteException {
        cb.progressStatus(mailboxId, status, progress, total);
    }
}

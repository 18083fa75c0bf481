/*
 * Holds a mailbox id and status captured at construction and reports both unchanged to a
 * callback's mailboxStatus when ExchangeService dispatches it; a RemoteException propagates to the
 * caller.
 */
package com.lanrilor.exchange;

import android.os.RemoteException;

import com.lanrilor.emailcommon.service.IEmailServiceCallback;

class MailboxStatusCallbackDispatch implements ExchangeService.CallbackAction {
    final ExchangeService.ServiceCallbacks owner;
    final long mailboxId;
    final int status;

    MailboxStatusCallbackDispatch(ExchangeService.ServiceCallbacks owner, long _mailboxId, int _status) {
        this.owner = owner;
        mailboxId = _mailboxId;
        status = _status;
    }

    @Override
    public void dispatch(IEmailServiceCallback cb) throws RemoteException {
        cb.mailboxStatus(mailboxId, status);
    }
}

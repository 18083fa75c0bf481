/*
 * Implements IEmailService by forwarding each call to the ExchangeService binder, which getService
 * fetches afresh on every call. getService binds with BIND_AUTO_CREATE and blocks on a latch until
 * onServiceConnected delivers the binder or 30 seconds pass. It then registers the callback given
 * at construction, if there is one, and the caller's method runs on the returned interface. A
 * failure to bind or connect becomes a RemoteException, which isAvailable turns into false.
 */
package com.lanrilor.emailcommon.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanrilor.emailcommon.provider.HostAuth;
import com.lanrilor.exchange.ExchangeService;
import com.lanrilor.exchange.ResolveRecipientsRequest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The email service (ExchangeService) seen from a client: each call binds to the service, waits
 * for it, registers the client's callback and runs the call on the service. Calls must not run on
 * the main thread.
 */
public class EmailServiceProxy implements IEmailService {

    /**
     * Longest wait for the binder in getService; once it passes, the call fails instead of
     * blocking further.
     */
    private static final long BIND_TIMEOUT_SECONDS = 30;

    private final Context context;

    /**
     * Registered with the service on every getService call. When it is null, nothing is
     * registered.
     */
    private final IEmailServiceCallback callback;

    public EmailServiceProxy(Context context, IEmailServiceCallback callback) {
        // The application context is kept so the proxy holds no short-lived context; bindService
        // and unbindService run on it.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * @return true when the email service can be bound
     */
    public boolean isAvailable() {
        // Does a full bind, wait and callback registration, so a missing service can hold this
        // call for up to BIND_TIMEOUT_SECONDS.
        try {
            getService();
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    private IEmailService getService() throws RemoteException {
        // The latch and the one-slot array hand the binder from onServiceConnected, which the
        // platform calls on the main thread, to this waiting thread. Waiting on the main thread
        // would block that delivery until the timeout.
        final CountDownLatch connected = new CountDownLatch(1);
        final IEmailService[] service = new IEmailService[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = IEmailService.Stub.asInterface(binder);
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // bindService returns false when the service cannot be found or bound, and that fails at
        // once instead of waiting.
        if (!context.bindService(new Intent(context, ExchangeService.class), connection, Context.BIND_AUTO_CREATE)) {
            throw new RemoteException("The email service cannot be bound");
        }
        try {
            // The await result is ignored, so a timeout and an interrupt both fall through to the
            // null check. The interrupt status is restored so the caller can still see it.
            connected.await(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Reached when the binder did not arrive in time; unbinding here drops the pending
        // connection.
        if (service[0] == null) {
            context.unbindService(connection);
            throw new RemoteException("The email service did not connect");
        }
        if (callback != null) {
            // registerCallback is a remote call and may itself throw RemoteException to the
            // caller.
            service[0].registerCallback(callback);
        }
        return service[0];
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public Bundle validateAccount(HostAuth hostauth) throws RemoteException {
        // This method and the others below forward directly. A failure to bind surfaces as
        // RemoteException from getService before the service method runs.
        return getService().validateAccount(hostauth);
    }

    @Override
    public void setAccountEnabled(long accountId, boolean enabled) throws RemoteException {
        getService().setAccountEnabled(accountId, enabled);
    }

    @Override
    public void startSync(long mailboxId) throws RemoteException {
        getService().startSync(mailboxId);
    }

    @Override
    public void stopSync(long mailboxId) throws RemoteException {
        getService().stopSync(mailboxId);
    }

    @Override
    public void setFolderSubscribed(long accountId, String folderName, boolean subscribed) throws RemoteException {
        getService().setFolderSubscribed(accountId, folderName, subscribed);
    }

    @Override
    public void setMessageFlag(long messageId, long flagType, boolean isSet) throws RemoteException {
        getService().setMessageFlag(messageId, flagType, isSet);
    }

    @Override
    public void clearMessageFlag(long messageId, long flagType, boolean isSet) throws RemoteException {
        getService().clearMessageFlag(messageId, flagType, isSet);
    }

    @Override
    public void cancelAttachment(long attachmentId) throws RemoteException {
        getService().cancelAttachment(attachmentId);
    }

    @Override
    public boolean isFolderPresent(long accountId, String folderName) throws RemoteException {
        return getService().isFolderPresent(accountId, folderName);
    }

    @Override
    public boolean checkAccountPolicy(long accountID, String email) throws RemoteException {
        return getService().checkAccountPolicy(accountID, email);
    }

    @Override
    public boolean checkFolderName(long accountID, String destFolder, String config) throws RemoteException {
        return getService().checkFolderName(accountID, destFolder, config);
    }

    @Override
    public void registerCallback(IEmailServiceCallback callback) throws RemoteException {
        // getService runs first, so the constructor's callback is registered before this one.
        getService().registerCallback(callback);
    }

    @Override
    public void setDebugLevel(int debugLevel) throws RemoteException {
        getService().setDebugLevel(debugLevel);
    }

    @Override
    public void resetAccount(long accountId) throws RemoteException {
        getService().resetAccount(accountId);
    }

    @Override
    public void setSyncInterval(long id, int interval) throws RemoteException {
        getService().setSyncInterval(id, interval);
    }

    @Override
    public void sendMail(long accountId) throws RemoteException {
        getService().sendMail(accountId);
    }

    @Override
    public int getServiceStatus() throws RemoteException {
        return getService().getServiceStatus();
    }

    @Override
    public int startSearch(long accountId, SearchParams params, long optionalClientSearchId) throws RemoteException {
        return getService().startSearch(accountId, params, optionalClientSearchId);
    }

    @Override
    public void emptyTrash(long accountId) throws RemoteException {
        getService().emptyTrash(accountId);
    }

    @Override
    public void setSyncWindow(long accountId, int syncWindow) throws RemoteException {
        getService().setSyncWindow(accountId, syncWindow);
    }

    @Override
    public void setAccountOptions(long accountId, Bundle options) throws RemoteException {
        getService().setAccountOptions(accountId, options);
    }

    @Override
    public void updateFolderList(long accountId) throws RemoteException {
        getService().updateFolderList(accountId);
    }

    @Override
    public void resolveRecipients(long accountId, ResolveRecipientsRequest request) throws RemoteException {
        getService().resolveRecipients(accountId, request);
    }
}

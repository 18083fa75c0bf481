package com.lanrilor.emailcommon.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback of the email service: the results of the operations that its clients asked for.
 */
public interface IEmailServiceCallback extends IInterface {

    String DESCRIPTOR = "com.lanrilor.emailcommon.service.IEmailServiceCallback";

    void resolveRecipientsResult(List<String> to, List<String> certs) throws RemoteException;

    void onResult(boolean success) throws RemoteException;

    void itemStatus(long itemId, int flag, int status) throws RemoteException;

    void itemStatusWithCode(long itemId, int flag, int status, int statusCode) throws RemoteException;

    void searchStatus(long messageId, int globalSearchStatus, int globalSearchCount, int statusCode) throws RemoteException;

    void onSyncResults(Bundle syncResults) throws RemoteException;

    void onExtras(Bundle extras) throws RemoteException;

    void mailboxStatus(long accountId, String mailboxName, int progress, int messageId) throws RemoteException;

    void loadAttachmentStatus(long messageId, long attachmentId, int status, int progress) throws RemoteException;

    void accountStatus(long accountId, int status) throws RemoteException;

    /**
     * The S/MIME processing of a message ended with the status; callbacks that do not follow it
     * ignore it.
     */
    default void messageStatus(long messageId, int statusCode) throws RemoteException {
    }

    /**
     * Base of the callbacks, handed to the service in this process as a binder.
     */
    abstract class Stub extends Binder implements IEmailServiceCallback {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @return the callback of the binder, or null when it is not a callback of this process
         */
        public static IEmailServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IEmailServiceCallback ? (IEmailServiceCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

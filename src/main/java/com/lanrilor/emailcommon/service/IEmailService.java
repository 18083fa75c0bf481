/*
 * Declares the binder interface of an email sync service and both ends of its inter-process calls.
 * Callers get an IEmailService from Stub.asInterface, which returns the service object itself when
 * it lives in the caller's process and otherwise wraps the remote binder in EmailServiceProxy.
 * Each proxy method writes the interface token and its arguments into a Parcel in a fixed order
 * and sends them under a numeric transaction code; two-way calls then read back an exception
 * marker and any result. On the service side, Stub.onTransact switches on the same code, checks
 * the token, reads the arguments in the same order and calls the abstract method that a concrete
 * subclass implements. The codes, the write order and each method's one-way or two-way choice must
 * match in the proxy and in onTransact, or the receiving side reads the wrong values.
 */
package com.lanrilor.emailcommon.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanrilor.emailcommon.provider.HostAuth;
import com.lanrilor.exchange.ResolveRecipientsRequest;

/**
 * Every method declares RemoteException because the proxy implementation forwards the call across
 * a binder; a local Stub subclass can also be called directly when caller and service share a
 * process.
 */
public interface IEmailService extends IInterface {

    /**
     * Two-way, code 1: a null HostAuth is sent as a 0 marker and reaches the implementation as
     * null, and a null Bundle result comes back as just a 0 marker.
     */
    public Bundle validateAccount(HostAuth hostauth) throws RemoteException;

    /**
     * One-way, code 2: the boolean travels as an int, and the service treats any nonzero value as
     * true, so a stray 2 would still mean enabled.
     */
    public void setAccountEnabled(long accountId, boolean enabled) throws RemoteException;

    /**
     * One-way, code 3: the caller gets no reply, so it cannot learn whether the implementation
     * started the sync or failed.
     */
    public void startSync(long mailboxId) throws RemoteException;

    /**
     * One-way, code 4, with the same single mailbox id layout as startSync.
     */
    public void stopSync(long mailboxId) throws RemoteException;

    /**
     * Two-way, but it is sent under code 22 rather than a code that follows its place in this
     * list, so the caller blocks until onTransact has written the reply.
     */
    public void setFolderSubscribed(long accountId, String folderName, boolean subscribed) throws RemoteException;

    /**
     * One-way, code 5: message id, flag type and boolean are written and read in that order.
     */
    public void setMessageFlag(long messageId, long flagType, boolean isSet) throws RemoteException;

    /**
     * One-way, code 6, with the same wire layout as setMessageFlag; only the code tells the two
     * apart on the service side.
     */
    public void clearMessageFlag(long messageId, long flagType, boolean isSet) throws RemoteException;

    /**
     * One-way, code 7: cancellation is requested without waiting for it to take effect.
     */
    public void cancelAttachment(long attachmentId) throws RemoteException;

    /**
     * Two-way, code 8: the answer returns as an int, 1 for true and 0 for false.
     */
    public boolean isFolderPresent(long accountId, String folderName) throws RemoteException;

    /**
     * Two-way, code 9, with the same long-then-string layout and int-encoded answer as
     * isFolderPresent.
     */
    public boolean checkAccountPolicy(long accountID, String email) throws RemoteException;

    /**
     * Two-way, code 10: the two strings are read in the order they are written, so swapping them
     * in the proxy would swap them in the implementation.
     */
    public boolean checkFolderName(long accountID, String destFolder, String config) throws RemoteException;

    /**
     * Two-way, code 11: the callback crosses as a binder object, and the service wraps it with
     * IEmailServiceCallback.Stub.asInterface before using it.
     */
    public void registerCallback(IEmailServiceCallback callback) throws RemoteException;

    public void setDebugLevel(int debugLevel) throws RemoteException;

    public void resetAccount(long accountId) throws RemoteException;

    /**
     * One-way, code 14; the stub reads the int into a local named minutes.
     */
    public void setSyncInterval(long id, int interval) throws RemoteException;

    /**
     * Two-way, code 15, with no result beyond the exception marker, so the caller blocks until the
     * implementation has returned.
     */
    public void sendMail(long accountId) throws RemoteException;

    /**
     * Two-way, code 16: sends only the interface token and returns the implementation's int
     * unchanged.
     */
    public int getServiceStatus() throws RemoteException;

    /**
     * Two-way, code 17: a nullable parcelable sits between two longs, so its marker int must fall
     * between them on both sides.
     */
    public int startSearch(long accountId, SearchParams params, long optionalClientSearchId) throws RemoteException;

    public void emptyTrash(long accountId) throws RemoteException;

    /**
     * One-way, code 19, with the window written after the account id.
     */
    public void setSyncWindow(long accountId, int syncWindow) throws RemoteException;

    /**
     * Two-way, code 20: a null Bundle is sent as a 0 marker.
     */
    public void setAccountOptions(long accountId, Bundle options) throws RemoteException;

    public void updateFolderList(long accountId) throws RemoteException;

    /**
     * Two-way, code 23: a null request is sent as a 0 marker and reaches the implementation as
     * null.
     */
    public void resolveRecipients(long accountId, ResolveRecipientsRequest request) throws RemoteException;

    /**
     * Service-side base class: a concrete service extends it and implements the interface methods,
     * and the binder runtime calls onTransact for each incoming call.
     */
    public abstract static class Stub extends Binder implements IEmailService {

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process finds it; the string must be identical to the one used in asInterface,
            // enforceInterface and the proxy's writeInterfaceToken.
            attachInterface(this, "com.lanrilor.emailcommon.service.IEmailService");
        }

        /**
         * Returns null for a null binder. For example, a service bound in the caller's own process
         * yields the Stub itself, so calls run directly with no parceling, while a binder from
         * another process yields a new EmailServiceProxy on every call.
         */
        public static IEmailService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iinterface = binder.queryLocalInterface("com.lanrilor.emailcommon.service.IEmailService");
            // The instanceof check keeps the cast from failing if the object registered locally is
            // not an IEmailService.
            if (iinterface != null && (iinterface instanceof IEmailService)) {
                return (IEmailService)iinterface;
            } else {
                return new EmailServiceProxy(binder);
            }
        }

        /**
         * On the service side the Stub is its own binder, and that binder is what gets handed to
         * clients.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returning true marks a code as handled. Cases that write no no-exception marker are the
         * one-way ones, whose callers read no reply.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Throws SecurityException before any argument is read if the token written by
                    // the caller does not match this descriptor.
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    HostAuth hostauth1 = null;
                    // The int marker is read first: 0 passes null, and any other value makes
                    // HostAuth.CREATOR read the object from the bytes that follow.
                    Bundle bundle = validateAccount(data.readInt() == 0 ? hostauth1 : com.lanrilor.emailcommon.provider.HostAuth.CREATOR.createFromParcel(data) );
                    // The no-exception marker must come before the result because the proxy calls
                    // readException before it reads the Bundle marker.
                    reply.writeNoException();
                    if (bundle != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which tells the
                        // Bundle it is being written as a return value.
                        bundle.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    // Java evaluates arguments left to right, so the long is read before the
                    // boolean int, matching the proxy's write order.
                    setAccountEnabled(data.readLong(), data.readInt() != 0);
                    return true;
                case 3:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    startSync(data.readLong());
                    return true;
                case 4:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    stopSync(data.readLong());
                    return true;
                case 5:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    // The reads go into locals so their order stays explicit: message id, flag
                    // type, then the boolean.
                    long messageId = data.readLong();
                    long flagType = data.readLong();
                    boolean isSet = data.readInt() != 0;
                    setMessageFlag(messageId, flagType, isSet);
                    return true;
                case 6:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    long messageId1 = data.readLong();
                    long flagType1 = data.readLong();
                    boolean isSet1 = data.readInt() != 0;
                    // Same layout as code 5; only the code routes the call here instead of to
                    // setMessageFlag.
                    clearMessageFlag(messageId1, flagType1, isSet1);
                    return true;
                case 7:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    cancelAttachment(data.readLong());
                    return true;
                case 8:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    // The account id is read before the folder name because arguments are
                    // evaluated left to right.
                    boolean flag = isFolderPresent(data.readLong(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                case 9:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    boolean flag2 = checkAccountPolicy(data.readLong(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(flag2 ? 1 : 0);
                    return true;
                case 10:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    // The first string read goes to destFolder and the second to config.
                    boolean flag3 = checkFolderName(data.readLong(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(flag3 ? 1 : 0);
                    return true;
                case 11:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    // The callback arrives as a raw binder and is turned into an interface object,
                    // local or proxy, before it is registered.
                    IEmailServiceCallback emailservicecallback = com.lanrilor.emailcommon.service.IEmailServiceCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(emailservicecallback);
                    // The no-exception marker is written after registerCallback returns, so the
                    // caller's readException completes only once registration has run.
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    setDebugLevel(data.readInt());
                    return true;
                case 13:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    resetAccount(data.readLong());
                    return true;
                case 14:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    long accountId = data.readLong();
                    // The int is the second value in the parcel, after the account id, as the
                    // proxy writes it.
                    int minutes = data.readInt();
                    setSyncInterval(accountId, minutes);
                    return true;
                case 15:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    sendMail(data.readLong());
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    int value = getServiceStatus();
                    reply.writeNoException();
                    // The status int follows the no-exception marker, and the proxy reads them in
                    // that order.
                    reply.writeInt(value);
                    return true;
                case 17:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    long accountId_ = data.readLong();
                    SearchParams searchparams = null;
                    // A 0 marker leaves searchparams null; otherwise SearchParams.CREATOR consumes
                    // the object's bytes, which must happen before the trailing long is read.
                    if (data.readInt() != 0) {
                        searchparams = SearchParams.CREATOR.createFromParcel(data);
                    }
                    // Read last because the proxy writes it after the parcelable; reading it any
                    // earlier would pick up the marker or object bytes instead.
                    long optionalClientSearchId = data.readLong();
                    int returnInt = startSearch(accountId_, searchparams, optionalClientSearchId);
                    reply.writeNoException();
                    reply.writeInt(returnInt);
                    return true;
                case 18:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    long accountid = data.readLong();
                    emptyTrash(accountid);
                    reply.writeNoException();
                    return true;
                case 19:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    long accountId__ = data.readLong();
                    int syncWindow = data.readInt();
                    setSyncWindow(accountId__, syncWindow);
                    return true;
                case 20:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    long accountid_ = data.readLong();
                    Bundle bundle_ = null;
                    // A nonzero marker means a Bundle follows; 0 means the options are null.
                    if (data.readInt() != 0) {
                        bundle_ = Bundle.CREATOR.createFromParcel(data);
                    }
                    setAccountOptions(accountid_, bundle_);
                    reply.writeNoException();
                    return true;
                case 21:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    long accountid__ = data.readLong();
                    updateFolderList(accountid__);
                    reply.writeNoException();
                    return true;
                case 22:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    // The reads follow the proxy's order for code 22: id, folder name, then the
                    // boolean as an int.
                    long accountId_subscribe = data.readLong();
                    String folderName = data.readString();
                    boolean isSubscribed = data.readInt() != 0;
                    setFolderSubscribed(accountId_subscribe, folderName, isSubscribed);
                    reply.writeNoException();
                    return true;
                case 23:
                    data.enforceInterface("com.lanrilor.emailcommon.service.IEmailService");
                    long accountId__resolve = data.readLong();
                    ResolveRecipientsRequest resolveRecipientsRequest = null;
                    // Same null-marker convention as the other parcelable arguments.
                    if (data.readInt() != 0) {
                        resolveRecipientsRequest = ResolveRecipientsRequest.CREATOR.createFromParcel(data);
                    }
                    resolveRecipients(accountId__resolve, resolveRecipientsRequest);
                    reply.writeNoException();
                    return true;

                case INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION is the binder's descriptor query; answering with the
                    // descriptor lets IBinder.getInterfaceDescriptor work on this object.
                    reply.writeString("com.lanrilor.emailcommon.service.IEmailService");
                    return true;

                default:
                    // Any other code goes to Binder.onTransact, which handles the remaining system
                    // transactions and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        // Client-side proxy; calls sent with flag 1 are one-way and get no reply.
        private static class EmailServiceProxy implements IEmailService {

            /**
             * The remote binder that every call is sent through; it is set once, in the
             * constructor.
             */
            private IBinder binder;

            EmailServiceProxy(IBinder binder1) {
                binder = binder1;
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than the proxy, so the binder itself
                // can be parceled or compared.
                return binder;
            }

            /**
             * Two-way call: the data and reply parcels come from the Parcel pool, and both are
             * returned to it in finally, even if transact throws.
             */
            public Bundle validateAccount(HostAuth hostauth) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                Bundle bundle;
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    // Writes the 1 or 0 marker that onTransact reads before deciding whether
                    // HostAuth.CREATOR runs.
                    if (hostauth != null) {
                        parcel.writeInt(1);
                        hostauth.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Flag 0 makes transact wait until onTransact has filled parcel1.
                    binder.transact(1, parcel, parcel1, 0);
                    // Rethrows any exception the service wrote to the reply, so it must come
                    // before the result marker is read.
                    parcel1.readException();
                    if (parcel1.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(parcel1);
                    } else {
                        bundle = null;
                    }
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return bundle;
            }

            /**
             * One-way: only a data parcel is obtained and the reply is null, so a failure inside
             * the implementation is not reported to this caller.
             */
            public void setAccountEnabled(long accountId, boolean enabled) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(accountId);
                    parcel.writeInt(enabled ? 1 : 0);
                    binder.transact(2, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            public void startSync(long mailboxId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(mailboxId);
                    binder.transact(3, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            public void stopSync(long mailboxId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(mailboxId);
                    binder.transact(4, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            /**
             * Two-way under code 22: the long written first is passed on as the first argument of
             * setFolderSubscribed on the service side.
             */
            public void setFolderSubscribed(long mailboxId, String folderName, boolean isSubscribed) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(mailboxId);
                    parcel.writeString(folderName);
                    parcel.writeInt(isSubscribed ? 1 : 0);
                    binder.transact(22, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * The write order of message id, flag type and boolean matches the reads in case 5.
             */
            public void setMessageFlag(long messageId, long flagType, boolean isSet) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(messageId);
                    parcel.writeLong(flagType);
                    parcel.writeInt(isSet ? 1 : 0);
                    binder.transact(5, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            /**
             * Same write layout as setMessageFlag; only code 6 distinguishes the two.
             */
            public void clearMessageFlag(long mailboxId, long syncKey, boolean flag) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(mailboxId);
                    parcel.writeLong(syncKey);
                    parcel.writeInt(flag ? 1 : 0);
                    binder.transact(6, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            public void cancelAttachment(long attachmentId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(attachmentId);
                    binder.transact(7, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            /**
             * The result defaults to false and becomes true for any nonzero reply int; if
             * readException throws, the method exits without returning a value.
             */
            public boolean isFolderPresent(long mailboxId, String destFolder) throws RemoteException {
                boolean flag = false;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(mailboxId);
                    parcel.writeString(destFolder);
                    binder.transact(8, parcel, parcel1, 0);
                    parcel1.readException();
                    if (parcel1.readInt() != 0)
                        flag = true;
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return flag;
            }

            /**
             * Same pattern as isFolderPresent under code 9: a long, a string, then an int answer
             * read after the exception marker.
             */
            public boolean checkAccountPolicy(long AccountId, String serverList) throws RemoteException {
                boolean flag = false;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(AccountId);
                    parcel.writeString(serverList);
                    binder.transact(9, parcel, parcel1, 0);
                    parcel1.readException();
                    if (parcel1.readInt() != 0)
                        flag = true;
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return flag;
            }

            /**
             * The two strings are written in parameter order and reach checkFolderName in that
             * order under code 10.
             */
            public boolean checkFolderName(long iMailboxId, String iserver, String iAccountId) throws RemoteException {
                boolean flag = false;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(iMailboxId);
                    parcel.writeString(iserver);
                    parcel.writeString(iAccountId);
                    binder.transact(10, parcel, parcel1, 0);
                    parcel1.readException();
                    if (parcel1.readInt() != 0)
                        flag = true;
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return flag;
            }

            public void registerCallback(IEmailServiceCallback emailServiceCallback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    // A null callback is written as a null binder; otherwise the callback's
                    // asBinder object is sent, giving the service a binder it can call.
                    parcel.writeStrongBinder(emailServiceCallback != null ? emailServiceCallback.asBinder() : null);
                    binder.transact(11, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * One-way; the int is the only argument after the token.
             */
            public void setDebugLevel(int debugLevel) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeInt(debugLevel);
                    binder.transact(12, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            /**
             * One-way, so the reset is requested without waiting for the service to finish it.
             */
            public void resetAccount(long AccountId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(AccountId);
                    binder.transact(13, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            /**
             * The account id, then minutes, matching the two reads in case 14.
             */
            public void setSyncInterval(long accountId, int minutes) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(accountId);
                    parcel.writeInt(minutes);
                    binder.transact(14, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            /**
             * Two-way although it returns nothing: the caller blocks until onTransact has written
             * the no-exception marker after sendMail returns, and it sees any exception recorded
             * in the reply.
             */
            public void sendMail(long accountId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(accountId);
                    binder.transact(15, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * status is assigned only after readException succeeds, so an exception from the
             * service propagates instead of a value being returned.
             */
            public int getServiceStatus() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                int status;
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    binder.transact(16, parcel, parcel1, 0);
                    parcel1.readException();
                    status = parcel1.readInt();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return status;
            }

            /**
             * Writes the account id, the null marker, the optional SearchParams, then the client
             * search id; case 17 reads them in exactly this order.
             */
            public int startSearch(long accountId, SearchParams searchParams, long optionalClientSearchId)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                int code;
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(accountId);
                    if (searchParams != null) {
                        parcel.writeInt(1);
                        // Flags 0 here, unlike the return-value flag the stub uses for the
                        // validateAccount Bundle.
                        searchParams.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeLong(optionalClientSearchId);
                    binder.transact(17, parcel, parcel1, 0);
                    parcel1.readException();
                    // Returns the int the implementation produced, read after the exception
                    // marker.
                    code = parcel1.readInt();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return code;
            }

            /**
             * Two-way, so the caller waits for emptyTrash on the service side to return.
             */
            public void emptyTrash(long accountId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(accountId);
                    binder.transact(18, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void setSyncWindow(long accountId, int syncWindow) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(accountId);
                    parcel.writeInt(syncWindow);
                    binder.transact(19, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            /**
             * Two-way: the options Bundle is sent behind the usual marker, and the call waits
             * until the service has run setAccountOptions.
             */
            public void setAccountOptions(long accountId, Bundle config) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(accountId);
                    if (config != null) {
                        parcel.writeInt(1);
                        config.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    binder.transact(20, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Two-way with no result; waiting on the reply only confirms that the service call has
             * returned.
             */
            public void updateFolderList(long accountId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(accountId);
                    binder.transact(21, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Code 23: the nullable request is written behind a marker, and the reply holds only
             * the exception marker.
             */
            public void resolveRecipients(long accountId, ResolveRecipientsRequest resolveRecipients) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lanrilor.emailcommon.service.IEmailService");
                    parcel.writeLong(accountId);
                    if (resolveRecipients != null) {
                        parcel.writeInt(1);
                        resolveRecipients.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    binder.transact(23, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}

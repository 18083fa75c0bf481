/*
 * Defines a one-method binder interface that hands a list of certificate definitions across
 * processes, in the usual AIDL layout. asInterface returns the local Stub when the binder lives in
 * this process and otherwise wraps it in CertificateReceiverProxy. The proxy writes the interface
 * token and the list into a parcel and transacts. On the receiving side, Stub.onTransact checks
 * the token, rebuilds the list, calls handleCertificates and writes the list back, and the proxy
 * then reads it into the caller's list.
 */
package com.lanrilor.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.ArrayList;
import java.util.List;

public interface ICertificateReceiver extends IInterface
{
    void handleCertificates( List<CertificateDefinition> certDefs ) throws RemoteException;


    public abstract class Stub extends Binder implements ICertificateReceiver
    {
        // Unique identifier for this interface
        private static final String DESCRIPTOR = "com.lanrilor.sdk.ICertificateReceiver";

        // All clients of the interface must pass as the ID of the transaction when calling onTransact()
        final static int TRANSACTION_handleCertificates = (IBinder.FIRST_CALL_TRANSACTION);


        public Stub()
        {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object when the caller shares its process.
            this.attachInterface( this, DESCRIPTOR );
        }


        public static ICertificateReceiver asInterface(IBinder iBinder)
        {
            if ( iBinder == null)
            {
                return null;
            }

            IInterface iInterface
                = iBinder.queryLocalInterface( DESCRIPTOR );
            // A local match is returned as-is so calls skip parceling; any other binder is treated
            // as remote.
            if ( iInterface != null && iInterface instanceof ICertificateReceiver)
            {
                return (ICertificateReceiver)iInterface;
            }

            return new CertificateReceiverProxy( iBinder );
        }


        public IBinder asBinder()
        {
            return this;
        }


        @Override
        public boolean onTransact( int code
                                    , Parcel data
                                    , Parcel reply
                                    , int flags) throws RemoteException
        {
            switch ( code )
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers the framework's descriptor query with this interface's name.
                    reply.writeString( DESCRIPTOR );
                    return true;
                }

                case TRANSACTION_handleCertificates:
                {
                    // Throws SecurityException unless the caller first wrote the same DESCRIPTOR
                    // token, as the proxy does.
                    data.enforceInterface( DESCRIPTOR );
                    ArrayList<CertificateDefinition> certDefs = data.createTypedArrayList( CertificateDefinition.CREATOR );

                    this.handleCertificates( certDefs );

                    reply.writeNoException();
                    // The list is written back after the handler runs, so changes the handler
                    // makes to it reach the calling side.
                    reply.writeTypedList( certDefs );
                    return true;
                }
            }

            // Unknown codes fall through to Binder's default handling.
            return super.onTransact( code, data, reply, flags );
        }


        private static class CertificateReceiverProxy implements ICertificateReceiver
        {
            private IBinder remote;


            CertificateReceiverProxy(IBinder iBinder)
            {
                remote = iBinder;
            }


            public IBinder asBinder()
            {
                return remote;
            }


            public void handleCertificates(List<CertificateDefinition> certDefs) throws RemoteException
            {
                Parcel sendData = Parcel.obtain();
                Parcel receiveData = Parcel.obtain();

                try
                {
                    sendData.writeInterfaceToken( DESCRIPTOR );

                    sendData.writeTypedList( certDefs );
                    // Flags 0 make a blocking two-way call that waits for the reply parcel.
                    remote.transact( TRANSACTION_handleCertificates, sendData, receiveData, 0 );
                    // Rethrows any exception the remote side wrote before the reply list is read.
                    receiveData.readException();

                    // Overwrites the caller's list with the returned items; this is the
                    // counterpart of writeTypedList in onTransact.
                    receiveData.readTypedList( certDefs, CertificateDefinition.CREATOR );
                } finally
                {
                    // Both parcels are recycled even when the transaction throws, which returns
                    // them to the pool.
                    receiveData.recycle();
                    sendData.recycle();
                }
            }
        }
    }
}

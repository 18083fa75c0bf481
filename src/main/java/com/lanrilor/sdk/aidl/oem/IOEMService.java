/*
 * Defines a Binder interface with two calls: one lists OEMMethod descriptions and the other
 * invokes one of them with string arguments. It also holds the AIDL-style plumbing for both calls.
 * Stub is the server side: a service subclasses it and implements both methods, and onTransact
 * unpacks each incoming Parcel, calls them and writes the reply. asInterface gives clients either
 * the local Stub itself or a ServiceProxy, which packs the same arguments into Parcels and sends
 * them through transact. The proxy's write order and the Stub's read order must match field for
 * field, and so must the transaction codes on both sides.
 */
package com.lanrilor.sdk.aidl.oem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IOEMService
  extends IInterface
{
  public abstract String invoke(OEMMethod paramOEMMethod, String[] paramArrayOfString)
    throws RemoteException;
  
  public abstract List<OEMMethod> listMethods()
    throws RemoteException;

    abstract class Stub extends Binder
            implements IOEMService
    {
        /**
         * Every call parcel carries this descriptor as its token, so it must be identical on both
         * sides; enforceInterface on the server rejects a parcel whose token differs.
         */
        private static final String DESCRIPTOR = "com.lanrilor.sdk.aidl.oem.IOEMService";
        /**
         * These codes identify each call on the wire, so changing one breaks any peer that still
         * uses the old value.
         */
        static final int TRANSACTION_invoke = 2;
        static final int TRANSACTION_listMethods = 1;


        public Stub()
        {
            // Registers this object under the descriptor so that queryLocalInterface returns this
            // Stub, which lets asInterface skip the proxy for callers in the same process.
            attachInterface(this, "com.lanrilor.sdk.aidl.oem.IOEMService");
        }


        public static IOEMService asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            // A binder that lives in this process returns its own IOEMService here and is used
            // directly, with no parceling. A remote binder returns null and is wrapped in a
            // ServiceProxy.
            IInterface iinterface = binder.queryLocalInterface("com.lanrilor.sdk.aidl.oem.IOEMService");
            if(iinterface != null && (iinterface instanceof IOEMService))
                return (IOEMService)iinterface;
            else
                return new ServiceProxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch(code){
                // This code is answered by writing just the descriptor, with no interface check
                // and no exception header.
                case 1598968902:
                    reply.writeString("com.lanrilor.sdk.aidl.oem.IOEMService");
                    return true;

                case TRANSACTION_listMethods:
                {
                    // The interface token is checked before any argument is read.
                    data.enforceInterface("com.lanrilor.sdk.aidl.oem.IOEMService");
                    List list = listMethods();
                    // The exception header has to come before the result because the proxy calls
                    // readException before it reads the payload.
                    reply.writeNoException();
                    reply.writeTypedList(list);
                    return true;
                }

                case TRANSACTION_invoke:
                {
                    data.enforceInterface("com.lanrilor.sdk.aidl.oem.IOEMService");
                    OEMMethod _arg0;
                    // A leading int marks whether an OEMMethod follows. 0 means null was sent; any
                    // other value means the method's fields come next, mirroring the proxy's
                    // writeInt(1).
                    if(data.readInt() != 0)
                        _arg0 = OEMMethod.CREATOR.createFromParcel(data);
                    else
                        _arg0 = null;
                    String as[] = data.createStringArray();
                    String s = invoke(_arg0, as);
                    reply.writeNoException();
                    reply.writeString(s);
                    return true;
                }
            }
            // Codes not handled above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the service lives in another process; it holds only
         * the remote binder.
         */
        private static class ServiceProxy
                implements IOEMService
        {
            private IBinder binder;


            ServiceProxy(IBinder ibinder)
            {
                binder = ibinder;
            }

            public IBinder asBinder()
            {
                return binder;
            }
            public String invoke(OEMMethod method, String[] value)
                    throws RemoteException
                {
                    // Both parcels come from the shared pool and go back in the finally block,
                    // even when transact or readException throws.
                    Parcel data = Parcel.obtain();
                    Parcel writer = Parcel.obtain();
                    String result;
                    try
                    {
                        data.writeInterfaceToken("com.lanrilor.sdk.aidl.oem.IOEMService");
                        if(method != null)
                        {
                            data.writeInt(1);
                            method.writeToParcel(data, 0);
                        } else
                        {
                            data.writeInt(0);
                        }
                        data.writeStringArray(value);
                        // Flags 0 makes this a blocking two-way call, so the reply parcel is
                        // filled by the time transact returns.
                        binder.transact(Stub.TRANSACTION_invoke, data, writer, 0);
                        // Rethrows any exception the service reported, before the result is read.
                        writer.readException();
                        result = writer.readString();
                    }
                    finally
                    {
                        writer.recycle();
                        data.recycle();
                    }
                    return result;
                }

                public List<OEMMethod> listMethods()
                    throws RemoteException
                {
                    Parcel data = Parcel.obtain();
                    Parcel writer = Parcel.obtain();
                    List list;
                    try
                    {
                        data.writeInterfaceToken("com.lanrilor.sdk.aidl.oem.IOEMService");
                        binder.transact(Stub.TRANSACTION_listMethods, data, writer, 0);
                        writer.readException();
                        // Rebuilds the list element by element with OEMMethod.CREATOR, matching
                        // writeTypedList on the server side.
                        list = writer.createTypedArrayList(OEMMethod.CREATOR);
                    }
                    finally
                    {
                        writer.recycle();
                        data.recycle();
                    }
                    return list;
                }
        }
    }
}

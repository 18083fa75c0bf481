/*
 * Binder interface for asking for the current country and for adding or removing change listeners.
 * The Stub decodes incoming transactions. Each call first checks the interface token, then
 * dispatches by code to getCountry, registerListener or unregisterListener, which a subclass
 * implements, and writes an exception-free reply.
 */
package com.lanrilor.location;

public interface ICountryDetector extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.lanrilor.location.ICountryDetector
  {
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, "com.lanrilor.location.ICountryDetector");
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString("com.lanrilor.location.ICountryDetector");
          return true;
        }
        case FIRST_CALL_TRANSACTION:
        {
          data.enforceInterface("com.lanrilor.location.ICountryDetector");
          com.lanrilor.location.Country _result = this.getCountry();
          reply.writeNoException();
          // A null country is sent as a 0 flag. Otherwise a 1 flag comes before the parcelled
          // Country, the same presence marker the listener stub reads.
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        // Codes follow declaration order: registerListener is FIRST_CALL_TRANSACTION + 1 and
        // unregisterListener is + 2. Callers must use the same numbering.
        case FIRST_CALL_TRANSACTION + 1:
        {
          data.enforceInterface("com.lanrilor.location.ICountryDetector");
          com.lanrilor.location.ICountryListener _arg0;
          // asInterface returns the local listener when the binder lives in this process and a
          // proxy otherwise. It returns null for a null binder.
          _arg0 = com.lanrilor.location.ICountryListener.Stub.asInterface(data.readStrongBinder());
          this.registerListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case FIRST_CALL_TRANSACTION + 2:
        {
          data.enforceInterface("com.lanrilor.location.ICountryDetector");
          com.lanrilor.location.ICountryListener _arg0;
          _arg0 = com.lanrilor.location.ICountryListener.Stub.asInterface(data.readStrongBinder());
          this.unregisterListener(_arg0);
          reply.writeNoException();
          return true;
        }
      }
      // Any other code goes to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }
  }
  /**
   * Get the current country. May return null.
   */
  public com.lanrilor.location.Country getCountry();
  /**
   * Add a listener to be notified through
   * {@linkplain ICountryListener#onCountryChanged(Country)} when the country changes.
   */
  public void registerListener(com.lanrilor.location.ICountryListener listener);
  /**
   * Remove the listener for tracking the change of the country.
   */
  public void unregisterListener(com.lanrilor.location.ICountryListener listener);
}

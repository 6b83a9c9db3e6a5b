/*
 * Binder interface of a vendor's device id service, in the form aidl generates: the vendor's
 * descriptor and transaction codes, with only the methods this project calls.
 */
package com.plugin.aidl.com.uodis.opendevice.aidl;

public interface OpenDeviceIdentifierService extends android.os.IInterface {
  /**
   * Constructing a Stub registers it under the descriptor so that queryLocalInterface finds it.
   * asBinder returns the stub itself, while the Proxy's asBinder returns the remote binder.
   */
  public static abstract class Stub extends android.os.Binder implements OpenDeviceIdentifierService {
    private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static OpenDeviceIdentifierService asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof OpenDeviceIdentifierService))) {
        return ((OpenDeviceIdentifierService) iin);
      }
      return new OpenDeviceIdentifierService.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      // Codes other than the descriptor query and TRANSACTION_getOaid go to Binder.onTransact.
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_getOaid: {
          data.enforceInterface(DESCRIPTOR);
          String _result = this.getOaid();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements OpenDeviceIdentifierService {
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      @Override
      public String getOaid() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getOaid, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }

    /**
     * The Proxy sends this value and onTransact matches it; it must equal the remote service's
     * number for the method.
     */
    static final int TRANSACTION_getOaid = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  public String getOaid() throws android.os.RemoteException;
}

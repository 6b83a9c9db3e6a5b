/*
 * Binder interface of a vendor's device id service, in the form aidl generates: the vendor's
 * descriptor and transaction codes, with only the methods this project calls.
 */
package com.plugin.aidl.com.heytap.openid;

public interface IOpenID extends android.os.IInterface {
  /**
   * Server side: an implementation extends this class, and the constructor's attachInterface lets
   * asInterface hand that object back directly when caller and service share a process.
   */
  public static abstract class Stub extends android.os.Binder implements IOpenID {
    private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. It returns the local object when queryLocalInterface finds
     * one under this descriptor, and otherwise a Proxy that marshals each call.
     */
    public static IOpenID asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IOpenID))) {
        return ((IOpenID) iin);
      }
      return new IOpenID.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_getSerID: {
          // enforceInterface rejects a parcel whose token is not this descriptor; the three
          // strings are then read in the order the Proxy writes them.
          data.enforceInterface(DESCRIPTOR);
          String _arg_pkgName = data.readString();
          String _arg_sign = data.readString();
          String _arg_type = data.readString();
          String _result = this.getSerID(_arg_pkgName, _arg_sign, _arg_type);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IOpenID {
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      @Override
      public String getSerID(String pkgName, String sign, String type) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(pkgName);
          _data.writeString(sign);
          _data.writeString(type);
          mRemote.transact(Stub.TRANSACTION_getSerID, _data, _reply, 0);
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
     * The Proxy sends this code and onTransact matches it, so it must equal the number the remote
     * side uses for this method.
     */
    static final int TRANSACTION_getSerID = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  public String getSerID(String pkgName, String sign, String type) throws android.os.RemoteException;
}

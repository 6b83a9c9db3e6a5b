/*
 * Binder interface of a vendor's device id service, in the form aidl generates: the vendor's
 * descriptor and transaction codes, with only the methods this project calls.
 */
package com.plugin.aidl.com.hihonor.cloudservice.oaid;

public interface IOAIDService extends android.os.IInterface {
  public static abstract class Stub extends android.os.Binder implements IOAIDService {
    private static final String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDService";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IOAIDService asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IOAIDService))) {
        return ((IOAIDService) iin);
      }
      return new IOAIDService.Stub.Proxy(obj);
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
        case TRANSACTION_getOaid: {
          data.enforceInterface(DESCRIPTOR);
          // The callback arrives as a strong binder. asInterface turns it into a proxy back to the
          // caller, the caller's own object when both are in one process, or null if null was
          // sent.
          IOAIDCallBack _arg_callback = IOAIDCallBack.Stub.asInterface(data.readStrongBinder());
          this.getOaid(_arg_callback);
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IOAIDService {
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void getOaid(IOAIDCallBack callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder instead of failing locally.
          _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_getOaid, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    /**
     * This is plus 1, not plus 0: the Proxy and onTransact both use it, and it has to agree with
     * the remote side's numbering.
     */
    static final int TRANSACTION_getOaid = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }

  public void getOaid(IOAIDCallBack callback) throws android.os.RemoteException;
}

/*
 * Binder interface of a vendor's device id service, in the form aidl generates: the vendor's
 * descriptor and transaction codes, with only the methods this project calls.
 */
package com.plugin.aidl.com.hihonor.cloudservice.oaid;

public interface IOAIDCallBack extends android.os.IInterface {
  /**
   * The receiving side extends this class. The service calls back through a proxy to this binder,
   * and onTransact turns each call into a or handleResult on the implementation.
   */
  public static abstract class Stub extends android.os.Binder implements IOAIDCallBack {
    private static final String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDCallBack";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IOAIDCallBack asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IOAIDCallBack))) {
        return ((IOAIDCallBack) iin);
      }
      return new IOAIDCallBack.Stub.Proxy(obj);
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
        case TRANSACTION_a: {
          data.enforceInterface(DESCRIPTOR);
          int _arg_intValue = data.readInt();
          long _arg_longValue = data.readLong();
          // The boolean travels as an int, so any nonzero value reads as true; the Proxy writes 1
          // or 0.
          boolean _arg_boolValue = (0 != data.readInt());
          float _arg_floatValue = data.readFloat();
          double _arg_doubleValue = data.readDouble();
          String _arg_text = data.readString();
          this.a(_arg_intValue, _arg_longValue, _arg_boolValue, _arg_floatValue, _arg_doubleValue, _arg_text);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_handleResult: {
          data.enforceInterface(DESCRIPTOR);
          int _arg_code = data.readInt();
          // A leading int says whether a Bundle follows: 0 gives null, anything else reads the
          // Bundle with its CREATOR, matching the Proxy's 1-or-0 marker.
          android.os.Bundle _arg_info = ((0 != data.readInt()) ? android.os.Bundle.CREATOR.createFromParcel(data) : null);
          this.handleResult(_arg_code, _arg_info);
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IOAIDCallBack {
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void a(int intValue, long longValue, boolean boolValue, float floatValue, double doubleValue, String text) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(intValue);
          _data.writeLong(longValue);
          _data.writeInt(((boolValue) ? (1) : (0)));
          _data.writeFloat(floatValue);
          _data.writeDouble(doubleValue);
          _data.writeString(text);
          // A two-way call with no return value: the reply carries only a possible exception,
          // which readException rethrows.
          mRemote.transact(Stub.TRANSACTION_a, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void handleResult(int code, android.os.Bundle info) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(code);
          // Null goes out as a lone 0, so the receiver can tell it apart from an empty Bundle,
          // which goes out as 1 followed by its contents.
          if ((info != null)) {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_handleResult, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    /**
     * a and handleResult use FIRST_CALL_TRANSACTION plus 0 and plus 1; onTransact dispatches on
     * these and passes any other code to Binder.onTransact.
     */
    static final int TRANSACTION_a = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_handleResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }

  public void a(int intValue, long longValue, boolean boolValue, float floatValue, double doubleValue, String text) throws android.os.RemoteException;
  public void handleResult(int code, android.os.Bundle info) throws android.os.RemoteException;
}

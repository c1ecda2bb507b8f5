/*
 * Binder interface through which a client asks a service to start the library download or asks
 * whether a download is in progress. Stub is the service-side base class: a service subclass
 * implements the two methods, and onTransact unpacks each incoming call and writes its reply.
 * asInterface gives callers the Stub itself when it is in the same process, or otherwise a Proxy
 * that packs the arguments into Parcels and sends them through transact. Proxy and Stub must write
 * and read the interface token, the listener binder and the boolean result in the same order,
 * using the same transaction codes.
 */
package com.valsaro.player.solib;

import android.os.IInterface;
import android.os.RemoteException;

public interface IService extends IInterface {
    /**
     * The listener crosses the process boundary as a binder and may be null.
     */
    public void startDownload(IServiceListener serviceListener) throws RemoteException;

    public boolean isDownloading() throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements
            com.valsaro.player.solib.IService {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so both sides must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.valsaro.player.solib.IService";

        /**
         * Both sides must map each method to the same code. The codes are fixed offsets from
         * FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_isDownloading = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_startDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface find this
            // object within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.valsaro.player.solib.IService
         * interface, generating a proxy if needed.
         */
        public static com.valsaro.player.solib.IService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the service lives in this process, so calls go straight to
            // the object without parcelling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.valsaro.player.solib.IService))) {
                return ((com.valsaro.player.solib.IService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isDownloading: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isDownloading();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0. Proxy treats any nonzero value as
                    // true.
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_startDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    com.valsaro.player.solib.IServiceListener serviceListener;
                    // The binder read here is wrapped with IServiceListener.Stub.asInterface. A
                    // null binder yields a null listener.
                    serviceListener = com.valsaro.player.solib.IServiceListener.Stub.asInterface(data
                            .readStrongBinder());
                    this.startDownload(serviceListener);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here fall back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.valsaro.player.solib.IService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isDownloading() throws android.os.RemoteException {
                // The Parcels are recycled in finally, so they are returned to the pool even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDownloading, _data, _reply, 0);
                    // Rethrows any exception the service side recorded before the result is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void startDownload(com.valsaro.player.solib.IServiceListener serviceListener)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the service side receives as
                    // a null listener.
                    _data.writeStrongBinder((((serviceListener != null)) ? (serviceListener
                            .asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_startDownload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

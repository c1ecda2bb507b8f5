package com.valsaro.player.solib;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback through which DownloadSoService reports the so download to its clients.
 */
public interface IServiceListener extends IInterface {
    public void onDownloadStart() throws RemoteException;

    public void onDownloadProgress(int progress, int total) throws RemoteException;

    public void onDownloadCompleted() throws RemoteException;

    public void onDownloadFailed() throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements
            com.valsaro.player.solib.IServiceListener {
        private static final java.lang.String DESCRIPTOR = "com.valsaro.player.solib.IServiceListener";

        static final int TRANSACTION_onDownloadStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onDownloadProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onDownloadCompleted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_onDownloadFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.valsaro.player.solib.IServiceListener
         * interface, generating a proxy if needed.
         */
        public static com.valsaro.player.solib.IServiceListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.valsaro.player.solib.IServiceListener))) {
                return ((com.valsaro.player.solib.IServiceListener) iin);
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDownloadStart: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int progress = data.readInt();
                    int total = data.readInt();
                    this.onDownloadProgress(progress, total);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadCompleted: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadCompleted();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadFailed();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side used for a remote process. It writes arguments in the exact order that
         * onTransact reads them.
         */
        private static class Proxy implements com.valsaro.player.solib.IServiceListener {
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
            public void onDownloadStart() throws android.os.RemoteException {
                call(Stub.TRANSACTION_onDownloadStart, false, 0, 0);
            }

            @Override
            public void onDownloadProgress(int progress, int total) throws android.os.RemoteException {
                call(Stub.TRANSACTION_onDownloadProgress, true, progress, total);
            }

            @Override
            public void onDownloadCompleted() throws android.os.RemoteException {
                call(Stub.TRANSACTION_onDownloadCompleted, false, 0, 0);
            }

            @Override
            public void onDownloadFailed() throws android.os.RemoteException {
                call(Stub.TRANSACTION_onDownloadFailed, false, 0, 0);
            }

            private void call(int code, boolean withArgs, int progress, int total)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (withArgs) {
                        _data.writeInt(progress);
                        _data.writeInt(total);
                    }
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

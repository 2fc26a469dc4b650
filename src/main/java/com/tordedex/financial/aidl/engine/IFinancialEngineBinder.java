/*
 * Defines a Binder IPC contract through which a client obtains separate sub-service binders
 * (general, pinpad, card reader, security, scanner, EMV, printer, ECR), reads a service version
 * number and registers a client callback. On the service side, a subclass of Stub supplies the
 * abstract methods, and onTransact routes each incoming transaction code to the matching method
 * and writes its result into the reply parcel. On the client side, asInterface wraps a remote
 * IBinder in Proxy. Each Proxy method writes the interface token, sends the matching code,
 * rethrows any remote exception and converts the returned binder with that sub-interface's
 * asInterface. Both processes must agree on DESCRIPTOR and on the code numbering.
 */
package com.tordedex.financial.aidl.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tordedex.financial.aidl.cardreader.ICardReaderBinder;
import com.tordedex.financial.aidl.ecr.IEcrBinder;
import com.tordedex.financial.aidl.emv.IEmvBinder;
import com.tordedex.financial.aidl.general.IGeneralBinder;
import com.tordedex.financial.aidl.pinpad.IPinpadBinder;
import com.tordedex.financial.aidl.printer.IPrinterBinder;
import com.tordedex.financial.aidl.scanner.IScannerBinder;
import com.tordedex.financial.aidl.security.ISecurityBinder;

public interface IFinancialEngineBinder extends IInterface {
    /**
     * Proxy writes this string as the interface token, and onTransact checks it with
     * enforceInterface. It is also the reply to INTERFACE_TRANSACTION and the key that
     * queryLocalInterface looks up, so changing it on only one side makes every call fail the
     * token check.
     */
    String DESCRIPTOR = "com.tordedex.financial.aidl.engine.IFinancialEngineBinder";

    public static abstract class Stub extends Binder implements IFinancialEngineBinder {
        /**
         * The codes are consecutive offsets 0 through 9 from FIRST_CALL_TRANSACTION; for example,
         * getFinancialServiceVersion is FIRST_CALL_TRANSACTION + 8. Stub and Proxy share these
         * constants, so reordering them changes the numbers sent over the wire and breaks peers
         * built with the old order.
         */
        static final int TRANSACTION_getGeneralBinder = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getPinpadBinder = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getCardReaderBinder = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getSecurityBinder = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getScannerBinder = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getEmvBinder = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getPrinterBinder = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getEcrBinder = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getFinancialServiceVersion = (IBinder.FIRST_CALL_TRANSACTION + 8);

        /**
         * This is the only call whose request carries an argument after the token; every other
         * call sends only the token.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 9);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this stub under DESCRIPTOR lets queryLocalInterface in asInterface
            // return the object itself to callers in the same process, so those calls skip Proxy
            // and parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tordedex.financial.aidl.engine.IFinancialEngineBinder interface,
         * generating a proxy if needed.
         */
        public static IFinancialEngineBinder asInterface(IBinder obj) {
            // A null binder, such as one from a service that is not yet connected, gives null
            // rather than a proxy, so callers must null-check the result.
            if (obj == null) {
                return null;
            }
            // In the service's own process this finds the Stub and calls go straight to it. For a
            // remote binder, or a local object of another type, a Proxy is built instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IFinancialEngineBinder) {
                return (IFinancialEngineBinder) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** {@hide} */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user range carry an interface token. System codes such as
            // INTERFACE_TRANSACTION have none, and enforcing a token for them would reject them. A
            // token mismatch makes enforceInterface throw, so the switch is never reached.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a remote query about which interface this binder implements, with no
                // token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Each getter case follows the same order. It calls the implementation, then
                // writeNoException marks success so the client's readException returns normally,
                // then the sub-service binder is written. A null result travels as a null binder
                // and arrives as null on the client.
                case TRANSACTION_getGeneralBinder: {
                    IGeneralBinder _result = this.getGeneralBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getPinpadBinder: {
                    IPinpadBinder _result = this.getPinpadBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getCardReaderBinder: {
                    ICardReaderBinder _result = this.getCardReaderBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getSecurityBinder: {
                    ISecurityBinder _result = this.getSecurityBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getScannerBinder: {
                    IScannerBinder _result = this.getScannerBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getEmvBinder: {
                    IEmvBinder _result = this.getEmvBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getPrinterBinder: {
                    IPrinterBinder _result = this.getPrinterBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                case TRANSACTION_getEcrBinder: {
                    IEcrBinder _result = this.getEcrBinder();
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }
                // The version is written as a 64-bit long, and Proxy reads it back with readLong
                // in the same position.
                case TRANSACTION_getFinancialServiceVersion: {
                    long _result = this.getFinancialServiceVersion();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // Wrapping the received binder gives the original callback object when the
                    // caller is in this process and a proxy otherwise. A null binder becomes a
                    // null argument passed to registerCallback.
                    IClientCallback _arg0 = IClientCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which handles the remaining system codes and
            // returns false for unrecognized ones.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFinancialEngineBinder {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so the proxy can be passed on to another process or
                // compared by identity.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IGeneralBinder getGeneralBinder() throws RemoteException {
                // Parcels come from a shared pool and are recycled in finally, so they are
                // returned even when transact or readException throws. The result is read out
                // before recycling because the parcel's contents are not valid afterwards.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IGeneralBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getGeneralBinder, _data, _reply, 0);
                    // The reply begins with the exception header written by writeNoException or by
                    // a failing service. readException rethrows a service-side exception here, so
                    // it must run before the binder is read.
                    _reply.readException();
                    // A null binder from the service produces null, which callers must handle
                    // before using the pinpad or any other sub-service.
                    _result = IGeneralBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IPinpadBinder getPinpadBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPinpadBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPinpadBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = IPinpadBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ICardReaderBinder getCardReaderBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ICardReaderBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCardReaderBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = ICardReaderBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ISecurityBinder getSecurityBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ISecurityBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSecurityBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = ISecurityBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IScannerBinder getScannerBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IScannerBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getScannerBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = IScannerBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IEmvBinder getEmvBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IEmvBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getEmvBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = IEmvBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IPrinterBinder getPrinterBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPrinterBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPrinterBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = IPrinterBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IEcrBinder getEcrBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IEcrBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getEcrBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = IEcrBinder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getFinancialServiceVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getFinancialServiceVersion, _data, _reply, 0);
                    _reply.readException();
                    // No exception was present, so the next value in the reply is the 64-bit
                    // version written by onTransact.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerCallback(IClientCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The callback's binder follows the token. A null callback is written as a
                    // null binder, which Stub turns back into a null argument.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // The reply holds only the exception header. A failure inside the service's
                    // registerCallback is rethrown here to the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Every method throws RemoteException when the service process dies or the transaction fails,
     * so clients must be ready for it on each call.
     */
    IGeneralBinder getGeneralBinder() throws RemoteException;

    IPinpadBinder getPinpadBinder() throws RemoteException;

    ICardReaderBinder getCardReaderBinder() throws RemoteException;

    ISecurityBinder getSecurityBinder() throws RemoteException;

    IScannerBinder getScannerBinder() throws RemoteException;

    IEmvBinder getEmvBinder() throws RemoteException;

    IPrinterBinder getPrinterBinder() throws RemoteException;

    IEcrBinder getEcrBinder() throws RemoteException;

    /**
     * Returned as a raw long; the shown code applies no format or encoding to it.
     */
    long getFinancialServiceVersion() throws RemoteException;

    void registerCallback(IClientCallback callback) throws RemoteException;

    /**
     * No-op implementation: each sub-binder getter returns null, the version is 0 and callbacks
     * are ignored. Because asBinder returns null, an instance has no binder that could be sent to
     * another process.
     */
    class Default implements IFinancialEngineBinder {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IGeneralBinder getGeneralBinder() throws RemoteException {
            return null;
        }

        @Override
        public IPinpadBinder getPinpadBinder() throws RemoteException {
            return null;
        }

        @Override
        public ICardReaderBinder getCardReaderBinder() throws RemoteException {
            return null;
        }

        @Override
        public ISecurityBinder getSecurityBinder() throws RemoteException {
            return null;
        }

        @Override
        public IScannerBinder getScannerBinder() throws RemoteException {
            return null;
        }

        @Override
        public IEmvBinder getEmvBinder() throws RemoteException {
            return null;
        }

        @Override
        public IPrinterBinder getPrinterBinder() throws RemoteException {
            return null;
        }

        @Override
        public IEcrBinder getEcrBinder() throws RemoteException {
            return null;
        }

        @Override
        public long getFinancialServiceVersion() throws RemoteException {
            return 0;
        }

        @Override
        public void registerCallback(IClientCallback callback) throws RemoteException {

        }

    }
}

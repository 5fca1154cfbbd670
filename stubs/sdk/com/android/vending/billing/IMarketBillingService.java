package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the store's in-app billing v2 service interface (IMarketBillingService, an AIDL
 * interface that the store app defines and the app binds to with the action
 * "com.android.vending.billing.MarketBillingService.BIND"). Written by hand as a plain Binder
 * interface, with only the call the app makes: sendBillingRequest.
 */
public interface IMarketBillingService extends IInterface {

    /** Sends one request to the store; the bundle names the request and its arguments. */
    Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

    /** The store's side: a Binder that answers the calls. */
    abstract class Stub extends Binder implements IMarketBillingService {
        static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
        static final int TRANSACTION_sendBillingRequest = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface behind a binder: the local object itself, or a proxy to a remote one. */
        public static IMarketBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMarketBillingService) {
                return (IMarketBillingService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendBillingRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    Bundle result = sendBillingRequest(request);
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        /** The app's side of a remote store: each call becomes a transaction. */
        private static class Proxy implements IMarketBillingService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle sendBillingRequest(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_sendBillingRequest, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

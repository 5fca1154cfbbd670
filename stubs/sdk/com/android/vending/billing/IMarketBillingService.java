package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the store's in-app billing v2 service interface (IMarketBillingService, an AIDL
 * interface that the store app defines and the app binds to with the action
 * "com.android.vending.billing.MarketBillingService.BIND"). Written by hand as a plain Binder
 * interface, with only the call the app makes: sendBillingRequest. The store stand-in (Store)
 * answers in the app's own process, so the app calls its Stub directly, with no transactions.
 */
public interface IMarketBillingService extends IInterface {

    /** Sends one request to the store; the bundle names the request and its arguments. */
    Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

    /** The store's side: a Binder that answers the calls in this process. */
    abstract class Stub extends Binder implements IMarketBillingService {
        static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The store's Stub behind the binder the app was handed when it bound (null for none). */
        public static IMarketBillingService asInterface(IBinder obj) {
            return obj == null ? null : (IMarketBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

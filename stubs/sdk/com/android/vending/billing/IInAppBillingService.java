package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the store's in-app billing v3 service interface (IInAppBillingService, an AIDL
 * interface that the store app defines and the app binds to with the action
 * "com.android.vending.billing.InAppBillingService.BIND"). Written by hand as a plain Binder
 * interface, with only the calls the app makes: isBillingSupported, getSkuDetails,
 * getBuyIntent and getPurchases. Answers carry "RESPONSE_CODE" (0 = OK) and the call's data.
 * The store stand-in (Store) answers in the app's own process, so the app calls its Stub
 * directly, with no transactions.
 */
public interface IInAppBillingService extends IInterface {

    /** 0 when the store supports this billing API version for the item type ("inapp"/"subs"). */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** Listing details of the products named in the bundle's "ITEM_ID_LIST". */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** A "BUY_INTENT" (PendingIntent) that runs the store's purchase screen for one product. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** The products of one type this user owns, a page at a time. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** The store's side: a Binder that answers the calls in this process. */
    abstract class Stub extends Binder implements IInAppBillingService {
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The store's Stub behind the binder the app was handed when it bound (null for none). */
        public static IInAppBillingService asInterface(IBinder obj) {
            return obj == null ? null : (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

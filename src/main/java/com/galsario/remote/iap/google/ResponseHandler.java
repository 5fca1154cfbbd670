package com.galsario.remote.iap.google;

import android.app.PendingIntent;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Hands the results of in-app billing (v2) requests to the registered observers, each on its
 * own handler. BillingService reports here; activities register while they are started.
 */
public class ResponseHandler {

    private static final LinkedHashSet<PurchaseObserver> observers = new LinkedHashSet<PurchaseObserver>();

    public static synchronized void register(PurchaseObserver observer) {
        observers.add(observer);
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        observers.remove(observer);
    }

    private static synchronized ArrayList<PurchaseObserver> registered() {
        return new ArrayList<PurchaseObserver>(observers);
    }

    static void checkBillingSupportedResponse(final boolean supported, final String type) {
        for (final PurchaseObserver observer : registered()) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onBillingSupported(supported, type);
                }
            });
        }
    }

    /**
     * Starts the store's purchase screen from the first registered observer's activity.
     *
     * @return false when no observer is registered (no activity is started)
     */
    static boolean buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
        ArrayList<PurchaseObserver> list = registered();
        if (list.isEmpty()) {
            return false;
        }
        list.get(0).startBuyPageActivity(pendingIntent, intent);
        return true;
    }

    /** An order changed state; the store reports no quantity, so it is 1. */
    static void purchaseResponse(final Consts.PurchaseState purchaseState, final String productId,
            final long purchaseTime, final String developerPayload) {
        for (final PurchaseObserver observer : registered()) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onPurchaseStateChanged(purchaseState, productId, 1, purchaseTime, developerPayload);
                }
            });
        }
    }

    static void responseCodeReceived(final RequestPurchase request, final Consts.ResponseCode responseCode) {
        for (final PurchaseObserver observer : registered()) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onRequestPurchaseResponse(request, responseCode);
                }
            });
        }
    }

    static void responseCodeReceived(final RestoreResponse request, final Consts.ResponseCode responseCode) {
        for (final PurchaseObserver observer : registered()) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onRestoreTransactionsResponse(request, responseCode);
                }
            });
        }
    }
}

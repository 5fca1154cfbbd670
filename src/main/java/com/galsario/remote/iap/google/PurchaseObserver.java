package com.galsario.remote.iap.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

/**
 * Receives the results of in-app billing (v2) requests. An observer is registered with
 * ResponseHandler; each result is run on the observer's handler. The activity given here is the
 * one that shows the store's purchase screen.
 */
public abstract class PurchaseObserver {
    private static final String TAG = "PurchaseObserver";

    private final Activity activity;
    private final Handler handler;

    public PurchaseObserver(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Called once the store has said whether it supports billing for an item type.
     *
     * @param supported true if the store supports it
     * @param type "inapp" or "subs"
     */
    public abstract void onBillingSupported(boolean supported, String type);

    /** Called when the state of an order changed (bought, cancelled, refunded or expired). */
    public abstract void onPurchaseStateChanged(Consts.PurchaseState purchaseState, String itemId, int quantity,
            long purchaseTime, String developerPayload);

    /** Called with the store's response code for a purchase request. */
    public abstract void onRequestPurchaseResponse(RequestPurchase request, Consts.ResponseCode responseCode);

    /** Called with the store's response code for a restore-transactions request. */
    public abstract void onRestoreTransactionsResponse(RestoreResponse request, Consts.ResponseCode responseCode);

    /** Runs a result on this observer's handler. */
    final void post(Runnable task) {
        handler.post(task);
    }

    /** Starts the store's purchase screen from this observer's activity. */
    final void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        try {
            activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "cannot start the purchase screen", e);
        }
    }
}

package com.galsario.remote.iap.google;

/**
 * A restore-transactions request sent to the store, with the nonce it carries. Handed back to
 * the observers with the store's response code (PurchaseObserver.onRestoreTransactionsResponse).
 */
public class RestoreResponse {
    public final long nonce;

    public RestoreResponse(long nonce) {
        this.nonce = nonce;
    }
}

package com.galsario.remote.iap.google;

/**
 * A restore-transactions request sent to the store. Handed back to the observers with the store's
 * response code (PurchaseObserver.onRestoreTransactionsResponse).
 */
public class RestoreResponse {
}

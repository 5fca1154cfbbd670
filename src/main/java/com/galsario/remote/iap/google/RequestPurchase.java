package com.galsario.remote.iap.google;

/**
 * A purchase request sent to the store: what was asked for. Handed back to the observers with
 * the store's response code (PurchaseObserver.onRequestPurchaseResponse).
 */
public class RequestPurchase {
    public final String productId;
    public final String productType;
    public final String developerPayload;

    public RequestPurchase(String productId, String productType, String developerPayload) {
        this.productId = productId;
        this.productType = productType;
        this.developerPayload = developerPayload;
    }
}

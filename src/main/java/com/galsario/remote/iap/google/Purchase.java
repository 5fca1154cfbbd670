package com.galsario.remote.iap.google;

/**
 * One order from the store's purchase data, as PurchaseSecurity.verifyPurchase reads it.
 */
public class Purchase {
    public final Consts.PurchaseState purchaseState;
    /** Set when the store told of this order with a notification that must be confirmed. */
    public final String notificationId;
    public final String productId;
    public final String orderId;
    public final long purchaseTime;
    public final String developerPayload;

    public Purchase(Consts.PurchaseState purchaseState, String notificationId, String productId,
            String orderId, long purchaseTime, String developerPayload) {
        this.purchaseState = purchaseState;
        this.notificationId = notificationId;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }
}

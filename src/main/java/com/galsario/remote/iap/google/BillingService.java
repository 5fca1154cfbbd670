package com.galsario.remote.iap.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.galsario.remote.utils.StLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client of the store's in-app billing (v2) service. attachActivity binds to the store's
 * MarketBillingService and listens for the store's broadcasts; once bound it asks whether
 * "inapp" and "subs" billing are supported. Requests go to the store as bundles; the store
 * answers each at once with a response code and a request id, and later by broadcast: the
 * request's final response code, a notification of changed orders, and the signed order data,
 * which PurchaseSecurity verifies. Results reach the observers through ResponseHandler.
 */
public class BillingService {
    private static final StLogger LOG = StLogger.instance("ST-Billing", 3);

    private Context context;
    private IMarketBillingService service;
    private boolean bound = false;

    /** Requests sent to the store and not yet answered by its RESPONSE_CODE broadcast, by request id. */
    private final HashMap<Long, Object> sentRequests = new HashMap<Long, Object>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LOG.d("BillingService::onServiceConnected");
            service = IMarketBillingService.Stub.asInterface(binder);
            checkBillingSupported("inapp");
            checkBillingSupported("subs");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LOG.w("BillingService::onServiceDisconnected");
            service = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (Consts.ACTION_RESPONSE_CODE.equals(action)) {
                long requestId = intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1);
                int code = intent.getIntExtra(Consts.INAPP_RESPONSE_CODE, Consts.ResponseCode.RESULT_ERROR.ordinal());
                responseCodeReceived(requestId, Consts.ResponseCode.valueOf(code));
            } else if (Consts.ACTION_NOTIFY.equals(action)) {
                String notifyId = intent.getStringExtra(Consts.NOTIFICATION_ID);
                getPurchaseInformation(new String[] { notifyId });
            } else if (Consts.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
                purchaseStateChanged(intent.getStringExtra(Consts.INAPP_SIGNED_DATA),
                        intent.getStringExtra(Consts.INAPP_SIGNATURE));
            }
        }
    };

    /**
     * Binds to the store's billing service and listens for its broadcasts. If the store cannot
     * be bound, the observers are told that billing is not supported.
     */
    public void attachActivity(Activity activity) {
        context = activity.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.ACTION_RESPONSE_CODE);
        filter.addAction(Consts.ACTION_NOTIFY);
        filter.addAction(Consts.ACTION_PURCHASE_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The broadcasts come from the store, another app.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }

        Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION);
        intent.setPackage(Consts.MARKET_PACKAGE);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            LOG.w("BillingService::attachActivity billing service not available");
            ResponseHandler.checkBillingSupportedResponse(false, "inapp");
            ResponseHandler.checkBillingSupportedResponse(false, "subs");
        }
    }

    /** Stops listening to the store and unbinds from it. */
    public void release() {
        context.unregisterReceiver(receiver);
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        service = null;
        sentRequests.clear();
    }

    /**
     * Asks the store to sell a product and starts its purchase screen.
     *
     * @param productId the product (sku)
     * @param productType "inapp" or "subs"
     * @param developerPayload a string the store hands back with the order
     * @return true if the store took the request and its purchase screen was started
     */
    public boolean requestPurchase(String productId, String productType, String developerPayload) {
        Bundle request = makeRequestBundle(Consts.METHOD_REQUEST_PURCHASE);
        request.putString(Consts.BILLING_REQUEST_ITEM_ID, productId);
        request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, productType);
        if (developerPayload != null) {
            request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, developerPayload);
        }
        Bundle response = sendRequest(request);
        if (response == null) {
            return false;
        }
        PendingIntent buyIntent = response.getParcelable(Consts.BILLING_RESPONSE_PURCHASE_INTENT);
        long requestId = response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, -1);
        sentRequests.put(requestId, new RequestPurchase(productId, productType, developerPayload));
        if (!ResponseHandler.buyPageIntentResponse(buyIntent, new Intent())) {
            LOG.w("BillingService::requestPurchase no activity to show the purchase screen");
            sentRequests.remove(requestId);
            return false;
        }
        return true;
    }

    /**
     * Asks the store for every order this user has made; the store sends them as signed order
     * data.
     *
     * @return true if the store took the request
     */
    public boolean restoreTransactions() {
        long nonce = PurchaseSecurity.generateNonce();
        Bundle request = makeRequestBundle(Consts.METHOD_RESTORE_TRANSACTIONS);
        request.putLong(Consts.BILLING_REQUEST_NONCE, nonce);
        Bundle response = sendRequest(request);
        if (response == null) {
            PurchaseSecurity.removeNonce(nonce);
            return false;
        }
        sentRequests.put(response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, -1), new RestoreResponse());
        return true;
    }

    private void checkBillingSupported(String itemType) {
        Bundle request = makeRequestBundle(Consts.METHOD_CHECK_BILLING_SUPPORTED);
        request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, itemType);
        Bundle response = sendRequest(request);
        ResponseHandler.checkBillingSupportedResponse(response != null, itemType);
    }

    /** Asks the store for the order data behind notifications it sent. */
    private void getPurchaseInformation(String[] notifyIds) {
        long nonce = PurchaseSecurity.generateNonce();
        Bundle request = makeRequestBundle(Consts.METHOD_GET_PURCHASE_INFORMATION);
        request.putLong(Consts.BILLING_REQUEST_NONCE, nonce);
        request.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, notifyIds);
        if (sendRequest(request) == null) {
            PurchaseSecurity.removeNonce(nonce);
        }
    }

    /** Tells the store that the orders behind these notifications have been handled. */
    private void confirmNotifications(String[] notifyIds) {
        Bundle request = makeRequestBundle(Consts.METHOD_CONFIRM_NOTIFICATIONS);
        request.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, notifyIds);
        sendRequest(request);
    }

    private void responseCodeReceived(long requestId, Consts.ResponseCode responseCode) {
        Object request = sentRequests.remove(requestId);
        LOG.d("BillingService::responseCodeReceived requestId:" + requestId + " responseCode:" + responseCode);
        if (request instanceof RequestPurchase) {
            ResponseHandler.responseCodeReceived((RequestPurchase) request, responseCode);
        } else if (request instanceof RestoreResponse) {
            ResponseHandler.responseCodeReceived((RestoreResponse) request, responseCode);
        }
    }

    /**
     * Verifies the store's signed order data and reports each order; notifications of the
     * orders are then confirmed. Data that does not verify is dropped.
     */
    private void purchaseStateChanged(String signedData, String signature) {
        ArrayList<Purchase> purchases;
        try {
            purchases = PurchaseSecurity.verifyPurchase(signedData, signature);
        } catch (IllegalArgumentException e) {
            LOG.e("BillingService::purchaseStateChanged purchase data not verified", e);
            return;
        }
        if (purchases == null) {
            return;
        }
        ArrayList<String> notifyIds = new ArrayList<String>();
        for (Purchase p : purchases) {
            if (p.notificationId != null) {
                notifyIds.add(p.notificationId);
            }
            ResponseHandler.purchaseResponse(p.purchaseState, p.productId, p.purchaseTime, p.developerPayload);
        }
        if (!notifyIds.isEmpty()) {
            confirmNotifications(notifyIds.toArray(new String[notifyIds.size()]));
        }
    }

    private Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString(Consts.BILLING_REQUEST_METHOD, method);
        request.putInt(Consts.BILLING_REQUEST_API_VERSION, Consts.BILLING_API_VERSION);
        request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, context.getPackageName());
        return request;
    }

    /**
     * Sends a request to the store.
     *
     * @return the store's answer, or null when the store is not bound, the call failed or the
     *         store answered with a response code other than RESULT_OK
     */
    private Bundle sendRequest(Bundle request) {
        String method = request.getString(Consts.BILLING_REQUEST_METHOD);
        if (service == null) {
            LOG.w("BillingService::sendRequest " + method + ": billing service not connected");
            return null;
        }
        Bundle response;
        try {
            response = service.sendBillingRequest(request);
        } catch (RemoteException e) {
            LOG.e("BillingService::sendRequest " + method + " failed", e);
            return null;
        }
        Consts.ResponseCode code = Consts.ResponseCode.RESULT_ERROR;
        if (response != null) {
            code = Consts.ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE,
                    Consts.ResponseCode.RESULT_ERROR.ordinal()));
        }
        LOG.d("BillingService::sendRequest " + method + " responseCode:" + code);
        return code == Consts.ResponseCode.RESULT_OK ? response : null;
    }
}

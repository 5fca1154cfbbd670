/*
 * Connects to the store's in-app billing v3 service and runs the setup, inventory and purchase
 * calls against it. startSetup's connection callback stores the service and calls
 * checkBillingSupported, which sets subscriptionsSupported. queryInventory reads that flag to
 * decide whether subscriptions are queried, so inventory calls belong after the setup listener has
 * fired. purchaseItem leaves the pending request code, item type and listener in fields, and
 * handleActivityResult takes them when the activity passes its result on. The service and flag
 * fields are volatile because the connection callbacks and the inventory worker thread both use
 * them; dispose sets a flag that the deferred listener calls check.
 */
package com.galsario.remote.iap.google3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.galsario.remote.iap.google.PurchaseSecurity;

import org.json.JSONException;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the store's in-app billing (v3) service. startSetup binds to the store's
 * InAppBillingService and checks that billing is supported; queryInventoryAsync lists what the
 * user owns (on a worker thread, the listener is called on the main thread); purchaseItem starts
 * the store's purchase screen for result, and handleActivityResult reads that result. Purchase
 * data from the store counts only when its signature verifies against the public key given to
 * the constructor (checked with PurchaseSecurity).
 */
public class IabHelper {

    /** Response codes of the store. */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** Codes of this helper's own failures. */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * These codes are negative, so they cannot clash with the store's codes 0 to 8, and
     * getResponseDesc can describe both sets in one switch.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /** Keys of the store's bundles and result intents. */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * queryPurchases passes this token back on its next getPurchases call and keeps paging while
     * the store returns a non-empty one.
     */
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Passed on every call to the store service, including the isBillingSupported checks made
     * during setup.
     */
    static final int API_VERSION = 3;
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String STORE_PACKAGE = "com.android.vending";

    /** Told once setup has finished, with success or the reason it failed. */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /** Told when an inventory query has finished; the inventory is null on failure. */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /** Told when a purchase flow has finished; the purchase is null on failure. */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Context context;
    private final String signatureBase64;
    /**
     * Bound to the main looper so queryInventoryAsync can post its listener call from the worker
     * thread back to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean debugLog = false;
    private String debugTag = "IabHelper";

    private ServiceConnection serviceConnection;
    /**
     * Written by the connection callbacks and read by the inventory worker thread; volatile makes
     * each thread see the latest value.
     */
    private volatile IInAppBillingService service;
    private volatile boolean subscriptionsSupported = false;
    private volatile boolean disposed = false;

    /** The purchase flow waiting for its activity result. */
    private int purchaseRequestCode;
    /**
     * Set together by purchaseItem, and only once the store has returned a buy intent;
     * handleActivityResult matches the request code and takes the listener.
     */
    private String purchaseItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * @param ctx any context; its application context is kept
     * @param base64PublicKey the app's public key (Base64) that purchase data must verify against
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept so that the service binding is not tied to any one
        // activity.
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    /**
     * Binds to the store's billing service. Once connected, checks that the store supports
     * billing (and whether it supports subscriptions) and tells the listener. If the service
     * cannot be bound, the listener is told at once.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // The connection is kept in a field so that dispose can unbind it later.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // If dispose ran before the connection arrived, service stays null and the setup
                // listener is never told.
                if (disposed) {
                    return;
                }
                logDebug("Billing service connected.");
                service = IInAppBillingService.Stub.asInterface(binder);
                // Makes two blocking calls to the store on the thread that delivers
                // onServiceConnected before the listener is told.
                IabResult result = checkBillingSupported();
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // After a disconnect, inventory and purchase calls fail with SERVICE_UNAVAILABLE;
                // subscriptionsSupported keeps its last value.
                service = null;
            }
        };

        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(STORE_PACKAGE);
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            // The field is cleared on a failed bind so that dispose does not try to unbind a
            // connection that was never bound.
            serviceConnection = null;
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }
    }

    private IabResult checkBillingSupported() {
        // The volatile field is read once into a local, so a disconnect between the null check and
        // the calls cannot null it mid-method.
        IInAppBillingService s = service;
        if (s == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        }
        try {
            String packageName = context.getPackageName();
            int response = s.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
            // When "inapp" is refused, the store's own code is returned and subscriptions are
            // never checked, so the flag keeps its previous value (false at first).
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error checking for billing v3 support.");
            }
            // A refusal for "subs" does not fail setup; it only clears the flag, and
            // queryInventory then skips subscriptions.
            subscriptionsSupported = s.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS)
                    == BILLING_RESPONSE_RESULT_OK;
            logDebug("In-app billing v3 supported; subscriptions " + (subscriptionsSupported ? "" : "not ") + "supported.");
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
    }

    public boolean subscriptionsSupported() {
        return subscriptionsSupported;
    }

    /**
     * Lists the items (and, if subscriptions are supported, the subscriptions) the user owns, on
     * a worker thread; the listener is called on the main thread.
     *
     * @param querySkuDetails also fetch the listing details of the owned products
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        // Each call starts a new thread and nothing can cancel it; the result is always posted,
        // but the listener is skipped if dispose ran before the post executes.
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                } catch (IabException e) {
                    // Any IabException from any step becomes the result and the inventory stays
                    // null, so whatever was gathered before the failure is discarded.
                    result = e.getResult();
                }
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                handler.post(new Runnable() {
                    public void run() {
                        if (!disposed && listener != null) {
                            listener.onQueryInventoryFinished(finalResult, finalInventory);
                        }
                    }
                });
            }
        }, "IabHelper-inventory").start();
    }

    /**
     * Products are queried before their details because querySkuDetails asks only for the skus
     * already in the inventory; the first exception stops the remaining steps.
     */
    Inventory queryInventory(boolean querySkuDetails) throws IabException {
        Inventory inventory = new Inventory();
        queryPurchases(inventory, ITEM_TYPE_INAPP);
        if (querySkuDetails) {
            querySkuDetails(inventory, ITEM_TYPE_INAPP);
        }
        // The flag is set only by checkBillingSupported, so subscriptions are skipped until setup
        // has succeeded.
        if (subscriptionsSupported) {
            queryPurchases(inventory, ITEM_TYPE_SUBS);
            if (querySkuDetails) {
                querySkuDetails(inventory, ITEM_TYPE_SUBS);
            }
        }
        return inventory;
    }

    /** Adds the owned products of one type whose purchase data verifies. */
    private void queryPurchases(Inventory inventory, String itemType) throws IabException {
        IInAppBillingService s = service;
        if (s == null) {
            throw new IabException(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, "Billing service not connected.");
        }
        boolean verificationFailed = false;
        String continuationToken = null;
        try {
            // The first call passes a null token; the loop repeats while the store returns a
            // non-empty one, so a page with no token ends the query.
            do {
                Bundle owned = s.getPurchases(API_VERSION, context.getPackageName(), itemType, continuationToken);
                // A null bundle gives BAD_RESPONSE here, and a bundle without a code counts as OK.
                int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> purchaseData = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                if (purchaseData == null || signatures == null) {
                    throw new IabException(IABHELPER_BAD_RESPONSE,
                            "Bundle returned from getPurchases() doesn't contain required fields.");
                }
                // The i-th signature belongs to the i-th purchase data entry.
                for (int i = 0; i < purchaseData.size(); i++) {
                    if (verifyPurchase(purchaseData.get(i), signatures.get(i))) {
                        inventory.addPurchase(new Purchase(itemType, purchaseData.get(i)));
                    } else {
                        logWarn("Purchase data not verified: " + purchaseData.get(i));
                        // A failed check does not stop the loop. With three entries and one
                        // failing, two purchases are added, then VERIFICATION_FAILED is thrown
                        // below and queryInventoryAsync drops the whole inventory.
                        verificationFailed = true;
                    }
                }
                continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
            } while (!TextUtils.isEmpty(continuationToken));
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        if (verificationFailed) {
            throw new IabException(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).");
        }
    }

    /** Adds the listing details of the owned products of one type. */
    private void querySkuDetails(Inventory inventory, String itemType) throws IabException {
        // With no owned skus of this type, the method returns before the service is checked, so no
        // store call is made.
        List<String> skus = inventory.getSkusOfType(itemType);
        if (skus.isEmpty()) {
            return;
        }
        IInAppBillingService s = service;
        if (s == null) {
            throw new IabException(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, "Billing service not connected.");
        }
        Bundle query = new Bundle();
        query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
        try {
            Bundle details = s.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
            // When the list is missing, the store's code is used if it is not OK. A null bundle
            // gives -1002 through getResponseCode; a bundle with code 0 but no list gives
            // BAD_RESPONSE, never OK.
            ArrayList<String> list = details != null ? details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST) : null;
            if (list == null) {
                int response = getResponseCode(details);
                throw new IabException(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
                        "Error querying product details.");
            }
            for (String json : list) {
                inventory.addSkuDetails(new SkuDetails(itemType, json));
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying product details.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing product details.", e);
        }
    }

    /**
     * Starts the store's purchase screen for one product, for result with the given request
     * code. The activity must hand its result to handleActivityResult, which tells the listener.
     * If the flow cannot start, the listener is told at once.
     */
    public void purchaseItem(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String developerPayload) {
        // Without a service the listener is told at once, on the caller's thread, and no pending
        // flow is recorded.
        IInAppBillingService s = service;
        if (s == null) {
            finishPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE,
                    "Billing service not connected."), null);
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            Bundle buyIntentBundle = s.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, developerPayload);
            int response = getResponseCode(buyIntentBundle);
            PendingIntent pendingIntent = buyIntentBundle != null
                    ? (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT) : null;
            // An OK code with no intent is reported as BAD_RESPONSE, so the listener never sees OK
            // together with a null purchase.
            if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
                finishPurchase(listener, new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response
                        : IABHELPER_BAD_RESPONSE, "Unable to buy item"), null);
                return;
            }
            // Recorded before the screen starts, because the result comes back later through the
            // activity and handleActivityResult.
            purchaseRequestCode = requestCode;
            purchaseItemType = itemType;
            purchaseListener = listener;
            // The store's screen returns its result to act's onActivityResult under requestCode.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The pending listener is cleared so a later result with the same request code is not
            // taken as this failed flow's; the listener is told directly instead.
            purchaseListener = null;
            finishPurchase(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            purchaseListener = null;
            finishPurchase(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Reads the result of the store's purchase screen and tells the purchase listener: success
     * only when the store returned purchase data whose signature verifies.
     *
     * @return true if the result belonged to the purchase flow started by purchaseItem
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code, or no pending flow, returns false so the activity can handle the
        // result itself. purchaseRequestCode is never reset, so the null listener is what marks a
        // finished flow.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener is called, so each flow's listener runs at most once here,
        // and a purchase started from inside the callback keeps its new listener.
        purchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        // Cancellation is checked first, so RESULT_CANCELED gives USER_CANCELLED even when data
        // came back.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else {
            // If the intent has no extras, getResponseCode returns -1002, which is not OK, so the
            // result is "Problem purchasing item" with that code.
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (purchaseData == null || signature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
            } else if (!verifyPurchase(purchaseData, signature)) {
                // The signature is checked before the JSON is parsed, so unverified data is never
                // turned into a Purchase.
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    // Uses the item type recorded by purchaseItem, as the result intent does not
                    // carry it.
                    purchase = new Purchase(purchaseItemType, purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        logDebug("Purchase flow finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Unbinds from the store; no listener is called after this. */
    public void dispose() {
        logDebug("Disposing.");
        // Set first so that a connection arriving later, and inventory results already posted, see
        // it and skip their listeners.
        disposed = true;
        if (serviceConnection != null) {
            // Only a connection that startSetup actually bound is unbound; after a failed bind or
            // a second dispose the field is null.
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
        // With the listener gone, handleActivityResult returns false for the pending flow's
        // result.
        purchaseListener = null;
    }

    /** A readable description of a response code of the store or of this helper. */
    public static String getResponseDesc(int code) {
        // Codes that are not listed fall to the default, which includes the number, so every code
        // gets some text.
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return "User canceled";
            case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                return "Service unavailable";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return "Billing unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return "Item unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return "Developer error";
            case BILLING_RESPONSE_RESULT_ERROR:
                return "Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return "Item already owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "Item not owned";
            case IABHELPER_REMOTE_EXCEPTION:
                return "Remote exception";
            case IABHELPER_BAD_RESPONSE:
                return "Bad response from the store";
            case IABHELPER_VERIFICATION_FAILED:
                return "Purchase signature verification failed";
            case IABHELPER_SEND_INTENT_FAILED:
                return "Send intent failed";
            case IABHELPER_USER_CANCELLED:
                return "User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE:
                return "Unknown purchase response";
            case IABHELPER_UNKNOWN_ERROR:
                return "Unknown error";
            default:
                return "Unknown response code: " + code;
        }
    }

    /** The store's response code in a bundle; a bundle without one means OK. */
    private int getResponseCode(Bundle bundle) {
        if (bundle == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        // A missing key means OK: a bundle holding only BUY_INTENT gives 0.
        return bundle.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
    }

    /** True when the purchase data's signature verifies against this app's public key. */
    private boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is decoded from Base64 on every call; an IllegalArgumentException from
            // decoding or verifying becomes false, never an exception thrown to the caller.
            PublicKey key = PurchaseSecurity.generatePublicKey(signatureBase64);
            return PurchaseSecurity.verifySignature(key, signedData, signature);
        } catch (IllegalArgumentException e) {
            logWarn("Purchase not verified: " + e.getMessage());
            return false;
        }
    }

    /**
     * Used for failures before the purchase screen opens and for the no-service case; it logs and
     * then tells the listener when one was given.
     */
    private void finishPurchase(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        logDebug("Purchase flow finished: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(debugTag, msg);
        }
    }

    private void logWarn(String msg) {
        // Warnings are logged whether or not debug logging is enabled, unlike logDebug.
        Log.w(debugTag, "In-app billing warning: " + msg);
    }
}

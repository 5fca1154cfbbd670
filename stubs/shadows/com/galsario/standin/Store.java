/*
 * Plays the store's two billing services in process. register wires both Binders and keeps a list
 * of live activities. Each billing call is answered at once and recorded. The paid switch, read
 * when the call is made, fixes a purchase's outcome, which is posted to the main looper: a paid
 * outcome adds an Order to owned, then a v3 activity result or v2 broadcasts follow.
 */
package com.galsario.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the store app (com.android.vending) and its two billing services: in-app billing
 * v3 (IInAppBillingService, bound with "com.android.vending.billing.InAppBillingService.BIND") and
 * v2 (IMarketBillingService, bound with "com.android.vending.billing.MarketBillingService.BIND").
 * register(application) hands one Binder for each to Robolectric as the service behind those
 * intents; the start and the tests call it before the app binds. It resets the stand-in.
 * <p>
 * It answers unpaid: billing is supported (for "inapp" and "subs"), nothing is owned, and a
 * purchase ends without payment, as when the user cancels the store's purchase screen: for v3 the
 * buy intent's result is RESULT_CANCELED (RESPONSE_CODE 1), delivered to the activity that started
 * it; for v2 the store broadcasts RESPONSE_CODE RESULT_USER_CANCELED for the request. Only a
 * test's own call, setPaid(true), makes a purchase end paid: then the store reports the order
 * (v3: RESULT_OK with the purchase data; v2: RESPONSE_CODE RESULT_OK, IN_APP_NOTIFY and the order
 * data) and lists the product as owned from then on. This store holds no signing key: the
 * signature it sends with purchase data is made-up text that verifies against no key.
 * <p>
 * Every call the app made and every answer given is kept (requests()) and printed to standard
 * output with the prefix "[store]". Answers that the real store sends later (the purchase
 * screen's result, the v2 broadcasts) are posted to the main looper: they run when it idles.
 */
public final class Store {

    public static final String PACKAGE = "com.android.vending";
    public static final String V3_BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String V2_BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    public static final ComponentName V3_COMPONENT = new ComponentName(PACKAGE, "com.android.vending.billing.InAppBillingService");
    public static final ComponentName V2_COMPONENT = new ComponentName(PACKAGE, "com.android.vending.billing.MarketBillingService");

    /** The signature sent with purchase data: not made with any key. */
    public static final String SIGNATURE = "c3RhbmQtaW4gc3RvcmU6IG5vdCBzaWduZWQ=";

    /** The action of the purchase screen's intent. */
    static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int DEVELOPER_ERROR = 5;

    /** A product the user bought (paid) here. */
    private static final class Order {
        final String orderId;
        final String productId;
        final String type;
        final String developerPayload;
        final long purchaseTime;
        String notificationId;

        Order(String orderId, String productId, String type, String developerPayload, long purchaseTime) {
            this.orderId = orderId;
            this.productId = productId;
            this.type = type;
            this.developerPayload = developerPayload;
            this.purchaseTime = purchaseTime;
        }
    }

    private static Application application;
    private static Handler mainHandler;
    private static boolean paid;
    private static long nextId;
    private static final List<Order> owned = new ArrayList<Order>();
    private static final Map<String, Order> notifications = new HashMap<String, Order>();
    private static final List<String> requests = new ArrayList<String>();
    private static final List<Activity> activities = new ArrayList<Activity>();
    private static final Set<ShadowActivity.IntentSenderRequest> answered =
            Collections.newSetFromMap(new IdentityHashMap<ShadowActivity.IntentSenderRequest, Boolean>());

    private Store() {
    }

    /**
     * Resets the stand-in (unpaid, nothing owned, no records) and registers its two services
     * with Robolectric for the store's bind intents (action + package com.android.vending).
     */
    public static synchronized void register(Application app) {
        application = app;
        mainHandler = new Handler(Looper.getMainLooper());
        paid = false;
        nextId = 1;
        owned.clear();
        notifications.clear();
        requests.clear();
        activities.clear();
        answered.clear();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(V3_BIND_ACTION).setPackage(PACKAGE), V3_COMPONENT, new InAppBillingV3());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(V2_BIND_ACTION).setPackage(PACKAGE), V2_COMPONENT, new MarketBillingV2());
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (Store.class) {
                    activities.add(activity);
                }
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                synchronized (Store.class) {
                    activities.remove(activity);
                }
            }
        });
    }

    /** A test's own switch: true makes purchases end paid; register() sets it back to false. */
    public static synchronized void setPaid(boolean value) {
        paid = value;
        record("paid=" + value);
    }

    public static synchronized boolean isPaid() {
        return paid;
    }

    /** The calls the app made and the answers given, in order. */
    public static synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    private static synchronized void record(String line) {
        requests.add(line);
        System.out.println("[store] " + line);
    }

    private static void later(Runnable task) {
        mainHandler.post(task);
    }

    private static synchronized Order buy(String productId, String type, String developerPayload) {
        Order order = new Order("standin." + (nextId++), productId, type, developerPayload, System.currentTimeMillis());
        owned.add(order);
        return order;
    }

    private static synchronized List<Order> ownedOfType(String type) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : owned) {
            if (type == null || o.type.equals(type)) {
                list.add(o);
            }
        }
        return list;
    }

    private static JSONObject purchaseJson(Order order, String packageName) {
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", order.orderId);
            o.put("packageName", packageName);
            o.put("productId", order.productId);
            o.put("purchaseTime", order.purchaseTime);
            o.put("purchaseState", 0);
            if (order.developerPayload != null) {
                o.put("developerPayload", order.developerPayload);
            }
            if (order.notificationId != null) {
                o.put("notificationId", order.notificationId);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PendingIntent purchaseScreen(int requestCode, String productId) {
        Intent intent = new Intent(PURCHASE_ACTION).setPackage(PACKAGE).putExtra("productId", productId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(application, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Delivers the purchase screen's result to the activity that started this pending intent for
     * result (once per start).
     */
    private static void deliverPurchaseResult(PendingIntent screen, int resultCode, Intent data) {
        List<Activity> list;
        synchronized (Store.class) {
            list = new ArrayList<Activity>(activities);
        }
        for (Activity activity : list) {
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
            if (request == null || !(request.intentSender instanceof RoboIntentSender)) {
                continue;
            }
            if (!screen.equals(((RoboIntentSender) request.intentSender).getPendingIntent())) {
                continue;
            }
            synchronized (Store.class) {
                if (!answered.add(request)) {
                    continue;
                }
            }
            record("v3 purchase screen result " + (resultCode == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED")
                    + " to " + activity.getClass().getSimpleName() + " requestCode=" + request.requestCode);
            shadow.callOnActivityResult(request.requestCode, resultCode, data);
            return;
        }
        record("v3 purchase screen not started by any activity: no result");
    }

    /** The v3 service (IInAppBillingService). */
    static final class InAppBillingV3 extends IInAppBillingService.Stub {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            record("v3 isBillingSupported api=" + apiVersion + " type=" + type + " -> OK");
            return OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            // Each detail holds only productId, type and a title equal to the ID; the Play store's
            // details also carry the price, its currency code and a description.
            ArrayList<String> ids = skusBundle != null ? skusBundle.getStringArrayList("ITEM_ID_LIST") : null;
            ArrayList<String> details = new ArrayList<String>();
            if (ids != null) {
                for (String id : ids) {
                    try {
                        details.add(new JSONObject().put("productId", id).put("type", type).put("title", id).toString());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            record("v3 getSkuDetails type=" + type + " ids=" + ids);
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, final String sku, final String type,
                final String developerPayload) {
            final PendingIntent screen = purchaseScreen(3, sku);
            final boolean payNow = isPaid();
            record("v3 getBuyIntent sku=" + sku + " type=" + type + " payload=" + developerPayload
                    + " -> " + (payNow ? "paid" : "user cancels"));
            final String appPackage = packageName;
            later(new Runnable() {
                public void run() {
                    Intent data = new Intent();
                    if (payNow) {
                        Order order = buy(sku, type, developerPayload);
                        data.putExtra("RESPONSE_CODE", OK);
                        data.putExtra("INAPP_PURCHASE_DATA", purchaseJson(order, appPackage).toString());
                        data.putExtra("INAPP_DATA_SIGNATURE", SIGNATURE);
                        deliverPurchaseResult(screen, Activity.RESULT_OK, data);
                    } else {
                        data.putExtra("RESPONSE_CODE", USER_CANCELED);
                        deliverPurchaseResult(screen, Activity.RESULT_CANCELED, data);
                    }
                }
            });
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", OK);
            answer.putParcelable("BUY_INTENT", screen);
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Everything owned of the type comes in one answer and continuationToken is ignored,
            // whereas the Play store may split a long list and hand back INAPP_CONTINUATION_TOKEN
            // for the rest.
            ArrayList<String> items = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            for (Order order : ownedOfType(type)) {
                items.add(order.productId);
                data.add(purchaseJson(order, packageName).toString());
                signatures.add(SIGNATURE);
            }
            record("v3 getPurchases type=" + type + " -> " + items);
            // The bundle has no INAPP_PURCHASE_ITEM_LIST, which the Play store fills with the
            // product IDs; here the items list only goes to the record.
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", OK);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }
    }

    /** The v2 service (IMarketBillingService). */
    static final class MarketBillingV2 extends IMarketBillingService.Stub {

        @Override
        public Bundle sendBillingRequest(Bundle request) {
            String method = request.getString("BILLING_REQUEST");
            final String appPackage = request.getString("PACKAGE_NAME");
            final long requestId;
            synchronized (Store.class) {
                requestId = nextId++;
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", OK);
            if ("CHECK_BILLING_SUPPORTED".equals(method)) {
                record("v2 CHECK_BILLING_SUPPORTED type=" + request.getString("ITEM_TYPE") + " -> OK");
                return answer;
            }
            if ("REQUEST_PURCHASE".equals(method)) {
                final String sku = request.getString("ITEM_ID");
                final String type = request.getString("ITEM_TYPE", "inapp");
                final String payload = request.getString("DEVELOPER_PAYLOAD");
                final boolean payNow = isPaid();
                record("v2 REQUEST_PURCHASE sku=" + sku + " type=" + type + " payload=" + payload + " requestId="
                        + requestId + " -> " + (payNow ? "paid" : "user cancels"));
                // The outcome is broadcast whether or not the app starts PURCHASE_INTENT, unlike
                // the Play store, where the purchase only goes on once the app starts that screen
                // and the user acts on it.
                later(new Runnable() {
                    public void run() {
                        if (payNow) {
                            Order order = buy(sku, type, payload);
                            String notifyId = "standin-notify-" + requestId;
                            synchronized (Store.class) {
                                order.notificationId = notifyId;
                                notifications.put(notifyId, order);
                            }
                            sendResponseCode(appPackage, requestId, OK);
                            Intent notify = new Intent("com.android.vending.billing.IN_APP_NOTIFY");
                            notify.putExtra("notification_id", notifyId);
                            send(appPackage, notify, "IN_APP_NOTIFY " + notifyId);
                        } else {
                            sendResponseCode(appPackage, requestId, USER_CANCELED);
                        }
                    }
                });
                answer.putParcelable("PURCHASE_INTENT", purchaseScreen(2, sku));
                answer.putLong("REQUEST_ID", requestId);
                return answer;
            }
            if ("GET_PURCHASE_INFORMATION".equals(method)) {
                final long nonce = request.getLong("NONCE");
                final List<Order> orders = new ArrayList<Order>();
                String[] ids = request.getStringArray("NOTIFY_IDS");
                synchronized (Store.class) {
                    if (ids != null) {
                        for (String id : ids) {
                            Order order = notifications.get(id);
                            if (order != null) {
                                orders.add(order);
                            }
                        }
                    }
                }
                record("v2 GET_PURCHASE_INFORMATION requestId=" + requestId + " orders=" + orders.size());
                later(new Runnable() {
                    public void run() {
                        sendResponseCode(appPackage, requestId, OK);
                        sendOrders(appPackage, nonce, orders);
                    }
                });
                answer.putLong("REQUEST_ID", requestId);
                return answer;
            }
            if ("RESTORE_TRANSACTIONS".equals(method)) {
                final long nonce = request.getLong("NONCE");
                final List<Order> orders = ownedOfType(null);
                record("v2 RESTORE_TRANSACTIONS requestId=" + requestId + " orders=" + orders.size());
                later(new Runnable() {
                    public void run() {
                        sendResponseCode(appPackage, requestId, OK);
                        if (!orders.isEmpty()) {
                            sendOrders(appPackage, nonce, orders);
                        }
                    }
                });
                answer.putLong("REQUEST_ID", requestId);
                return answer;
            }
            if ("CONFIRM_NOTIFICATIONS".equals(method)) {
                String[] ids = request.getStringArray("NOTIFY_IDS");
                synchronized (Store.class) {
                    if (ids != null) {
                        for (String id : ids) {
                            notifications.remove(id);
                        }
                    }
                }
                record("v2 CONFIRM_NOTIFICATIONS " + (ids != null ? String.join(",", ids) : ""));
                answer.putLong("REQUEST_ID", requestId);
                return answer;
            }
            record("v2 " + method + " -> RESULT_DEVELOPER_ERROR");
            answer.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
            return answer;
        }

        private static void sendResponseCode(String appPackage, long requestId, int code) {
            Intent intent = new Intent("com.android.vending.billing.RESPONSE_CODE");
            intent.putExtra("request_id", requestId);
            intent.putExtra("response_code", code);
            send(appPackage, intent, "RESPONSE_CODE requestId=" + requestId + " code=" + code);
        }

        private static void sendOrders(String appPackage, long nonce, List<Order> orders) {
            JSONArray list = new JSONArray();
            for (Order order : orders) {
                list.put(purchaseJson(order, appPackage));
            }
            String signedData;
            try {
                signedData = new JSONObject().put("nonce", nonce).put("orders", list).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Intent intent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
            intent.putExtra("inapp_signed_data", signedData);
            intent.putExtra("inapp_signature", SIGNATURE);
            send(appPackage, intent, "PURCHASE_STATE_CHANGED " + signedData);
        }

        private static void send(String appPackage, Intent intent, String what) {
            intent.setPackage(appPackage);
            record("v2 broadcast " + what);
            application.sendBroadcast(intent);
        }
    }
}

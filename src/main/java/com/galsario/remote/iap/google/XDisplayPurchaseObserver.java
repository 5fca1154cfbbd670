/*
 * Turns billing callbacks into the stored and reported state of the XDisplay feature. When in-app
 * billing is reported supported, it either checks a stored per-device hash or, on first run, asks
 * the service to restore transactions; a successful restore sets the initialized flag that the
 * next check reads. A verified purchase stores the device hash and marks the feature valid.
 * Unsupported billing types are reported through the service's response message and recorded in
 * its support flags, which purchase() reads.
 */
package com.galsario.remote.iap.google;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.galsario.remote.iap.common.Base642;
import com.galsario.remote.iap.common.FeatureShop;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class XDisplayPurchaseObserver extends PurchaseObserver {
    final FeatureShopBillingService service;
    /**
     * Preference key whose value is the device id hash written after a purchase; it is valid only
     * while it equals getDeviceIdHash() on this device.
     */
    private final static String KEY_IAB_XDISPLAY_VALID="SP_KEY_IAB_XDISPLAY_VALID";
    /**
     * Preference key set to true after restoreTransactions succeeds; until then,
     * onBillingSupported restores instead of trusting the stored hash.
     */
    private final static String KEY_IAB_INITIALIZED="SP_KEY_IAB_INITIALIZED";
    private final Activity activity;

    /**
     * Constructs a PurchaseObserver.
     *
     * @param activity The activity associated with this observer.
     * @param handler  The handler used to run tasks.
     */
    public XDisplayPurchaseObserver(FeatureShopBillingService service, Activity activity, Handler handler) {
        super(activity, handler);
        this.service=service;
        this.activity=activity;
    }

    /**
     * Marks XDisplay as valid for this device when it has been purchased.
     */
    @Override
    public void onPurchaseStateChanged(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {
        final String FUNC="StPurchaseObserver::onPurchaseStateChange";
        service.log.v(FUNC+" purchaseState:"+purchaseState.toString()+" itemdId:"+itemId+" quantity:"+quantity+" purchaseTime:"+DateFormat.format("yyyy-MM-dd hh:mm:ss", purchaseTime)+" developerPayload:"+developerPayload);
        // All three conditions must hold. getFeatureSku returns "xdisplay" whatever its arguments,
        // and the payload must be the same string that purchase() sends, so purchases of other
        // items or with other payloads are ignored.
        if (purchaseState==Consts.PurchaseState.PURCHASED&&
                service.getFeatureSku(FeatureShop.FeatureId.XDISPLAY,FeatureShop.FeatureShopMarketMapping.ProductType.ALL).equals(itemId)&&
                service.isXDisplayProduct(developerPayload)) {
            SharedPreferences prefs=activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=prefs.edit();
            // A hash is stored rather than a boolean, so a preferences file copied to another
            // device fails the check in isXDisplayValid.
            editor.putString(KEY_IAB_XDISPLAY_VALID, getDeviceIdHash());
            editor.commit();
            service.log.v(FUNC+" purchase XDISPLAY success");
            service.featureShop.setFeatureState(FeatureShop.FeatureId.XDISPLAY,FeatureShop.FeatureState.VALID);
    		com.flurry.android.e.f("PURCHASE-XDISPLAY-SUCCESS");
        }
    }

    @Override
    public void onRequestPurchaseResponse(RequestPurchase request, Consts.ResponseCode responseCode) {
    	final String FUNC="StPurchaseObserver::onRequestPurchaseResponse";
        service.log.v(FUNC+" productId:"+request.productId+" productType:"+request.productType+" developerPayload:"+request.developerPayload+" responseCode:"+responseCode);
    }

    @Override
    public void onRestoreTransactionsResponse(RestoreResponse request, Consts.ResponseCode responseCode) {
    	final String FUNC="StPurchaseObserver::onRestoreTransactionsResponse";
        service.log.v(FUNC+" responseCode:"+responseCode.toString());
        if (responseCode==Consts.ResponseCode.RESULT_OK) {
            SharedPreferences prefs=activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=prefs.edit();
            // Set only on RESULT_OK, so after a failed restore the next "inapp" support check
            // triggers another restore.
            editor.putBoolean(KEY_IAB_INITIALIZED, true);
            editor.commit();
        }
    }

    @Override
    public void onBillingSupported(boolean supported, String type) {
    	final String FUNC="StPurchaseObserver::onBillingSupported";
        service.log.i(FUNC+" supported:"+supported+" type:"+type);

        if (type!=null&&type.equals("inapp")) {
            if (supported) {// must init XDisplay-IAB state
                SharedPreferences prefs=activity.getPreferences(Context.MODE_PRIVATE);
                boolean initialized=prefs.getBoolean(KEY_IAB_INITIALIZED, false);
                service.log.v(FUNC+" initialized:"+initialized);
                // An absent hash reads as "", which never equals a computed hash, so the feature
                // is set INVALID rather than left unset.
                if (initialized) {
                    String xdisplay=prefs.getString(KEY_IAB_XDISPLAY_VALID, "");
                    FeatureShop.FeatureState xDisplayState;
                    if (isXDisplayValid(xdisplay)) {
                        xDisplayState=FeatureShop.FeatureState.VALID;
                    } else {
                        xDisplayState=FeatureShop.FeatureState.INVALID;
                    }
                    service.featureShop.setFeatureState(FeatureShop.FeatureId.XDISPLAY, xDisplayState);
                    service.log.v(FUNC+" state:"+xDisplayState);
                } else {
                    service.log.v(FUNC+" will restore");
                    // Restored purchases arrive through onPurchaseStateChanged, which stores the
                    // hash; the state is not set here.
                    service.restoreTransactions();
                }
            } else {
                // arg1 1 means in-app billing is unsupported and 2 means subscriptions are
                // unsupported, the same codes purchase() sends when its request fails.
                if (service.responseMessage!=null) {
                    Message msg=Message.obtain(service.responseMessage);
                    msg.arg1=1;
                    msg.sendToTarget();
                }
            }
            // Recorded for both outcomes, so a later purchase() call can tell why its request
            // failed.
            service.inAppSupported=supported;
        }
        if (type!=null&&type.equals("subs")) {
            if (!supported) {
                if (service.responseMessage!=null) {
                    Message msg=Message.obtain(service.responseMessage);
                    msg.arg1=2;
                    msg.sendToTarget();
                }
            }
            service.subsSupported=supported;
        }
    }

    /**
     * Verify if the stored value matches this device's id hash
     *
     * @param prefsXDisplay stored value
     * @return true/false isValid?
     */
    private boolean isXDisplayValid(String prefsXDisplay) {
        return getDeviceIdHash().equals(prefsXDisplay);
    }

    private String getDeviceIdHash() {
        String deviceId=Settings.Secure.ANDROID_ID;
        // If getString returns null, the concatenation yields the text "null", so hashing still
        // proceeds, and every such device gets the same hash.
        deviceId=""+Settings.Secure.getString(activity.getContentResolver(), deviceId); //$NON-NLS-1$
        byte[] hash=null;
        try {
            hash=MessageDigest.getInstance("SHA-1").digest(deviceId.getBytes()); //$NON-NLS-1$
        } catch (NoSuchAlgorithmException e) {
            // Without SHA-1 the raw id bytes are encoded instead; stored and checked values stay
            // consistent because both use this same method.
            hash=deviceId.getBytes();
        }
        String idHash=Base642.encode(hash);
        return idHash;
    }
}

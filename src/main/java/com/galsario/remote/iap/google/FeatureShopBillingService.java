package com.galsario.remote.iap.google;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.galsario.remote.iap.common.FeatureShop;
import com.galsario.remote.utils.StLogger;

/**
 * Billing service for the XDisplay feature. It requests the purchase and
 * tracks whether in-app billing and subscriptions are supported.
 */
public class FeatureShopBillingService extends BillingService {
    final StLogger log=StLogger.instance("ST-FeatureShop",3);
    boolean inAppSupported=false;
    boolean subsSupported=false;
    final Message responseMessage;
    final FeatureShop featureShop;
    private final static boolean TEST_MODE = false;
    /**
     * Static test product id; not used.
     **/
    private static final String TEST_PRODUCT_ID = "android.test.purchased";

    private final XDisplayPurchaseObserver observer;

    public FeatureShopBillingService(Activity activity, Handler handler, FeatureShop fs, Message responseMessage) {
        observer=new XDisplayPurchaseObserver(this, activity, handler);
        this.featureShop=fs;
        this.responseMessage=responseMessage;
        ResponseHandler.register(observer);// register observer
    }

    /*
     * Request to purchase XDisplay. If the request fails, responseMessage is sent
     * with arg1 = 1 (in-app billing unsupported), 2 (subscriptions unsupported) or 0.
     */
    public void purchase(FeatureShop.FeatureId fid, FeatureShop.FeatureShopMarketMapping.ProductType type) {
        final String FUNC="StBillingService::purchase";
        log.d(FUNC);
        String id=getFeatureSku(FeatureShop.FeatureId.XDISPLAY,type);
        String inAppType=getProductTypeName(type);
        if (requestPurchase(id, inAppType, getXDisplayProductId())) {
            com.flurry.android.e.f("PURCHASE-XDISPLAY");

        } else {
            int error=0;
            if ("inapp".equals(inAppType)&&!isInAppSupported()) {
                error=1;
            }
            if ("subs".equals(inAppType)&&!isSubsSupported()) {
                error=2;
            }
            if (responseMessage!=null) {
                Message msg=Message.obtain(responseMessage);
                msg.arg1=error;
                msg.sendToTarget();
            }
        }
    }

    public boolean isInAppSupported() {
        return inAppSupported;
    }

    public boolean isSubsSupported() {
        return subsSupported;
    }

    final String getFeatureSku(FeatureShop.FeatureId fid, FeatureShop.FeatureShopMarketMapping.ProductType type) {
        return "xdisplay";
    }

    private String getProductTypeName(FeatureShop.FeatureShopMarketMapping.ProductType type) {
        String pType="";
        switch (type) {
            case SUBS_MONTH:
            case SUBS_YEAR:
                pType="subs";
                break;
            default:
                pType="inapp";
        }
        return pType;
    }

    public void registerObserver() {
        ResponseHandler.register(observer);
    }

    public void unregisterObserver() {
        ResponseHandler.unregister(observer);
    }

    /**
     * check if the developer payload matches the XDisplay product id.
     *
     * @param payload developer payload of the purchase
     * @return true if it matches
     */
    final boolean isXDisplayProduct(String payload) {
        return "GalsarioXDisplay".equals(payload);
    }

    private String getXDisplayProductId() {
        return "GalsarioXDisplay";
    }
}

/*
 * Runs the purchase flow for the XDISPLAY feature and reports ownership to a FeatureShop. The
 * constructor starts billing setup; setupListener then either sends a copy of the callback message
 * on failure, or sets setupDone and queries the inventory. inventoryListener and purchaseListener
 * each mark XDISPLAY as VALID when they find a purchase with the XDISPLAY sku and the expected
 * developer payload. launchPurchaseFlow checks setupDone or subscription support before buying, so
 * it does nothing until setup has succeeded.
 */
package com.galsario.remote.iap.google3;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.galsario.remote.iap.common.FeatureShop;
import com.galsario.remote.iap.common.FeatureShop.FeatureId;
import com.galsario.remote.iap.common.FeatureShop.FeatureShopMarketMapping.ProductType;
import com.galsario.remote.iap.common.FeatureShop.FeatureState;
import com.galsario.remote.utils.StLogger;

public class IabFeatureShop extends IabHelper {
    protected static final StLogger LOG = StLogger.instance("ST-FeatureShop", 3);

    private static final String publicKey =
            xorDecode("");
    private static final String TEST_PRODUCT_ID = "android.test.purchased";


    /**
     * Becomes true only after a successful setup and never goes back to false; isSetupDone and
     * launchPurchaseFlow read it.
     */
    boolean setupDone = false;

    private static final boolean DEBUG = false;
    final FeatureShop featureShop;
    final Message callback;

    public IabFeatureShop(Context ctx, FeatureShop featureShop, Message callback) {
        super(ctx, publicKey);
        startSetup(setupListener);
        enableDebugLogging(DEBUG, "ST-FeatureShop");
        this.featureShop = featureShop;
        this.callback = callback;
    }

    /**
     * Field initializers run right after the super constructor call, so this listener and
     * inventoryListener are already set when the constructor body passes setupListener to
     * startSetup.
     */
    OnIabSetupFinishedListener setupListener = new OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            LOG.d("Setup finished.");

            if (!result.isSuccess()) {
                // Oh noes, there was a problem.
                LOG.w("Problem setting up in-app billing: " + result);

                // The callback gets a message only when setup fails; a successful setup reports
                // through the inventory query instead.
                if(callback!=null) {
                    Message.obtain(callback).sendToTarget();
                }
                return;
            }

            setupDone = true;
            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            LOG.d("Setup successful. Querying inventory.");
            queryInventoryAsync(DEBUG, inventoryListener);
        }
    };
    // Listener that's called when we finish querying the items and subscriptions we own
    QueryInventoryFinishedListener inventoryListener = new QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            LOG.d("Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                LOG.d("Failed to query inventory: " + result);
                return;
            }

            LOG.d("Query inventory was successful.");

            /*
             * Check for items we own. The developer payload of the purchase
             * is checked with isXDisplayPurchase().
             */

            // Do we already own XDISPLAY?
            Purchase premiumPurchase = inventory.getPurchase(getXDisplaySku(FeatureId.XDISPLAY, ProductType.ALL));
            // Both the sku and the payload must match. A purchase made with any other payload is
            // ignored, and XDISPLAY is never set to anything but VALID here.
            if(premiumPurchase!=null && isXDisplayPurchase(premiumPurchase)) {
                LOG.d("Already have XDISPLAY");
                featureShop.setFeatureState(FeatureId.XDISPLAY, FeatureState.VALID);
            }
        }
    };

    OnIabPurchaseFinishedListener purchaseListener = new OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LOG.d("Purchase finished.");

            if (result.isFailure()) {
                LOG.w("Error purchasing: " + result);
                return;
            }
            
            // The payload must equal the one getDeveloperPayload sent with the purchase. A
            // mismatch is only logged and the feature stays as it was.
            if (!isXDisplayPurchase(purchase)) {
                LOG.w("Error purchasing. Authenticity verification failed.");
                return;
            }
            
            if(purchase.getSku().equals(getXDisplaySku(FeatureId.XDISPLAY, ProductType.ALL))) {
                LOG.d("Purchase XDISPLAY success");
                featureShop.setFeatureState(FeatureId.XDISPLAY, FeatureState.VALID);
                com.flurry.android.e.f("PURCHASE-XDISPLAY-SUCCESS");
            }
        }
    };

    public void launchPurchaseFlow(Activity act, int requestCode, FeatureId id, ProductType type) {
        LOG.d("StIabHelper::purchase requestCode:"+requestCode+""+id+" type:"+type);


        String sku = getXDisplaySku(FeatureId.XDISPLAY, type);
        String itemType = getItemType(type);
        String developerPayload = getDeveloperPayload();

        // error checking
        if("inapp".equals(itemType) && !isSetupDone()) {
            return;
        } else if("subs".equals(itemType) && !isSubscriptionSupported()) {
            return;
        }
        purchaseItem(act, sku, itemType, requestCode, purchaseListener, developerPayload);
        com.flurry.android.e.f("PURCHASE-XDISPLAY");
    }

    public boolean isSetupDone() {
        return setupDone;
    }
    
    public boolean isSubscriptionSupported() {
        return subscriptionsSupported();
    }


    /**
     * Flips the lowest bit of each char, for example 'b' (0x62) becomes 'c' (0x63), so applying it
     * twice gives back the input.
     */
    private static String xorDecode(String in) {
        StringBuffer out = new StringBuffer();
        for (int i = 0, e = in.length(); i < e; i++)
            out.append((char) (in.charAt(i) ^ 1));
        return out.toString();
    }

    /**
     * Must stay equal to the string isXDisplayPurchase checks. Changing only one side makes both
     * listeners reject purchases.
     */
    private String getDeveloperPayload() {
        String payload = "GalsarioXDisplay";
        return payload;
    }
    
    private boolean isXDisplayPurchase(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        return "GalsarioXDisplay".equals(payload);
    }
    
    private String getXDisplaySku(FeatureId id, ProductType type) {
        return "xdisplay";
    }

    /**
     * SUBS_MONTH and SUBS_YEAR map to "subs", and every other type, ALL included, maps to "inapp".
     */
    private String getItemType(ProductType type) {
        String itemType;
        switch (type) {
            case SUBS_MONTH:
            case SUBS_YEAR:
                itemType = "subs";
                break;
            default:
                itemType = "inapp";
                break;
        }
        return itemType;
    }


}

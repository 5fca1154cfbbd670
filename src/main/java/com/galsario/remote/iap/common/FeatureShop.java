package com.galsario.remote.iap.common;

import java.util.EnumMap;
import java.util.Observable;

/**
 * App-wide state of the features sold in the store. The billing code sets a feature's state
 * when the store reports it; every observer is told of each change, with the shop itself as
 * the data. A feature nobody has reported on yet is INVALID (not bought).
 */
public class FeatureShop extends Observable {

    /** The features the app sells. */
    public enum FeatureId {
        XDISPLAY
    }

    /** Whether a feature is owned (VALID) or not (INVALID). */
    public enum FeatureState {
        VALID,
        INVALID
    }

    /** How a feature is offered in the market. */
    public static class FeatureShopMarketMapping {

        /** A one-time purchase (ALL) or a monthly or yearly subscription. */
        public enum ProductType {
            ALL,
            SUBS_MONTH,
            SUBS_YEAR
        }
    }

    private static FeatureShop instance;

    private final EnumMap<FeatureId, FeatureState> states = new EnumMap<FeatureId, FeatureState>(FeatureId.class);

    private FeatureShop() {
        for (FeatureId id : FeatureId.values()) {
            states.put(id, FeatureState.INVALID);
        }
    }

    public static synchronized FeatureShop getInstance() {
        if (instance == null) {
            instance = new FeatureShop();
        }
        return instance;
    }

    public synchronized boolean hasFeatureState(FeatureId id, FeatureState state) {
        return states.get(id) == state;
    }

    /**
     * Sets the state of a feature. When it differs from the one held, the observers are told,
     * on the calling thread, with this shop as the data.
     */
    public void setFeatureState(FeatureId id, FeatureState state) {
        synchronized (this) {
            if (states.get(id) == state) {
                return;
            }
            states.put(id, state);
            setChanged();
        }
        notifyObservers(this);
    }
}

package com.galsario.remote.player;

import com.galsario.remote.SessionContext;
import com.galsario.remote.zoom.ZoomState;

import java.util.Observable;
import java.util.Observer;

/**
 * Pushes a ZoomState's scale and integer offsets into the SessionContext each time the state
 * notifies its observers.
 */
class ZoomObserver implements Observer {
    private final SessionContext sessionContext;

    public ZoomObserver(SessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The observable must be a ZoomState, or this cast throws ClassCastException; the data
        // argument is not read.
        ZoomState zoomState = (ZoomState) observable;
        float scale = zoomState.getScale();
        int offsetX = zoomState.getOffsetX();
        int offsetY = zoomState.getOffsetY();
        // The offsets go in as translate X and Y, and the scale is passed through unchanged.
        sessionContext.setZoom(offsetX, offsetY, scale);
    }
}

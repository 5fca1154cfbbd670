package com.galsario.remote.player;

import com.galsario.remote.zoom.ZoomState;

import java.util.Observable;
import java.util.Observer;

/**
 * Pushes every zoom change to the renderer, in the order the renderers take it: offset x, offset
 * y, then scale. The observable must be a ZoomState, or the cast throws.
 */
class ZoomRenderer implements Observer {
    private final IDesktopRenderer renderer;

    public ZoomRenderer(IDesktopRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void update(Observable observable, Object data) {
        ZoomState zoomState = (ZoomState) observable;
        float scale = zoomState.getScale();
        int offsetX = zoomState.getOffsetX();
        int offsetY = zoomState.getOffsetY();
        renderer.setZoom(offsetX, offsetY, scale);
    }
}

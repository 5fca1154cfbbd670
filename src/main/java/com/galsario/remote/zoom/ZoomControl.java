/*
 * Turns zoom, pan and auto-pan requests into changes on one owned ZoomState, and forwards view
 * size, image size, enable flag, pan limits and observer registration to it. Observers learn of
 * changes through that state's notifications.
 */
package com.galsario.remote.zoom;

import android.util.SparseIntArray;

import java.util.Observer;

public class ZoomControl {
    private static final String TAG = "IRISVideo";

    private static final boolean DEBUG = false;

    private final ZoomState zoomState;
    public ZoomState getZoomState() {
        return zoomState;
    }
    /**
     * Latest auto-pan offset for each pointer id, keyed by the id passed to autoPan.
     */
    private final SparseIntArray pointerOffsets = new SparseIntArray();

    public ZoomControl() {
        this.zoomState = new ZoomState();
    }

    public void setViewSize(int viewWidth, int viewHeight) {
        zoomState.setViewSize(viewWidth, viewHeight);
    }
    public void setImageSize(int imageWidth, int imageHeight) {
        zoomState.setImageSize(imageWidth, imageHeight);
    }
    public void setEnabled(boolean enabled) {
        zoomState.setEnabled(enabled);
    }

    /**
     * Keeps the view point (x, y) over the same content point while zooming. For example, scale 2
     * to 3 gives relativeScale 0.5; x=100 with offsetX=20 gives dX=40, so the new offset is -20,
     * and content x 40 maps back to 100. Zooming is skipped while disabled.
     */
    public void zoomAt(float scale, float x, float y) {
        if (zoomState.isEnabled()){
            float oldScale = zoomState.getScale();
            float newScale = zoomState.setScale(scale);
            float relativeScale = (newScale - oldScale) / oldScale;
            float dX = (x - zoomState.getOffsetX()) * relativeScale;
            float dY = (y - zoomState.getOffsetY()) * relativeScale;
            if (dX != 0 || dY != 0){
                int newXOffset = zoomState.getOffsetX() - (int)dX;
                int newYOffset = zoomState.getOffsetY() - (int)dY;
                // Passing false defers notification, so the one notifyIfChanged below reports the
                // scale and offset change together.
                zoomState.setOffset(newXOffset, newYOffset, false);
            }

            zoomState.notifyIfChanged();
        }
    }

    public void panBy(float dx, float dy) {
        if (dx != 0.0f || dy != 0.0f) {
            // Casts drop the fractional part of each delta, and setOffset clamps the result and
            // notifies at once.
            int newXOffset = zoomState.getOffsetX() - (int) dx;
            int newYOffset = zoomState.getOffsetY() - (int) dy;
            zoomState.setOffset(newXOffset, newYOffset, true);
        }
    }

    public void autoPan(int pointerId, int offset, AutoPanMode mode) {
        pointerOffsets.put(pointerId, offset);
        // The state receives the sum of the latest offsets from every pointer recorded so far, not
        // just this one.
        int totalOffset = 0;
        for (int i = 0; i < pointerOffsets.size(); i++) {
            totalOffset += pointerOffsets.get(pointerOffsets.keyAt(i));
        }
        zoomState.autoPan(totalOffset, mode);
    }

    public int getPanMinY() {
        return zoomState.getPanMinY();
    }

    public int getPanSlackY() {
        return zoomState.getPanSlackY();
    }

    public int getPanMinX() {
        return zoomState.getPanMinX();
    }

    public int getPanSlackX() {
        return zoomState.getPanSlackX();
    }

    public void addObserver(Observer observer) {
        zoomState.addObserver(observer);
    }

}

package com.galsario.remote.zoom;

import android.graphics.PointF;
import android.util.Log;

import java.util.Observable;

public class ZoomState extends Observable {
    private static final String TAG = "IRISVideo";

    private static final boolean DEBUG = false;

    private float minScale = 1.0f;
    private float maxScale = 10.0f;
    private float scale = 1.0f;
    private boolean enabled = true;

    private int imageWidth = 0;
    private int imageHeight = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int panMinY = 0;
    private int panSlackY = 0;
    private int panMinX = 0;
    private int panSlackX = 0;
    private int offsetX = 0;
    private int offsetY = 0;

    public float getScale() {
        return scale;
    }

    /***
     *
     * @param scale Clamped to the range [minScale, maxScale].
     * @return Return the new scale.
     */
    public float setScale(float scale) {
        // Only marks the state changed and does not notify. Callers notify, as zoomAt does through
        // notifyIfChanged.
        float oldScale = this.scale;
        this.scale = Math.min(this.maxScale, scale);
        this.scale = Math.max(this.minScale, this.scale);
        if (oldScale != this.scale) {
            setChanged();
        }

        return this.scale;
    }

    /***
     * Setup related parameters of ZoomState based on the given view size and image size.
     * Note that you must also call setViewSize() to finish the set up.
     * @param width The image width.
     * @param height The image height.
     */

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;

        fitToView();
    }

    /***
     * Setup related parameters of ZoomState based on the given view size and image size.
     * Note that you must also call setImageSize() to finish the set up.
     * @param width The view width.
     * @param height The view height.
     */
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        fitToView();
    }

    /***
     *
     * @param offsetX Requested horizontal offset, clamped to the pan range.
     * @param offsetY Requested vertical offset, clamped to the pan range.
     * @param isManual Whether observers are notified immediately on change.
     */
    public void setOffset(int offsetX, int offsetY, boolean isManual) {
        // The offset is the image's top-left in view space. Its range runs from panMin to the
        // point where the image's far edge, less the slack, meets the view edge. With view 1000,
        // scaled image 1600 and slack 0, that is [-600, 0]. With an image of 800 it is [0, 200],
        // so min and max are ordered explicitly.
        int maxXRightOffset = this.viewWidth - (int) (imageWidth * scale);
        int maxYRightOffset = this.viewHeight - (int) (imageHeight * scale);

        int minX = Math.min(panMinX + 0, maxXRightOffset - panSlackX);
        int maxX = Math.max(panMinX + 0, maxXRightOffset - panSlackX);
        int minY = Math.min(panMinY + 0, maxYRightOffset - panSlackY);
        int maxY = Math.max(panMinY + 0, maxYRightOffset - panSlackY);

        if (offsetX < minX) offsetX = minX;
        if (offsetX > maxX) offsetX = maxX;
        if (offsetY < minY) offsetY = minY;
        if (offsetY > maxY) offsetY = maxY;
        if (this.offsetX != offsetX || this.offsetY != offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            setChanged();
            // Otherwise the change stays pending until notifyIfChanged.
            if (isManual) {
                notifyObservers();
            }
        }
    }

    /***
     * @param offset Remote cursor offset in local zoomed view.
     * @param mode Indicate auto pan up or down.
     */
    public void autoPan(int offset, AutoPanMode mode) {
        // Clears the X pan bounds and lets the image's bottom rise by offset above the view's
        // bottom edge.
        panMinX = panMinY = 0;
        panSlackX = 0;
        panSlackY = offset;
        int curOffsetY = offsetY, rightOffset = 0, adjustedOffset = 0;
        // The gap between the image's bottom and the view's bottom.
        rightOffset = viewHeight - offsetY - (int) (imageHeight * scale);
        switch (mode) {
            case DOWN:
                // Scrolled up with more gap than the slack, the image moves down until the gap
                // equals the slack, but never past offset 0.
                if (rightOffset > panSlackY && offsetY < 0) {
                    adjustedOffset = viewHeight - panSlackY - (int) (imageHeight * scale);

                    curOffsetY = Math.min(adjustedOffset, 0);
                }
                break;
            case UP:
                // A small positive gap grows to the slack. An image reaching past the bottom
                // shifts up by offset, and setOffset then clamps the result.
                if (rightOffset > 0) {
                    if (rightOffset < panSlackY ) {
                        adjustedOffset = viewHeight - panSlackY - (int) (imageHeight * scale);
                        curOffsetY = adjustedOffset;
                    }
                } else {
                    adjustedOffset = curOffsetY - offset;

                    curOffsetY = adjustedOffset;
                }
                break;
        }

        int adjustedOffsetY = curOffsetY;

        setOffset(offsetX, adjustedOffsetY, true);
    }

    public boolean isOutOfPanX(int offset) {
        boolean yes = false;
        int rightOffset = viewWidth - (int) (imageWidth * scale);
        int min = Math.min(panMinX + 0, rightOffset - panSlackX);
        int max = Math.max(panMinX + 0, rightOffset - panSlackX);
        // Reports whether panning by offset would leave the range setOffset clamps to.
        int delta = offsetX - offset;
        yes = (delta < min || delta > max);
        return yes;
    }

    public boolean isOutOfPanY(int offset) {
        boolean yes = false;
        int rightOffset = viewHeight - (int) (imageHeight * scale);
        int min = Math.min(panMinY + 0, rightOffset - panSlackY);
        int max = Math.max(panMinY + 0, rightOffset - panSlackY);
        int delta = offsetY - offset;
        yes = (delta < min || delta > max);

        return yes;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    /***
     *
     * @param x X in view space
     * @param y Y in view space
     * @return point in content space
     */
    public PointF viewToContent(float x, float y) {
        // The inverse of contentToView. With scale 2 and offset 100, view 300 maps to content 100.
        return new PointF(
                (x - offsetX) / scale,
                (y - offsetY) / scale
        );
    }

    /***
     *
     * @param x X in content space
     * @param y Y in content space
     * @return point in view space
     */
    public PointF contentToView(float x, float y) {
        return new PointF(
                x * scale + offsetX,
                y * scale + offsetY
        );
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Resets scale and offset on every size change, and the fit scale becomes the minimum zoom.
     * With a zero size, float division yields Infinity or NaN rather than an exception.
     */
    private void fitToView() {
        try {
            float scaleX = (float) viewWidth / (float) imageWidth;
            float scaleY = (float) viewHeight / (float) imageHeight;

            this.minScale = Math.min(scaleX, scaleY);
            this.scale = Math.min(scaleX, scaleY);
            // The cast comes before the halving. With view 1000x800 and image 500x500, scale is
            // 1.6, offsetX is 100 and offsetY is 0.
            this.offsetX = (int) (viewWidth - imageWidth * scale) / 2;
            this.offsetY = (int) (viewHeight - imageHeight * scale) / 2;

            this.setChanged();
            this.notifyObservers();
        } catch (Exception ex) {
            Log.e(TAG, "ZoomState::init " + ex.toString());
        }
    }

    public int getPanMinY() {
        return panMinY;
    }

    public int getPanSlackX() {
        return panSlackX;
    }

    public int getPanSlackY() {
        return panSlackY;
    }

    public int getPanMinX() {
        return panMinX;
    }

    // Notifies observers only if the state has changed
    public void notifyIfChanged() {
        if (hasChanged())
            notifyObservers();
    }
}

package com.galsario.remote.graphics;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * Hands one Surface to several video renderers. They take SurfaceHolder callbacks, so the
 * Surface reaches them wrapped in a holder whose getSurface returns it. The dispatcher releases
 * the Surface once every renderer has let it go.
 */
public class RenderDispatcher {
    private final ArrayList<SurfaceHolder.Callback> callbacks = new ArrayList<>();
    private SurfaceWrapper holder;

    public void addCallback(SurfaceHolder.Callback callback) {
        callbacks.add(callback);
    }

    public void dispatchSurfaceCreated(Surface surface) {
        holder = new SurfaceWrapper(surface);
        for (SurfaceHolder.Callback callback : callbacks) {
            callback.surfaceCreated(holder);
        }
    }

    public void dispatchSurfaceDestroyed() {
        for (SurfaceHolder.Callback callback : callbacks) {
            callback.surfaceDestroyed(holder);
        }
        holder.surface.release();
        holder = null;
    }

    /**
     * A holder around a Surface that did not come from a SurfaceView: it has no callbacks, and
     * its size and format are whatever the producer gives it.
     */
    private static class SurfaceWrapper implements SurfaceHolder {
        final Surface surface;

        SurfaceWrapper(Surface surface) {
            this.surface = surface;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            return surface.lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return surface.lockCanvas(dirty);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            surface.unlockCanvasAndPost(canvas);
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect();
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}

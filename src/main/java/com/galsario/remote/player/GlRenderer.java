package com.galsario.remote.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galsario.remote.JNILib;
import com.galsario.remote.SessionContext;
import com.galsario.remote.utils.StLogger;
import com.galsario.remote.utils.ThreadHelper;

/**
 * Canvas backend (render type 1). The engine copies each frame into a bitmap of the server's
 * screen size through nativeVideoGetBitmap, which returns once a frame is there. A frame thread
 * fetches them between resumeRender and pauseRender into a back bitmap and swaps it with the one
 * shown, so drawing never waits for the engine. A plain view draws the shown bitmap moved by the
 * zoom offset and scaled by the zoom scale, the same transform the texture view applies.
 */
public class GlRenderer implements IDesktopRenderer {
    static final StLogger log = StLogger.instance("ST-View", Log.DEBUG);

    /**
     * The frame shown, drawn on the UI thread. Swapped with the back bitmap under this object's
     * lock; the engine only writes the back one.
     */
    private Bitmap frame;
    private Bitmap back;
    private final FrameView view;
    private ViewGroup container;
    private IDesktopRenderer.Callback callback;
    private FrameThread frameThread;

    /**
     * setZoom writes these on the caller's thread and onDraw reads them on the UI thread. Both
     * hold this object's lock.
     */
    private float translateX, translateY, scale = 1.0f;

    public GlRenderer(DesktopActivity activity, SessionContext sessionContext) {
        frame = Bitmap.createBitmap(sessionContext.getDisplayWidth(), sessionContext.getDisplayHeight(),
                Bitmap.Config.ARGB_8888);
        back = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        view = new FrameView(activity);
    }

    /**
     * Shows or hides the remote picture.
     */
    public void toggleView() {
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setCallback(IDesktopRenderer.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setZoom(float centerX, float centerY, float scale) {
        synchronized (this) {
            translateX = centerX;
            translateY = centerY;
            this.scale = scale;
        }
        view.postInvalidate();
    }

    @Override
    public void addToLayout(ViewGroup newContainer, ViewGroup.LayoutParams params) {
        // Moves the view between containers. A null container only removes it. Index 0 places it
        // behind existing children.
        if (container != null) {
            container.removeView(view);
        }
        container = newContainer;
        if (container != null) {
            container.addView(view, 0, params);
        }
    }

    @Override
    public void setLandscape(boolean isLandscape) {
        // The bitmap keeps the server's screen size in both orientations.
    }

    @Override
    public boolean pauseRender() {
        // Stops the engine's video and waits for the frame thread to end.
        if (frameThread != null) {
            frameThread.close();
            frameThread = null;
        }
        return true;
    }

    @Override
    public boolean resumeRender() {
        if (frameThread == null) {
            JNILib.nativeVideoStart();
            frameThread = new FrameThread();
            frameThread.start();
        }
        return true;
    }

    /**
     * Fetches frames until it is closed or the engine reports the video stopped (a negative
     * result), showing each one and asking the view to redraw.
     */
    private class FrameThread extends ThreadHelper {
        @Override
        public void run() {
            if (log.dable()) {
                log.d("GlRenderer::FrameThread::run+");
            }

            while (!isStopRequested()) {
                if (JNILib.nativeVideoGetBitmap(back) < 0) {
                    break;
                }
                synchronized (GlRenderer.this) {
                    Bitmap shown = frame;
                    frame = back;
                    back = shown;
                }
                view.postInvalidate();
            }

            if (log.dable()) {
                log.d("GlRenderer::FrameThread::run-");
            }
        }

        @Override
        protected void onStop() {
            // Ends the engine's video, so a fetch in progress returns.
            JNILib.nativeVideoStop();
            interrupt();
        }
    }

    /**
     * Draws the last frame under the zoom transform on a black background, and reports its own
     * size as the surface size.
     */
    private class FrameView extends View {
        FrameView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The callback must be set before the view is first laid out.
            callback.onSurfaceChanged(w, h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);

            canvas.save();
            // Under the lock, so the zoom values belong together and the frame is not swapped
            // while it is drawn.
            synchronized (GlRenderer.this) {
                canvas.translate(translateX, translateY);
                canvas.scale(scale, scale);
                canvas.drawBitmap(frame, 0, 0, null);
            }
            canvas.restore();
        }
    }
}

/*
 * Shows the remote desktop in a GLSurfaceView that draws through VideoRenderGL2 only when a render
 * is requested. It uses an ES 2 context, an RgbConfigChooser and a GLRenderer. Between
 * surfaceCreated and surfaceDestroyed, a VideoRenderPoller thread polls the renderer and turns its
 * flags into render requests or queued draws. Pause and resume stop and start the renderer.
 * Surface size changes go to the registered callback.
 */
package com.galsario.remote.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.galsario.remote.SessionContext;
import com.galsario.remote.player.support.VideoRenderGL2;
import com.galsario.remote.utils.StLogger;

public class DesktopGLView extends GLSurfaceView implements IDesktopRenderer {

    final StLogger log = StLogger.instance("ST-View", Log.DEBUG);
    final VideoRenderGL2 renderer;
    private VideoRenderPoller poller;
    private IDesktopRenderer.Callback callback;
    private ViewGroup container;

    public DesktopGLView(Context context, SessionContext sessionContext) {
        super(context);
        renderer = new VideoRenderGL2(sessionContext);
        setEGLContextFactory(new ClientVersionContextFactory());
        setEGLConfigChooser(new RgbConfigChooser(5, 6, 5, 0, 0, 0));
        setRenderer(new GLRenderer(this));
        // With RENDERMODE_WHEN_DIRTY, frames are drawn only on requestRender calls from the
        // poller, from drawRunnable or from GLRenderer's delayed redraw.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (log.dable()) {
            log.d("DesktopGLView::surfaceDestroyed+");
        }

        // The surface is torn down first, then the renderer is stopped, and then the poller is
        // interrupted; the poller checks the interrupt only between poll calls.
        super.surfaceDestroyed(holder);
        renderer.stop();
        poller.interrupt();

        if (log.dable()) {
            log.d("DesktopGLView::surfaceDestroyed-");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (log.dable()) {
            log.d("DesktopGLView::surfaceCreated+");
        }

        // The renderer is started before the poller is created, so the first poll runs against a
        // started renderer.
        renderer.start();
        poller = new VideoRenderPoller(this);
        poller.start();

        super.surfaceCreated(holder);

        if (log.dable()) {
            log.d("DesktopGLView::surfaceCreated-");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        // callback is used without a null check, so setCallback must run before the surface is
        // first sized.
        callback.onSurfaceChanged(width, height);
    }

    @Override
    public void onPause() {
        super.onPause();
        renderer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        renderer.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean pauseRender() {
        // This maps onto GLSurfaceView pause, which also stops the renderer; it always reports
        // true.
        onPause();
        return true;
    }

    @Override
    public boolean resumeRender() {
        onResume();
        return true;
    }

    @Override
    public void setLandscape(boolean isLandscape) {
    }

    @Override
    public void setCallback(IDesktopRenderer.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setZoom(float centerX, float centerY, float scale) {
        renderer.zoom(centerX, centerY, scale);
    }

    @Override
    public void addToLayout(ViewGroup newContainer, ViewGroup.LayoutParams params) {
        if (container != null) {
            container.removeView(this);
        }
        container = newContainer;
        if (container != null) {
            container.addView(this, 0, params);
        }
    }

    /**
     * Bit flags returned by renderer.poll and tested by VideoRenderPoller.
     */
    public static final int POLL_REQUEST_RENDER = 1;
    public static final int POLL_QUEUE_EVENT = 2;

    /**
     * Reasons passed to renderer.draw: CREATED from GLRenderer.onSurfaceCreated, FRAME from
     * onDrawFrame and TIMER from drawRunnable.
     */
    public static final int DRAW_REASON_CREATED = 1;
    public static final int DRAW_REASON_EVENT = 2;
    public static final int DRAW_REASON_TIMER = 3;
    public static final int DRAW_REASON_FRAME = 4;

    /**
     * Queued onto the GL thread by the poller; it draws immediately and requests a full frame only
     * when draw returns true.
     */
    final Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            if (renderer.draw(DRAW_REASON_TIMER)) {
                requestRender();
            }
        }
    };
}

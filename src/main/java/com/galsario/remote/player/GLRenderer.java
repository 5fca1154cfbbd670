/*
 * Forwards DesktopGLView's GL callbacks to VideoRenderGL2 with a draw reason, and keeps a fallback
 * redraw going. After each size change or frame, scheduleRender posts this object to run one
 * second later, unless a post is already pending. When it runs, it requests a render, and that
 * render schedules the next one.
 */
package com.galsario.remote.player;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLRenderer implements GLSurfaceView.Renderer, Runnable {
    final DesktopGLView view;
    boolean pending;

    GLRenderer(DesktopGLView view) {
        this.view = view;
    }

    /**
     * Synchronised with run so that pending changes atomically between the GL thread and the
     * view's handler thread; at most one delayed post is outstanding at a time.
     */
    private synchronized void scheduleRender() {
        if (!pending) {
            pending = true;
            view.postDelayed(this, 1000);
        }
    }

    @Override
    public synchronized void run() {
        // run only follows a post made by scheduleRender, so pending must be true here.
        if (!pending) throw new IllegalStateException();
        view.requestRender();
        pending = false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (view.log.vable()) {
            view.log.v("DesktopGLView::GLRenderer::onSurfaceCreated+");
        }

        // The result is ignored; onSurfaceChanged schedules the first frame.
        view.renderer.draw(DesktopGLView.DRAW_REASON_CREATED);

        if (view.log.vable()) {
            view.log.v("DesktopGLView::GLRenderer::onSurfaceCreated-");
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (view.log.vable()) {
            view.log.v("DesktopGLView::GLRenderer::onSurfaceChanged+ width:" + width
                    + " height:" + height);
        }
        view.renderer.setSurfaceSize(width, height);
        scheduleRender();
        if (view.log.vable()) {
            view.log.v("DesktopGLView::GLRenderer::onSurfaceChanged-");
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        view.renderer.draw(DesktopGLView.DRAW_REASON_FRAME);
        scheduleRender();
    }
}

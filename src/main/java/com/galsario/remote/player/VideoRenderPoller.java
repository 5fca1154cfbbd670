package com.galsario.remote.player;

import com.galsario.remote.utils.ThreadHelper;

/**
 * A worker thread for DesktopGLView that polls the renderer until it is interrupted or poll
 * returns a negative value. Each result's flags become either a render request or drawRunnable
 * queued onto the GL thread.
 */
class VideoRenderPoller extends ThreadHelper {
    final DesktopGLView view;

    VideoRenderPoller (DesktopGLView view) {
        super();
        this.view = view;
    }

    @Override
    public void run() {
        if (view.log.dable()) {
            view.log.d("DesktopGLView::VideoRenderGL2Poller::run+");
        }

        while (!isInterrupted()) {
            int flags = view.renderer.poll();
            if (flags < 0) break;

            // The render request takes precedence: flags 3 only request a render, flags 2 queue
            // drawRunnable, and flags 0 simply poll again.
            if ((flags & DesktopGLView.POLL_REQUEST_RENDER) > 0) {
                view.requestRender();
            } else if ((flags & DesktopGLView.POLL_QUEUE_EVENT) > 0) {
                view.queueEvent(view.drawRunnable);
            }
        }

        if (view.log.dable()) {
            view.log.d("DesktopGLView::VideoRenderGL2Poller::run-");
        }
    }
}

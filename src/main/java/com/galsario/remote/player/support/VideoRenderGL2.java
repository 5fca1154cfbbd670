package com.galsario.remote.player.support;

import com.galsario.remote.JNILib;
import com.galsario.remote.SessionContext;

/**
 * The engine's OpenGL ES 2 video renderer, driven by DesktopGLView: the poller asks whether to
 * draw, and the GL thread draws with the context current.
 */
public class VideoRenderGL2 {

    /**
     * The engine's video calls are static and serve the one running session, so sessionContext is
     * not kept.
     */
    public VideoRenderGL2(SessionContext sessionContext) {
    }

    public void start() {
        JNILib.nativeVideoStart();
    }

    public void stop() {
        JNILib.nativeVideoStop();
    }

    /**
     * Same arguments as IDesktopRenderer.setZoom (offset, then scale); the engine takes the scale
     * first.
     */
    public void zoom(float centerX, float centerY, float scale) {
        JNILib.nativeOnZoom(scale, centerX, centerY);
    }

    /**
     * Returns the DesktopGLView POLL_* bits telling what the view should do next, or a negative
     * value once the video has stopped.
     */
    public int poll() {
        return JNILib.nativePollVideoRenderGL2();
    }

    /**
     * Draws with the current GL context; reason is one of the DesktopGLView DRAW_REASON_* values.
     * Returns true when another frame should be requested.
     */
    public boolean draw(int reason) {
        return JNILib.nativeVideoDrawGL2(reason);
    }

    public void setSurfaceSize(int width, int height) {
        JNILib.nativeVideoSetSurfaceSize(width, height);
    }
}

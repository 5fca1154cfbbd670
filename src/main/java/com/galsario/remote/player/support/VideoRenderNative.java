package com.galsario.remote.player.support;

import android.view.SurfaceHolder;

import com.galsario.remote.JNILib;
import com.galsario.remote.SessionContext;

/**
 * Lets the engine draw the video itself: the surface goes to native code, which renders into it
 * while the video runs.
 */
public class VideoRenderNative extends BaseVideoRenderer {

    public VideoRenderNative(SessionContext ctx) {
        super(ctx);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        JNILib.nativeVideoSetSurface(holder.getSurface());
        start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stopped before the surface is taken back, so native code no longer draws into it.
        stop();
        JNILib.nativeVideoSetSurface(null);
    }
}

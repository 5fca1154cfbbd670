package com.galsario.remote.player.support;

import android.view.SurfaceHolder;

import com.galsario.remote.JNILib;
import com.galsario.remote.SessionContext;

/**
 * A video renderer fed with a surface through the SurfaceHolder callbacks. Subclasses start the
 * engine's video once they have a surface and stop it before the surface goes.
 */
public abstract class BaseVideoRenderer implements SurfaceHolder.Callback {

    /**
     * The engine's video calls are static and serve the one running session, so ctx is not kept.
     */
    public BaseVideoRenderer(SessionContext ctx) {
    }

    /**
     * Starts the engine's video output.
     */
    protected void start() {
        JNILib.nativeVideoStart();
    }

    /**
     * Stops the engine's video output.
     */
    protected void stop() {
        JNILib.nativeVideoStop();
    }
}

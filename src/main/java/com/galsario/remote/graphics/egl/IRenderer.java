package com.galsario.remote.graphics.egl;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.opengles.GL;

/**
 * Drawing side of a GLSurfaceHost, called on its GL thread. onSurfaceCreated follows each new
 * context, onSurfaceChanged each new surface or size. A context given up while drawing goes on
 * later (a pause that does not preserve it) is announced by onBeforeContextDestroy while it is
 * still current; onContextDestroyed follows every destroyed or lost context.
 */
public interface IRenderer {
    void onSurfaceCreated(EGL egl, GL gl);

    void onSurfaceChanged(int width, int height);

    /**
     * Returns true when a frame was drawn and the buffers should be swapped.
     */
    boolean onDrawFrame();

    void onBeforeContextDestroy();

    void onContextDestroyed();
}

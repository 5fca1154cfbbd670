package com.galsario.remote.graphics.egl;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Makes and frees the EGL surfaces and contexts a GL thread draws with.
 */
public interface IRenderFactory {
    void setEgl(EGL egl);

    /**
     * surface is a native window (Surface, SurfaceHolder or SurfaceTexture); null asks for an
     * off-screen pbuffer.
     */
    EGLSurface createSurface(EGLDisplay display, Object surface, EGLContext context);

    void destroySurface(EGLDisplay display, EGLSurface surface);

    EGLContext createContext(EGLDisplay display, EGLSurface surface);

    void destroyContext(EGLDisplay display, EGLContext context);
}

/*
 * Creates and destroys EGL surfaces and contexts for an IRenderFactory user, using
 * EglConfigChooser to pick the config. setEgl must be called before any other call, because every
 * EGL call goes through egl10. setContextVersion keeps the context's client version and the
 * chooser's comparator in step, so the config and context match.
 */
package com.galsario.remote.media.video;

import com.galsario.remote.graphics.egl.IRenderFactory;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglRenderFactory implements IRenderFactory {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private final EglConfigChooser configChooser = new EglConfigChooser();
    private EGL10 egl10;
    private int width, height;
    private int contextVersion = 1;

    @Override
    public void setEgl(EGL egl) {
        egl10 = (EGL10) egl;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The field is assigned before the chooser validates the version, so a value other than 1 or 2
     * throws only after contextVersion has changed.
     */
    public void setContextVersion(int version) {
        contextVersion = version;
        configChooser.setConfigVersion(version);
    }

    @Override
    public EGLSurface createSurface(EGLDisplay display, Object surface, EGLContext context) {
        // The config is chosen again on every call, so it follows the latest setContextVersion.
        EGLConfig config = configChooser.chooseConfig(egl10, display);

        EGLSurface result;

        // With no native surface an offscreen pbuffer is made at the size from setSize, which is 0
        // by 0 if setSize was never called.
        if (surface == null) {
            int[] attrs = {
                    EGL10.EGL_WIDTH, width,
                    EGL10.EGL_HEIGHT, height,
                    EGL10.EGL_NONE,
            };
            result = egl10.eglCreatePbufferSurface(display, config, attrs);
        } else {
            result = egl10.eglCreateWindowSurface(display, config, surface, null);
        }

        return result;
    }

    @Override
    public void destroySurface(EGLDisplay display, EGLSurface surface) {
        egl10.eglDestroySurface(display, surface);
    }

    @Override
    public EGLContext createContext(EGLDisplay display, EGLSurface surface) {
        EGLConfig config = configChooser.chooseConfig(egl10, display);

        int[] attrs = {
                EGL_CONTEXT_CLIENT_VERSION, contextVersion,
                EGL10.EGL_NONE
        };
        // EGL_NO_CONTEXT means the new context shares no objects with another context.
        return egl10.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrs);
    }

    @Override
    public void destroyContext(EGLDisplay display, EGLContext context) {
        egl10.eglDestroyContext(display, context);
    }
}

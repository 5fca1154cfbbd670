package com.galsario.remote.graphics.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * One EGL config of a display, with its attributes read on demand for the comparators.
 */
public class EglConfigInfo {
    private final EGL10 egl;
    private final EGLDisplay display;
    private final EGLConfig config;

    public EglConfigInfo(EGL10 egl, EGLDisplay display, EGLConfig config) {
        this.egl = egl;
        this.display = display;
        this.config = config;
    }

    public EGLConfig getConfig() {
        return config;
    }

    /**
     * The attribute's value, or 0 when EGL cannot tell it.
     */
    public int getAttribute(int attribute) {
        int[] value = new int[1];
        if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
            return value[0];
        }
        return 0;
    }
}

package com.galsario.remote.graphics.egl;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an EGL config: EGL lists every config with at least the given red, green, blue and alpha
 * sizes, and the comparator, when one is set, orders them; the first one wins. Without a
 * comparator EGL's own order stands.
 */
public class BaseConfigChooser implements GLSurfaceView.EGLConfigChooser {
    private final int[] minimumSpec;
    private Comparator<EglConfigInfo> comparator;

    public BaseConfigChooser(int red, int green, int blue, int alpha) {
        minimumSpec = new int[] {
                EGL10.EGL_RED_SIZE, red,
                EGL10.EGL_GREEN_SIZE, green,
                EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha,
                EGL10.EGL_NONE
        };
    }

    public void setComparator(Comparator<EglConfigInfo> comparator) {
        this.comparator = comparator;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, minimumSpec, null, 0, count)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        if (count[0] <= 0) {
            throw new IllegalArgumentException("no EGL config matches the spec");
        }

        EGLConfig[] configs = new EGLConfig[count[0]];
        if (!egl.eglChooseConfig(display, minimumSpec, configs, configs.length, count)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }

        List<EglConfigInfo> candidates = new ArrayList<>();
        for (int i = 0; i < count[0]; i++) {
            candidates.add(new EglConfigInfo(egl, display, configs[i]));
        }
        // The sort is stable, so configs the comparator cannot tell apart keep EGL's order.
        if (comparator != null) {
            Collections.sort(candidates, comparator);
        }
        return candidates.get(0).getConfig();
    }
}

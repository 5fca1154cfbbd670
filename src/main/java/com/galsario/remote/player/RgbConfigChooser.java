package com.galsario.remote.player;

import com.galsario.remote.graphics.egl.BaseConfigChooser;
import com.galsario.remote.graphics.egl.CompositeConfigComparator;
import com.galsario.remote.graphics.egl.SizeAttributeComparator;

import javax.microedition.khronos.egl.EGL10;

/**
 * Chooses the EGL config closest to the given red, green, blue and alpha sizes, then to the
 * depth and stencil sizes, in that order.
 */
class RgbConfigChooser extends BaseConfigChooser {

    RgbConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        super(red, green, blue, alpha);
        setComparator(new CompositeConfigComparator(
                new SizeAttributeComparator(EGL10.EGL_RED_SIZE, red),
                new SizeAttributeComparator(EGL10.EGL_GREEN_SIZE, green),
                new SizeAttributeComparator(EGL10.EGL_BLUE_SIZE, blue),
                new SizeAttributeComparator(EGL10.EGL_ALPHA_SIZE, alpha),
                new SizeAttributeComparator(EGL10.EGL_DEPTH_SIZE, depth),
                new SizeAttributeComparator(EGL10.EGL_STENCIL_SIZE, stencil)));
    }
}

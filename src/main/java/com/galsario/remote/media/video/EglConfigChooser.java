/*
 * Picks an EGL framebuffer config by installing one of two comparators in the BaseConfigChooser.
 * The constructor selects the OpenGL ES 1 comparator, and setConfigVersion switches between the ES
 * 1 and ES 2 comparators. The two comparator lists differ only in the renderable-type and
 * conformant bit they pass.
 */
package com.galsario.remote.media.video;

import com.galsario.remote.graphics.egl.BaseConfigChooser;
import com.galsario.remote.graphics.egl.BitmaskAttributeComparator;
import com.galsario.remote.graphics.egl.CompositeConfigComparator;
import com.galsario.remote.graphics.egl.EglConfigInfo;
import com.galsario.remote.graphics.egl.SizeAttributeComparator;

import java.util.Comparator;

import javax.microedition.khronos.egl.EGL10;

public class EglConfigChooser extends BaseConfigChooser {
    /**
     * These attribute names and bits are declared here because the EGL10 interface does not define
     * them.
     */
    private static final int EGL_RENDERABLE_TYPE = 0x3040;
    private static final int EGL_CONFORMANT = 0x3042;
    private static final int EGL_OPENGL_ES_BIT = 1;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    public EglConfigChooser() {
        super(8, 8, 8, 0);
        setConfigVersion(1);
    }

    /**
     * Only versions 1 and 2 are accepted; any other value throws IllegalArgumentException and
     * keeps the comparator set before.
     */
    public void setConfigVersion(int version) {
        switch (version) {
            case 1:
                setComparator(es1ConfigFilter);
                break;

            case 2:
                setComparator(es2ConfigFilter);
                break;

            default:
                throw new IllegalArgumentException("invalid version: " + version);
        }
    }

    /**
     * Passes size 0 for depth, stencil and alpha and 8 for each colour channel, and requires the
     * ES 1 bit in both the renderable and conformant masks.
     */
    private static final Comparator<EglConfigInfo> es1ConfigFilter =
            new CompositeConfigComparator(
                    new BitmaskAttributeComparator(EGL_RENDERABLE_TYPE, EGL_OPENGL_ES_BIT),
                    new BitmaskAttributeComparator(EGL_CONFORMANT, EGL_OPENGL_ES_BIT),
                    new SizeAttributeComparator(EGL10.EGL_DEPTH_SIZE, 0),
                    new SizeAttributeComparator(EGL10.EGL_STENCIL_SIZE, 0),
                    new SizeAttributeComparator(EGL10.EGL_ALPHA_SIZE, 0),
                    new SizeAttributeComparator(EGL10.EGL_RED_SIZE, 8),
                    new SizeAttributeComparator(EGL10.EGL_GREEN_SIZE, 8),
                    new SizeAttributeComparator(EGL10.EGL_BLUE_SIZE, 8)
            );

    /**
     * Same sizes as es1ConfigFilter, with the ES 2 bit in both masks.
     */
    private static final Comparator<EglConfigInfo> es2ConfigFilter =
            new CompositeConfigComparator(
                    new BitmaskAttributeComparator(EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT),
                    new BitmaskAttributeComparator(EGL_CONFORMANT, EGL_OPENGL_ES2_BIT),
                    new SizeAttributeComparator(EGL10.EGL_DEPTH_SIZE, 0),
                    new SizeAttributeComparator(EGL10.EGL_STENCIL_SIZE, 0),
                    new SizeAttributeComparator(EGL10.EGL_ALPHA_SIZE, 0),
                    new SizeAttributeComparator(EGL10.EGL_RED_SIZE, 8),
                    new SizeAttributeComparator(EGL10.EGL_GREEN_SIZE, 8),
                    new SizeAttributeComparator(EGL10.EGL_BLUE_SIZE, 8)
            );
}

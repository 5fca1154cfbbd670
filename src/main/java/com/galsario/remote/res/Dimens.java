/*
 * Holds one compile-time integer constant, preference_widget_width.
 */
package com.galsario.remote.res;

/**
 * Dimens resources.
 */
public final class Dimens {
    
    public final static int preference_widget_width = 0x7f080000;

}

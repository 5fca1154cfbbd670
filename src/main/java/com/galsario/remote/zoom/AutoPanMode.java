package com.galsario.remote.zoom;

/**
 * Direction of an automatic pan when the visible window height changes: UP when it shrinks with
 * the cursor near the bottom, DOWN when it grows back, UNDEFINED when no pan is wanted.
 */
public enum AutoPanMode {
    UP,
    DOWN,
    UNDEFINED
}

package com.galsario.remote.player;

/**
 * How touches on the session screen are read. The ordinal is what the SP_KEY_TOUCH_MODE
 * preference and message 101 carry: 0 is gesture mode, 1 trackpad mode.
 */
public enum SessionEventHandler$TouchMode {
    GESTURE_MODE,
    TRACKPAD_MODE
}

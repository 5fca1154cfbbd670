package com.galsario.remote.player;

/**
 * Told by the window size observer's overlay each time the visible window changes size.
 */
public interface OnWindowSizeChangeListener {
    void onWindowSizeChanged(int w, int h, int oldw, int oldh);
}

/*
 * Turns touch events into remote mouse input while the trackpad setting is on. Finger down and up
 * are sent as codes 5 and 6 with zero coordinates, and moves as code 138 with scaled positions.
 * With the setting off nothing is sent and the event is reported unhandled, so the caller can
 * process it another way.
 */
package com.galsario.remote.session.support;

import android.view.MotionEvent;

import com.galsario.remote.JNILib;
import com.galsario.remote.utils.Common;

public class TrackpadMotionSupport {
    private static final boolean DEBUG = false;
    private static final String TAG = "IRISView";

    /**
     * Multiplier applied to the event's precision values when scaling move coordinates.
     */
    private static final int SCROLL_SCALE = 8;
    public TrackpadMotionSupport() {
        super();
    }

    public boolean dispatchTrackpadEvent(MotionEvent event) {
        if (Common.isTrackpadEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    JNILib.nativeSendMouseEvent(5, 0, 0, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    JNILib.nativeSendMouseEvent(6, 0, 0, 0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Process all historical movement samples in the batch
                    final int historySize = event.getHistorySize();

                    // Process the movements starting from the
                    // earliest historical position in the batch
                    float xdpi = event.getXPrecision() * SCROLL_SCALE;
                    // Each coordinate is multiplied by its precision times 8 and rounded; e.g.
                    // with precision 1.0, x = 12.4 becomes round(99.2) = 99.
                    float ydpi = event.getYPrecision() * SCROLL_SCALE;
                    for (int i = 0; i < historySize; i++) {
                        // Process the event at historical position i
                        JNILib.nativeSendMouseEvent(138,
                                Math.round(event.getHistoricalX(i) * xdpi),
                                Math.round(event.getHistoricalY(i) * ydpi),
                                0);
                    }

                    // Process the current movement sample in the batch (position -1)
                    JNILib.nativeSendMouseEvent(138,
                            Math.round(event.getX() * xdpi),
                            Math.round(event.getY() * ydpi),
                            0);
                    break;
            }
            // While the trackpad is enabled, every action counts as consumed, including those with
            // no case above.
            return true;
        } else {
            return false;
        }
    }
}

/*
 * Turns mouse touch events into remote mouse events. Button presses and releases are found by
 * comparing each event's button state with the one seen before, and moves made while a button is
 * held are sent as positions. lastButtonState carries that state from call to call. Events that
 * produce no mouse event go on to the wrapped listener.
 */
package com.galsario.remote.session.support;

import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.galsario.remote.JNILib;
import com.galsario.remote.utils.InputDeviceHelper;

public class MouseButtonTouchSupport extends ChainedTouchListener {
    public MouseButtonTouchSupport() {
        super();
    }
    public MouseButtonTouchSupport(View.OnTouchListener listener) {
        super(listener);
    }

    private static final boolean DEBUG = false;
    private static final String TAG = "IRISView";

    /**
     * Button bits from the previous mouse event; it starts at 0, so the first event reports every
     * held button as newly pressed.
     */
    private int lastButtonState;

    @Override
    public boolean onTouch(View view, MotionEvent event) {


        boolean handled = false;
        // Holds at most one mouse event code; -1 means no button changed.
        int eventButton = -1;

        if (InputDeviceHelper.hasFlag(event.getSource(), InputDevice.SOURCE_MOUSE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int newState = event.getButtonState();
            // Bits set now but not before are presses, and bits set before but not now are
            // releases; e.g. previous 0b01 (primary) and new 0b10 (secondary) give pressed 0b10
            // and released 0b01.
            int buttonPressed = newState & ~lastButtonState;
            int buttonReleased = lastButtonState & ~newState;
            lastButtonState = newState;


/* Primary button - BUTTON_PRIMARY */
            if ((buttonPressed & MotionEvent.BUTTON_PRIMARY) != 0) {
                eventButton = 5;
            }
/* Tertiary button, or scroll wheel click - BUTTON_TERTIARY */
            if ((buttonPressed & MotionEvent.BUTTON_TERTIARY) != 0) {
                eventButton = 14;
            }
/* Secondary button - BUTTON_SECONDARY */
            if ((buttonPressed & MotionEvent.BUTTON_SECONDARY) != 0) {
                eventButton = 8;
            }
/* Primary button - BUTTON_PRIMARY */
            if ((buttonReleased & MotionEvent.BUTTON_PRIMARY) != 0) {
                eventButton = 6;
            }
/* Tertiary button, or scroll wheel click - BUTTON_TERTIARY */
            if ((buttonReleased & MotionEvent.BUTTON_TERTIARY) != 0) {
                eventButton = 15;
            }
/* Secondary button - BUTTON_SECONDARY */
            if ((buttonReleased & MotionEvent.BUTTON_SECONDARY) != 0) {
                eventButton = 9;
            }
            // If several buttons change in one event, only the code from the last matching check
            // is sent; e.g. a primary press together with a secondary release sends 9.
            if (eventButton != -1) {
                JNILib.nativeSendMouseEvent(
                        eventButton,
                        (int) event.getX(),
                        (int) event.getY(), 0);
                handled = true;
            } else {
                switch (event.getActionMasked()) {
                    // Moves are sent only while some button is held (newState > 0); plain hovering
                    // stays unhandled and reaches the wrapped listener.
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        // Process the current movement sample in the batch
                        if (newState > 0) {
                            // Batched samples go out oldest first and then the current one, so the
                            // remote gets the whole path in order, with coordinates truncated to
                            // whole pixels.
                            final int historySize = event.getHistorySize();

                            // Process the movements starting from the
                            // earliest historical position in the batch
                            for (int i = 0; i < historySize; i++) {
                                // Process the event at historical position i
                                JNILib.nativeSendMouseEvent(10,
                                        (int) event.getHistoricalX(i),
                                        (int) event.getHistoricalY(i),
                                        0);
                            }

                             // Process the current movement sample in the batch (position -1)
                            JNILib.nativeSendMouseEvent(
                                    10,
                                    (int) event.getX(),
                                    (int) event.getY(), 0);
                            handled = true;
                        }
                        break;
                }
            }
        }
        // handled short-circuits, so the wrapped listener sees only events that sent nothing.
        return handled || super.onTouch(view, event);
    }
}

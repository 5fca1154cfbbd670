package com.galsario.remote.session.support;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.galsario.remote.JNILib;
import com.galsario.remote.utils.InputDeviceHelper;

public class GenericMotionSupport extends ChainedGenericMotionListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "IRISView";
    public GenericMotionSupport() {
        super();
    }
    public GenericMotionSupport(View.OnGenericMotionListener listener) {
        super(listener);
    }

    public boolean onGenericMotion(View view, MotionEvent event) {
        // Make sure the events came from a mouse-like device
        boolean handled = false;
        if (InputDeviceHelper.hasFlag(event.getSource(), InputDevice.SOURCE_MOUSE)) {
            switch (event.getAction()) {
                // Samples are sent oldest first, so the remote pointer follows the same path.
                case MotionEvent.ACTION_HOVER_MOVE:
                    // Process all historical movement samples in the batch
                    final int historySize = event.getHistorySize();

                    // Process the movements starting from the
                    // earliest historical position in the batch
                    for (int i = 0; i < historySize; i++) {
                        // Process the event at historical position i
                        JNILib.nativeSendMouseEvent(
                                10,
                                (int) event.getHistoricalX(i),
                                (int) event.getHistoricalY(i), 0);
                    }

                    // Process the current movement sample in the batch (position -1)
                    JNILib.nativeSendMouseEvent(
                            10,
                            (int) event.getX(),
                            (int) event.getY(), 0);
                    handled = true;
                    break;
                case MotionEvent.ACTION_SCROLL:
                    final float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    final float hscroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);

                    // Horizontal delta in the low 16 bits, vertical delta in the high 16 bits
                    final int hwheelDelta = Math.round(hscroll * -20) & 0xffff;
                    final int wheelDelta = Math.round(vscroll * -20);

                    // The horizontal value must be masked, or its sign bits would overwrite the
                    // vertical half. Example: vscroll 1.0 gives -20 and hscroll 0.5 gives -10, so
                    // delta is 0xFFECFFF6.
                    final int delta = (wheelDelta << 16) | hwheelDelta;

                    JNILib.nativeSendMouseEvent(
                            11,
                            0, 0, delta);
                    break;
                default:
                    break;
            }
        }
        // Only hover moves count as handled. Scroll events are sent and then still passed to the
        // delegate.
        return handled || super.onGenericMotion(view, event);
    }
}

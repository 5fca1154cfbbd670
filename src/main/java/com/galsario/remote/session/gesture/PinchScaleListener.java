package com.galsario.remote.session.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scale of the trackpad cursor's moves. It watches one-finger touches and turns the finger's speed
 * into the factor the finger deltas are multiplied by: 1 for slow, precise moves, growing with
 * speed up to MAX_SCALE for quick sweeps across the remote screen. Each touch starts at 1.
 */
public class PinchScaleListener implements View.OnTouchListener {
    /** Speeds up to this many dp per ms keep the scale at 1. */
    private static final float SLOW_SPEED = 0.3f;
    /** Scale added per dp/ms above SLOW_SPEED. */
    private static final float GAIN = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private final float density;
    private float scale = 1.0f;
    private float lastX, lastY;
    private long lastTime;

    public PinchScaleListener(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Updates the scale from the move since the previous event. Events with no time between them
     * keep the scale. Never consumes the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scale = 1.0f;
            break;
        case MotionEvent.ACTION_MOVE:
            long dt = event.getEventTime() - lastTime;
            if (dt > 0) {
                float dx = (event.getX() - lastX) / density;
                float dy = (event.getY() - lastY) / density;
                float speed = (float) Math.sqrt(dx * dx + dy * dy) / dt;
                if (speed <= SLOW_SPEED)
                    scale = 1.0f;
                else
                    scale = Math.min(MAX_SCALE, 1.0f + (speed - SLOW_SPEED) * GAIN);
            }
            break;
        }
        lastX = event.getX();
        lastY = event.getY();
        lastTime = event.getEventTime();
        return false;
    }
}

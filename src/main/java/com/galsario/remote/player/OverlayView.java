package com.galsario.remote.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

/**
 * Empty view filling the observer's media window. The window resizes with the soft keyboard, and
 * each size change goes out as a copy of the observer's message (Bundle ints w, h, oldw, oldh)
 * and to its listener.
 */
class OverlayView extends View {
    private final WindowSizeObserver observer;

    OverlayView(WindowSizeObserver observer, Activity activity) {
        super(activity);
        this.observer = observer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (observer.message != null) {
            // A message can be sent once, so each change sends a copy of the template.
            Message msg = Message.obtain(observer.message);
            Bundle data = new Bundle();
            data.putInt("w", w);
            data.putInt("h", h);
            data.putInt("oldw", oldw);
            data.putInt("oldh", oldh);
            msg.setData(data);
            msg.sendToTarget();
        }

        if (observer.listener != null) {
            observer.listener.onWindowSizeChanged(w, h, oldw, oldh);
        }
    }
}

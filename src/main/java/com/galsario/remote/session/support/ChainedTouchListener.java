/*
 * Forwards touch events to an optional wrapped listener, so subclasses can try their own handling
 * first; with no delegate set, touches are reported as not consumed.
 */
package com.galsario.remote.session.support;

import android.view.MotionEvent;
import android.view.View;

public class ChainedTouchListener implements View.OnTouchListener {
    private View.OnTouchListener delegate;

    public ChainedTouchListener() {
    }

    public ChainedTouchListener(View.OnTouchListener listener) {
        this.delegate = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (delegate != null) {
            return delegate.onTouch(view, event);
        }
        return false;
    }
}

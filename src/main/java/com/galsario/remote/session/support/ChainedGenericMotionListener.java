/*
 * Passes generic motion events to an optional wrapped listener, so subclasses can try their own
 * handling first and then fall back to it.
 */
package com.galsario.remote.session.support;

import android.view.MotionEvent;
import android.view.View;

class ChainedGenericMotionListener implements View.OnGenericMotionListener {
    private View.OnGenericMotionListener delegate;

    public ChainedGenericMotionListener() {
    }

    public ChainedGenericMotionListener(View.OnGenericMotionListener listener) {
        this.delegate = listener;
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        if (delegate != null) {
            return delegate.onGenericMotion(v, event);
        }
        // With no delegate set, the event is reported as not consumed.
        return false;
    }
}

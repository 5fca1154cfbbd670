package com.galsario.remote.session.support;

import android.view.KeyEvent;
import android.view.View;

class ChainedKeyListener implements View.OnKeyListener {
    private View.OnKeyListener delegate;

    public ChainedKeyListener() {
    }

    public ChainedKeyListener(View.OnKeyListener listener) {
        this.delegate = listener;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Requires a delegate. After the no-argument constructor, delegate is null and this call
        // throws NullPointerException.
        return delegate.onKey(v, keyCode, event);
    }
}

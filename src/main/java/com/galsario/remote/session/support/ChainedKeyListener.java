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
        // With no delegate, false is returned so the key is not consumed.
        if (delegate != null) {
            return delegate.onKey(v, keyCode, event);
        }
        return false;
    }
}

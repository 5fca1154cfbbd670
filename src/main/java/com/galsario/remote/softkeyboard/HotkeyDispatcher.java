/*
 * Holds the current IHotkeyDispatch and forwards view creation and hiding to it; setDispatch must
 * be called before createView or hide.
 */
package com.galsario.remote.softkeyboard;

import android.content.res.Configuration;
import android.view.View;

public class HotkeyDispatcher {

    private IHotkeyDispatch dispatch;
    public void setDispatch(IHotkeyDispatch dispatch) {
        this.dispatch = dispatch;
    }
    
    public HotkeyDispatcher() {
    }
    
    public View createView(Configuration configuration) {
        return dispatch.createView(configuration);
    }
    
    public void hide() {
        dispatch.onVisibilityChanged(false);
    }
}

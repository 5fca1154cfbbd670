/*
 * Hotkey panel contract: HotkeyDispatcher builds views and reports hiding through it.
 */
package com.galsario.remote.softkeyboard;

import android.content.res.Configuration;
import android.view.View;

public interface IHotkeyDispatch {
    View createView(Configuration configuration);
    void onVisibilityChanged(boolean isShowing);
}

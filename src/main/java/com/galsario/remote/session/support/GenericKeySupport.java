package com.galsario.remote.session.support;

import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import com.galsario.remote.JNILib;
import com.galsario.remote.utils.InputDeviceHelper;

import java.util.HashMap;

/**
 * Forwards key events from hardware keyboards to the remote session.
 */
public class GenericKeySupport extends ChainedKeyListener {
    private static final String TAG = "IRISView";
    private static final boolean DEBUG = false;
    // Keys mapped to null are swallowed; keys mapped to a value are translated before sending
    private static HashMap<Integer, Integer> keyCodeRemap = new HashMap<Integer, Integer>() {{
        put(KeyEvent.KEYCODE_UNKNOWN, null);
        put(KeyEvent.KEYCODE_VOLUME_UP, null);
        put(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        put(KeyEvent.KEYCODE_VOLUME_MUTE, null);
        // Android Back
        put(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE);
    }};

    public GenericKeySupport() {
        super();
    }

    public GenericKeySupport(View.OnKeyListener listener) {
        super(listener);
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {

        boolean pressed = false;

        if (InputDeviceHelper.hasFlag(event.getSource(), InputDevice.SOURCE_KEYBOARD)) {
            // Events from the virtual keyboard are not sent to the remote.
            if (event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD) {
                pressed = sendKeyEvent(event.getAction(), event.getKeyCode());
            }
        }
        // A key not sent goes on to the listener this one was built with.
        return pressed || super.onKey(view, keyCode, event);
    }


    static final public String actionName(KeyEvent e) {
        String name = "";
        switch (e.getAction()) {
            case KeyEvent.ACTION_DOWN:      name = "DOWN"; break;
            case KeyEvent.ACTION_UP:        name = "UP"; break;
            case KeyEvent.ACTION_MULTIPLE:  name = "MULTIPLE"; break;
        }
        return name;
    }

    static public final boolean sendKeyEvent(int keyAction, int keyCode) {
        Integer remap = keyCodeRemap.get(keyCode);
        if (remap != null)
            keyCode = remap.intValue();
        // containsKey is checked on the already-remapped code, so Back (now Escape) still counts
        // as handled. Keys mapped to null return false and are not sent, leaving volume handling
        // to Android.
        boolean handled = !keyCodeRemap.containsKey(keyCode) || remap != null;
        if (handled) {
            // Android ACTION_DOWN (0) and ACTION_UP (1) become 1 and 2 here, the same press and
            // release values ComboHotkey sends.
            JNILib.nativeSendKeyboardEvent(keyAction + 1, keyCode);
        }
        return handled;
    }
}

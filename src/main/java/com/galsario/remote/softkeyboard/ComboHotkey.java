/*
 * Builds a row of on-screen hotkey buttons, one per ComHotkey value, and turns their touches into
 * keyboard events for the remote. Each button's view id is expected to be its enum ordinal, which
 * both touch listeners use to look up icons and key sequences in the maps filled at construction.
 * Ordinary combos press their keys in order on touch down and release them on up or cancel. BACK
 * sends no keys; it only swaps its icon and reports its id to the callback when released.
 */
package com.galsario.remote.softkeyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsario.remote.JNILib;
import com.galsario.remote.xdisplay.R;

import java.util.EnumMap;

public class ComboHotkey extends HotkeyViewBuilder implements IHotkeyDispatch {
    private Context context;
    /**
     * Normal and pressed icons per hotkey; every value, BACK included, has an entry in both maps.
     */
    EnumMap<ComHotkey, Integer> iconResIds;
    EnumMap<ComHotkey, Integer> pressedIconResIds;
    /**
     * Keys per hotkey; BACK has no entry, so BACK has to keep the separate listener, because the
     * combo listener reads keys.length.
     */
    EnumMap<ComHotkey, int []> keySequences;
    /**
     * Must be set through setCallback before BACK is released, since it is used with no null
     * check.
     */
    HotkeySupport.HotkeyTouchCallback callback;

    private View.OnTouchListener hotkeyTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            // Relies on the view id equalling the hotkey's ordinal; any other id would pick the
            // wrong hotkey or fall outside the array.
            ComHotkey comHotkey = ComHotkey.values()[id];
            int[] keys = keySequences.get(comHotkey);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setButtonBackground(v,pressedIconResIds.get(comHotkey));

                    // Its stored key sequence is never sent; only action 66 with code 1 goes out.
                    if(comHotkey == ComHotkey.CTRL_ALT_DEL) {
                        // Ctrl+Alt+Del is sent as a single event; nothing is sent on release
                        JNILib.nativeSendKeyboardEvent(66, 1);
                    } else {
                        // Presses go out in array order; e.g. CTRL_C sends left Ctrl and then C,
                        // so the modifier is already down when the letter arrives.
                        for (int i = 0; i < keys.length; i++) {
                            JNILib.nativeSendKeyboardEvent(1, keys[i]);
                        }
                    }
                    break;
                // A cancelled touch lets go of the keys as a release does.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setButtonBackground(v, iconResIds.get(comHotkey));
                    if(comHotkey != ComHotkey.CTRL_ALT_DEL) {
                        for (int i = 0; i < keys.length; i++) {
                            // Keys are released in the order they were pressed, not reversed.
                            JNILib.nativeSendKeyboardEvent(2, keys[i]);
                        }
                    }
                    break;
            }
            // Returning true consumes every event, so the view keeps getting the rest of the
            // gesture after ACTION_DOWN.
            return true;
        }
    };

    private View.OnTouchListener backTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            ComHotkey comHotkey = ComHotkey.values()[id];

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setButtonBackground(v, pressedIconResIds.get(comHotkey));
                    break;
                // Only a release calls back; this listener has no case for ACTION_CANCEL.
                case MotionEvent.ACTION_UP:
                    setButtonBackground(v, iconResIds.get(comHotkey));
                    callback.onHotkeyTouch(id);
                    break;
            }
            return true;
        }
    };

    public ComboHotkey(Context context) {
        super(context);
        this.context = context;

        // The maps are filled before any view can be created or touched, since createView and both
        // listeners read them.
        initHotkeyMaps();
    }

    public void setCallback(HotkeySupport.HotkeyTouchCallback callback) {
        this.callback = callback;
    }

    private void initHotkeyMaps() {
        iconResIds = new EnumMap<ComHotkey, Integer>(ComHotkey.class);
        pressedIconResIds = new EnumMap<ComHotkey, Integer>(ComHotkey.class);
        keySequences = new EnumMap<ComHotkey, int[]>(ComHotkey.class);

        iconResIds.put(ComHotkey.CTRL_C, R.drawable.ctrl_c);
        pressedIconResIds.put(ComHotkey.CTRL_C, R.drawable.ctrl_c_o);
        keySequences.put(ComHotkey.CTRL_C, new int[]{KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_C});

        iconResIds.put(ComHotkey.CTRL_V, R.drawable.ctrl_v);
        pressedIconResIds.put(ComHotkey.CTRL_V, R.drawable.ctrl_v_o);
        keySequences.put(ComHotkey.CTRL_V, new int[]{KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_V});

        iconResIds.put(ComHotkey.CTRL_X, R.drawable.ctrl_x);
        pressedIconResIds.put(ComHotkey.CTRL_X, R.drawable.ctrl_x_o);
        keySequences.put(ComHotkey.CTRL_X, new int[]{KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_X});

        iconResIds.put(ComHotkey.ALT_F4, R.drawable.alt_f4);
        pressedIconResIds.put(ComHotkey.ALT_F4, R.drawable.alt_f4_o);
        keySequences.put(ComHotkey.ALT_F4, new int[]{KeyEvent.KEYCODE_ALT_LEFT, KeyEvent.KEYCODE_F4});

        iconResIds.put(ComHotkey.WIN_D, R.drawable.win_d);
        pressedIconResIds.put(ComHotkey.WIN_D, R.drawable.win_d_o);
        keySequences.put(ComHotkey.WIN_D, new int[]{KeyEvent.KEYCODE_WINDOW, KeyEvent.KEYCODE_D});

        iconResIds.put(ComHotkey.CTRL_ALT_DEL, R.drawable.ctrl_alt_del);
        pressedIconResIds.put(ComHotkey.CTRL_ALT_DEL, R.drawable.ctrl_alt_del_o);
        keySequences.put(ComHotkey.CTRL_ALT_DEL, new int[]{KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_ALT_RIGHT, KeyEvent.KEYCODE_FORWARD_DEL});

        iconResIds.put(ComHotkey.BACK, R.drawable.back);
        pressedIconResIds.put(ComHotkey.BACK, R.drawable.back_o);
    }

    @Override
    public View createView(Configuration configuration) {
        LinearLayout result = new LinearLayout(context);
        result.setBackgroundColor(context.getResources().getColor(R.color.black));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Equal weights give each button an equal share of the row's spare space.
        params.weight = 1.0f;
        // Ratio handed to createHotkeyImageView: 1.7 in portrait, 2.8 in any other orientation.
        float ratio = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)? 1.7f:2.8f;
        for(ComHotkey hotkey : ComHotkey.values()) {
            // The ordinal is passed as the first argument; the touch listeners expect the view id
            // to equal it.
            ImageView image = (ImageView) createHotkeyImageView(hotkey.ordinal(), iconResIds.get(hotkey), ratio);
            if(hotkey == ComHotkey.BACK)
                image.setOnTouchListener(backTouchListener);
            else
                image.setOnTouchListener(hotkeyTouchListener);
            result.addView(image, params);
        }

        return result;
    }

    @Override
    public void onVisibilityChanged(boolean is_visible) {
    }

    /**
     * Declaration order fixes the ordinals used as view ids and the order the buttons are added to
     * the row, so reordering changes both.
     */
    public enum ComHotkey {
        CTRL_C,
        CTRL_V,
        CTRL_X,
        ALT_F4,
        WIN_D,
        CTRL_ALT_DEL,
        BACK,
    }
}

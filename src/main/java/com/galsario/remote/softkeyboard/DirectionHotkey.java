/*
 * Builds a row of four arrow buttons and a back button. The arrows send their DPAD key code
 * through JNILib as type 1 on touch down and type 2 on lift or cancel, and call releaseCallback
 * right after each press. BACK only swaps images and reports its view id to touchCallback on lift.
 * No key stays latched between touches, so visibility changes need no cleanup.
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

public class DirectionHotkey extends HotkeyViewBuilder implements IHotkeyDispatch {

    /**
     * Order matters: createView passes each ordinal as the view id and the listeners index
     * values() with it, so BACK must stay last.
     */
    public enum DtHotkey {
        LEFT,   // 21
        RIGHT,  // 22
        UP,     // 19
        DOWN,   // 20
        BACK,
    }

    EnumMap<DtHotkey, Integer> normalImages;
    EnumMap<DtHotkey, Integer> pressedImages;
    /**
     * DPAD codes for the four arrows only; BACK has none and gets backTouchListener, so its code
     * is never unboxed.
     */
    EnumMap<DtHotkey, Integer> keyCodes;
    HotkeySupport.HotkeyTouchCallback touchCallback;
    /**
     * Called on every arrow press, so setReleaseCallback must run before the first arrow touch.
     */
    HotkeySupport.ReleaseHotkeyCallback releaseCallback;
    private Context context;


    public DirectionHotkey(Context context) {
        super(context);
        this.context = context;
        initHotkeys();
    }

    public void setReleaseCallback(HotkeySupport.ReleaseHotkeyCallback cb) {
        this.releaseCallback = cb;
    }

    public void setTouchCallback(HotkeySupport.HotkeyTouchCallback cb) {
        this.touchCallback = cb;
    }

    private void initHotkeys() {
        normalImages = new EnumMap<DtHotkey, Integer>(DtHotkey.class);
        pressedImages = new EnumMap<DtHotkey, Integer>(DtHotkey.class);
        keyCodes = new EnumMap<DtHotkey, Integer>(DtHotkey.class);

        normalImages.put(DtHotkey.LEFT, R.drawable.left);
        pressedImages.put(DtHotkey.LEFT, R.drawable.left_o);
        keyCodes.put(DtHotkey.LEFT, KeyEvent.KEYCODE_DPAD_LEFT);

        normalImages.put(DtHotkey.RIGHT, R.drawable.right);
        pressedImages.put(DtHotkey.RIGHT, R.drawable.right_o);
        keyCodes.put(DtHotkey.RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);

        normalImages.put(DtHotkey.UP, R.drawable.up);
        pressedImages.put(DtHotkey.UP, R.drawable.up_o);
        keyCodes.put(DtHotkey.UP, KeyEvent.KEYCODE_DPAD_UP);

        normalImages.put(DtHotkey.DOWN, R.drawable.down);
        pressedImages.put(DtHotkey.DOWN, R.drawable.down_o);
        keyCodes.put(DtHotkey.DOWN, KeyEvent.KEYCODE_DPAD_DOWN);

        // BACK gets images only; its tap goes to touchCallback rather than JNILib.
        normalImages.put(DtHotkey.BACK, R.drawable.back);
        pressedImages.put(DtHotkey.BACK, R.drawable.back_o);

    }

    /**
     * Each touch is one press and one release of the same code. Example: tapping LEFT sends type 1
     * with KEYCODE_DPAD_LEFT on down and type 2 on lift.
     */
    private View.OnTouchListener normalTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            DtHotkey hotkey = DtHotkey.values()[id];
            int code = keyCodes.get(hotkey);

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setButtonBackground(v, pressedImages.get(hotkey));
                JNILib.nativeSendKeyboardEvent(1, code);
                // Runs after the press event is sent, on every arrow down.
                releaseCallback.onRelease();
                break;
            // A cancelled touch lets go of the key as a release does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setButtonBackground(v, normalImages.get(hotkey));
                JNILib.nativeSendKeyboardEvent(2, code);
                break;
            }
            return true;
        }
    };

    /**
     * Sends nothing to JNILib; on lift it reports the id, so touchCallback must be set by then.
     */
    private View.OnTouchListener backTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            DtHotkey hotkey = DtHotkey.values()[id];

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setButtonBackground(v, pressedImages.get(hotkey));
                break;
            case MotionEvent.ACTION_UP:
                setButtonBackground(v, normalImages.get(hotkey));
                touchCallback.onHotkeyTouch(id);
                break;
            }
            return true;
        }
    };

    @Override
    public View createView(Configuration config) {
        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setBackgroundColor(context.getResources().getColor(R.color.black));
        LinearLayout.LayoutParams hkParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hkParams.weight = 1;
        // Buttons are drawn at 1.7 times base size in portrait and 2.8 in landscape.
        float scale = (config.orientation == Configuration.ORIENTATION_PORTRAIT) ? 1.7f : 2.8f;

        for (DtHotkey hotkey : DtHotkey.values()) {
            ImageView iv = (ImageView) createHotkeyImageView(hotkey.ordinal(), normalImages.get(hotkey), scale);
            if (hotkey == DtHotkey.BACK) {
                iv.setOnTouchListener(backTouchListener);
            }
            else {
                iv.setOnTouchListener(normalTouchListener); // arrow keys
            }
            innerLayout.addView(iv, hkParams);
        }
        return innerLayout;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

}

/*
 * Builds a row of on-screen hotkey buttons and turns touches on them into native keyboard events
 * through JNILib. initHotkeys fills per-key maps of idle image, pressed image, key code and latch
 * flag. createView makes one ImageView per enum value and picks one of two touch listeners by
 * ordinal range. SHIFT, CTRL, CMD and ALT latch: each tap flips a flag in pressedState and sends
 * type 1 or type 2. TAB, ESC and DEL send type 1 on down and type 2 on lift, and after the press
 * they usually release every latched modifier through onVisibilityChanged. F1_12 through KEYBOARD
 * only swap images and hand their view id to touchCallback on lift.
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
import java.util.Set;

public class CommonHotkey extends HotkeyViewBuilder implements IHotkeyDispatch {

    /**
     * Order matters: the listeners and createView choose behaviour by ordinal range. SHIFT to ALT
     * (0 to 3) latch, TAB to DEL (4 to 6) press and release, and F1_12 to KEYBOARD (7 to 10) are
     * callback buttons, so adding or moving a constant shifts those ranges.
     */
    public enum CommHotkey {
        SHIFT,  // 59
        CTRL,   // 113
        CMD,    // 171
        ALT,    // 57
        TAB,    // 61
        ESC,    // 111
        DEL,    // 112
        F1_12,
        DIRECTION,
        MORE,
        KEYBOARD
    }

    /**
     * Drawable ids for the idle and pressed look; every constant gets an entry in both maps.
     */
    EnumMap<CommHotkey, Integer> normalImages;
    EnumMap<CommHotkey, Integer> pressedImages;
    /**
     * Only SHIFT through DEL get a code here, so function buttons must never reach
     * modifierTouchListener, which unboxes keyCodes.get for every touch.
     */
    EnumMap<CommHotkey, Integer> keyCodes;
    /**
     * Latch flags exist only for SHIFT, CTRL, CMD, ALT and TAB, and onVisibilityChanged walks
     * exactly these entries.
     */
    EnumMap<CommHotkey, Boolean> pressedState;
    HotkeySupport.HotkeyTouchCallback touchCallback;
    private Context context;
    /**
     * Holds only the four modifier views, so their images can be reset when latches are cleared;
     * it stays null until createView runs.
     */
    private EnumMap<CommHotkey, View> hotkeyViews;
    /**
     * Set when any modifier latches and recomputed when one unlatches; onVisibilityChanged clears
     * it outright.
     */
    boolean modifierActive;
    int platform;


    /**
     * All maps are filled here, so createView can run any time after construction; platform only
     * changes the CMD images and the Tab release path.
     */
    public CommonHotkey(Context context, int platform) {
        super(context);
        this.context = context;
        this.platform = platform;
        initHotkeys(platform);
    }

    public void setTouchCallback(HotkeySupport.HotkeyTouchCallback cb) {
        this.touchCallback = cb;
    }
    public boolean isModifierActive() {
        return modifierActive;
    }

    /**
     * Each call builds fresh maps, which also resets every latch flag to false.
     */
    private void initHotkeys(int platform) {
        normalImages = new EnumMap<CommHotkey, Integer>(CommHotkey.class);
        pressedImages = new EnumMap<CommHotkey, Integer>(CommHotkey.class);
        keyCodes = new EnumMap<CommHotkey, Integer>(CommHotkey.class);
        pressedState = new EnumMap<CommHotkey, Boolean>(CommHotkey.class);

        normalImages.put(CommHotkey.SHIFT, R.drawable.shift);
        pressedImages.put(CommHotkey.SHIFT, R.drawable.shift_o);
        keyCodes.put(CommHotkey.SHIFT, KeyEvent.KEYCODE_SHIFT_LEFT);
        pressedState.put(CommHotkey.SHIFT, false);

        normalImages.put(CommHotkey.CTRL, R.drawable.ctrl);
        pressedImages.put(CommHotkey.CTRL, R.drawable.ctrl_o);
        keyCodes.put(CommHotkey.CTRL, KeyEvent.KEYCODE_CTRL_LEFT);
        pressedState.put(CommHotkey.CTRL, false);

        // Only the button image depends on platform. CMD sends KEYCODE_WINDOW in every branch.
        if (platform == 3) {
            normalImages.put(CommHotkey.CMD, R.drawable.mac);
            pressedImages.put(CommHotkey.CMD, R.drawable.mac_o);
            keyCodes.put(CommHotkey.CMD, KeyEvent.KEYCODE_WINDOW);
        }
        else if (platform == 5){
            normalImages.put(CommHotkey.CMD, R.drawable.windows);
            pressedImages.put(CommHotkey.CMD, R.drawable.windows_o);
            keyCodes.put(CommHotkey.CMD, KeyEvent.KEYCODE_WINDOW);
        }
        else {
            normalImages.put(CommHotkey.CMD, R.drawable.windows);
            pressedImages.put(CommHotkey.CMD, R.drawable.windows_o);
            keyCodes.put(CommHotkey.CMD, KeyEvent.KEYCODE_WINDOW);
        }
        pressedState.put(CommHotkey.CMD, false);

        normalImages.put(CommHotkey.ALT, R.drawable.alt);
        pressedImages.put(CommHotkey.ALT, R.drawable.alt_o);
        keyCodes.put(CommHotkey.ALT, KeyEvent.KEYCODE_ALT_LEFT);
        pressedState.put(CommHotkey.ALT, false);

        normalImages.put(CommHotkey.TAB, R.drawable.tab);
        pressedImages.put(CommHotkey.TAB, R.drawable.tab_o);
        keyCodes.put(CommHotkey.TAB, KeyEvent.KEYCODE_TAB);
        pressedState.put(CommHotkey.TAB, false);

        // ESC and DEL get no latch flag, so onVisibilityChanged never sends a release for them.
        normalImages.put(CommHotkey.ESC, R.drawable.esc);
        pressedImages.put(CommHotkey.ESC, R.drawable.esc_o);
        keyCodes.put(CommHotkey.ESC, KeyEvent.KEYCODE_ESCAPE);

        normalImages.put(CommHotkey.DEL, R.drawable.del);
        pressedImages.put(CommHotkey.DEL, R.drawable.del_o);
        keyCodes.put(CommHotkey.DEL, KeyEvent.KEYCODE_FORWARD_DEL);

        // These four buttons get images but no key code; their taps go to touchCallback instead of
        // JNILib.
        normalImages.put(CommHotkey.F1_12, R.drawable.f1_12);
        pressedImages.put(CommHotkey.F1_12, R.drawable.f1_12_o);

        normalImages.put(CommHotkey.DIRECTION, R.drawable.directiion_key);
        pressedImages.put(CommHotkey.DIRECTION, R.drawable.directiion_key_o);

        normalImages.put(CommHotkey.MORE, R.drawable.more);
        pressedImages.put(CommHotkey.MORE, R.drawable.more_o);
        normalImages.put(CommHotkey.KEYBOARD, R.drawable.keyboard);
        pressedImages.put(CommHotkey.KEYBOARD, R.drawable.keyboard_o);

    }

    /**
     * Handles SHIFT through DEL. It expects each view id to equal its enum ordinal, as passed to
     * createHotkeyImageView, and indexes values() with it.
     */
    private View.OnTouchListener modifierTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            CommHotkey hotkey = CommHotkey.values()[id];
            int code = keyCodes.get(hotkey);

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Modifier tap flips the latch. Example: CTRL idle, tap sets it true, shows ctrl_o
                // and sends type 1 with KEYCODE_CTRL_LEFT; the next tap sets it false, restores
                // ctrl and sends type 2.
                if (id >= CommHotkey.SHIFT.ordinal() && id <= CommHotkey.ALT.ordinal()) {
                    boolean state = !pressedState.get(hotkey);
                    pressedState.put(hotkey, state);
                    if (state) {
                        setButtonBackground(v, pressedImages.get(hotkey));
                        JNILib.nativeSendKeyboardEvent(1, code);
                        modifierActive = true;
                    }
                    else {  // toggle off
                        setButtonBackground(v, normalImages.get(hotkey));
                        JNILib.nativeSendKeyboardEvent(2, code);
                        // Still active while another modifier stays latched.
                        modifierActive = pressedState.containsValue(true);
                    }
                }
                else {
                    if (hotkey == CommHotkey.DEL) {
                        // With CTRL and ALT both latched, DEL sends event 66 with argument 1
                        // instead of its own code and keeps its idle image. Its lift still sends
                        // type 2 with KEYCODE_FORWARD_DEL.
                        if ((pressedState.get(CommHotkey.CTRL) && pressedState.get(CommHotkey.ALT))) {
                            JNILib.nativeSendKeyboardEvent(66, 1);
                        }
                        else {
                            setButtonBackground(v, pressedImages.get(hotkey));
                            JNILib.nativeSendKeyboardEvent(1, code);
                        }
                        // The break skips the shared release call below, so the latches are
                        // released once.
                        onVisibilityChanged(true);
                        break;
                    }
                    else if (hotkey == CommHotkey.TAB) {
                        setButtonBackground(v, pressedImages.get(hotkey));
                        JNILib.nativeSendKeyboardEvent(1, code);
                        // Unless ALT is latched, or CMD is latched on platform 3, Tab releases all
                        // latches like any other key. Otherwise only TAB's own flag is cleared and
                        // ALT or CMD stays latched, so Tab can be tapped again while the modifier
                        // stays down.
                        if (!pressedState.get(CommHotkey.ALT) && !(pressedState.get(CommHotkey.CMD) && platform == 3)) {
                            onVisibilityChanged(true);
                        }
                        else {  // Alt+Tab, Mac+Tab
                            releaseHotkey(true, CommHotkey.TAB);
                        }
                        break;
                    }
                    else {
                        setButtonBackground(v, pressedImages.get(hotkey));
                        JNILib.nativeSendKeyboardEvent(1, code);
                    }
                    // Latches apply to one key only. Example: SHIFT latched, ESC down sends type 1
                    // with the ESC code, then type 2 with KEYCODE_SHIFT_LEFT, restores the shift
                    // image and clears modifierActive; the ESC lift sends type 2 afterwards.
                    onVisibilityChanged(true);
                }
                break;
            // A cancelled touch lets go of the key as a release does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only TAB, ESC and DEL send a release on lift. Modifiers ignore up and cancel
                // because their state changes only on down.
                if (id >= CommHotkey.TAB.ordinal() && id <= CommHotkey.DEL.ordinal()) {
                    setButtonBackground(v, normalImages.get(hotkey));
                    JNILib.nativeSendKeyboardEvent(2, code);
                }
                break;
            }

            // Returning true claims the gesture, so the later UP and CANCEL events are delivered
            // to this listener.
            return true;
        }
    };

    /**
     * Handles F1_12 through KEYBOARD. It only swaps images, and on lift passes the view id to
     * touchCallback, which must be set by then.
     */
    private View.OnTouchListener functionTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            CommHotkey hotkey = CommHotkey.values()[id];

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setButtonBackground(v, pressedImages.get(hotkey));
                break;
            case MotionEvent.ACTION_UP:
                setButtonBackground(v, normalImages.get(hotkey));
                touchCallback.onHotkeyTouch(v.getId());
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
        // Weight 1 on each button spreads spare row width evenly across the eleven buttons.
        hkParams.weight = 1;
        // Landscape buttons are drawn 1.3 times the portrait size.
        float scale = (config.orientation == Configuration.ORIENTATION_PORTRAIT) ? 1.0f : 1.3f;

        hotkeyViews = new EnumMap<CommHotkey, View>(CommHotkey.class);
        for (CommHotkey hotkey : CommHotkey.values()) {
            ImageView iv = (ImageView) createHotkeyImageView(hotkey.ordinal(), normalImages.get(hotkey), scale);
            if (hotkey.ordinal() >= CommHotkey.F1_12.ordinal()  && hotkey.ordinal() <= CommHotkey.KEYBOARD.ordinal()) {
                iv.setOnTouchListener(functionTouchListener);
            }
            else {
                iv.setOnTouchListener(modifierTouchListener);
            }
            if (hotkey.ordinal() >= CommHotkey.SHIFT.ordinal() && hotkey.ordinal() <= CommHotkey.ALT.ordinal()) {
                hotkeyViews.put(hotkey, iv);
            }

            innerLayout.addView(iv, hkParams);
        }
        return innerLayout;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        modifierActive = false;
        Set<CommHotkey> keys = pressedState.keySet();
        for (CommHotkey key : keys) {
            if (pressedState.get(key) == true) {
                if (visible) {
                    setButtonBackground(hotkeyViews.get(key), normalImages.get(key));
                }
                pressedState.put(key, false);
                JNILib.nativeSendKeyboardEvent(2, keyCodes.get(key));
            }
        }
    }

    /**
     * Does for one key what onVisibilityChanged does for all, but leaves modifierActive unchanged;
     * nothing happens when the flag is false.
     */
    public void releaseHotkey(boolean visible, CommHotkey hotkey) {
        if (pressedState.get(hotkey) == true) {
            if (visible) {
                setButtonBackground(hotkeyViews.get(hotkey), normalImages.get(hotkey));
            }
            pressedState.put(hotkey, false);
            JNILib.nativeSendKeyboardEvent(2, keyCodes.get(hotkey));
        }

    }



}

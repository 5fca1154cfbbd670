/*
 * Builds a two-row panel of F1–F12 keys plus a back key, and sends each function key's press and
 * release to the native side through JNILib.nativeSendKeyboardEvent. Each button's view id is its
 * FuncHotkey ordinal. Both touch listeners turn that id back into the enum to look up images and
 * key codes in three EnumMaps filled by the constructor. A function key press also fires the
 * release callback, and lifting off the back key fires the touch callback, so both callbacks must
 * be set before the panel is touched.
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

public class FunctionHotkey extends HotkeyViewBuilder implements IHotkeyDispatch {
    /**
     * Declaration order fixes layout and view ids: entries up to BACK (F1–F6 then BACK, seven)
     * fill the top row and the other seven (F7–F12 then UNDEFINED) the bottom row, so reordering
     * moves buttons and changes the ids the listeners decode.
     */
    public enum FuncHotkey { F1, F2, F3, F4, F5, F6, BACK, F7, F8, F9, F10, F11, F12, UNDEFINED }

    private Context context;
    /**
     * Resource ids of each key's idle and pressed backgrounds, keyed by FuncHotkey.
     */
    EnumMap <FuncHotkey, Integer> normalImages;
    EnumMap <FuncHotkey, Integer> pressedImages;
    /**
     * Android key codes for F1–F12 only; BACK and UNDEFINED have no entry, so touchListener can
     * serve only F1–F12, because unboxing a missing value would throw.
     */
    EnumMap <FuncHotkey, Integer> keyCodes;
    
    HotkeySupport.HotkeyTouchCallback hotkeyTouchCallback;
    HotkeySupport.ReleaseHotkeyCallback releaseHotkeyCallback;
    
    public FunctionHotkey(Context context) {
        super(context);
        this.context = context;
        initHotkeyMaps();
    }
    
    public void setHotkeyTouchCallback(HotkeySupport.HotkeyTouchCallback callback) {
        hotkeyTouchCallback = callback;
    }
    public void setReleaseHotkeyCallback(HotkeySupport.ReleaseHotkeyCallback callback) {
        releaseHotkeyCallback = callback;
    }
    
    /**
     * The order of the puts does not matter, because EnumMap keeps enum order. BACK gets both
     * images but no key code, and UNDEFINED gets only a normal image.
     */
    private void initHotkeyMaps() {
        normalImages = new EnumMap <FuncHotkey, Integer>(FuncHotkey.class);
        pressedImages = new EnumMap <FuncHotkey, Integer>(FuncHotkey.class);
        keyCodes = new EnumMap <FuncHotkey, Integer>(FuncHotkey.class);
        
        normalImages.put(FuncHotkey.F1, R.drawable.f1);
        pressedImages.put (FuncHotkey.F1, R.drawable.f1_o);
        // F1 to F12 send KEYCODE_F1 to KEYCODE_F12, each passed unchanged to
        // nativeSendKeyboardEvent.
        keyCodes.put(FuncHotkey.F1, KeyEvent.KEYCODE_F1);
        
        normalImages.put(FuncHotkey.F2, R.drawable.f2);
        pressedImages.put (FuncHotkey.F2, R.drawable.f2_o);
        keyCodes.put(FuncHotkey.F2, KeyEvent.KEYCODE_F2);
        
        normalImages.put(FuncHotkey.F3, R.drawable.f3);
        pressedImages.put (FuncHotkey.F3, R.drawable.f3_o);
        keyCodes.put(FuncHotkey.F3, KeyEvent.KEYCODE_F3);
        
        normalImages.put(FuncHotkey.F4, R.drawable.f4);
        pressedImages.put (FuncHotkey.F4, R.drawable.f4_o);
        keyCodes.put(FuncHotkey.F4, KeyEvent.KEYCODE_F4);
        
        normalImages.put(FuncHotkey.BACK, R.drawable.back);
        pressedImages.put (FuncHotkey.BACK, R.drawable.back_o);
        
        normalImages.put(FuncHotkey.F5, R.drawable.f5);
        pressedImages.put (FuncHotkey.F5, R.drawable.f5_o);
        keyCodes.put(FuncHotkey.F5, KeyEvent.KEYCODE_F5);
        
        normalImages.put(FuncHotkey.F6, R.drawable.f6);
        pressedImages.put (FuncHotkey.F6, R.drawable.f6_o);
        keyCodes.put(FuncHotkey.F6, KeyEvent.KEYCODE_F6);
        
        normalImages.put(FuncHotkey.F7, R.drawable.f7);
        pressedImages.put (FuncHotkey.F7, R.drawable.f7_o);
        keyCodes.put(FuncHotkey.F7, KeyEvent.KEYCODE_F7);
        
        normalImages.put(FuncHotkey.F8, R.drawable.f8);
        pressedImages.put(FuncHotkey.F8, R.drawable.f8_o);
        keyCodes.put(FuncHotkey.F8, KeyEvent.KEYCODE_F8);
        
        normalImages.put(FuncHotkey.F9, R.drawable.f9);
        pressedImages.put (FuncHotkey.F9, R.drawable.f9_o);
        keyCodes.put(FuncHotkey.F9, KeyEvent.KEYCODE_F9);
        
        normalImages.put(FuncHotkey.F10, R.drawable.f10);
        pressedImages.put(FuncHotkey.F10, R.drawable.f10_o);
        keyCodes.put(FuncHotkey.F10, KeyEvent.KEYCODE_F10);
        
        normalImages.put(FuncHotkey.F11, R.drawable.f11);
        pressedImages.put(FuncHotkey.F11, R.drawable.f11_o);
        keyCodes.put(FuncHotkey.F11, KeyEvent.KEYCODE_F11);
        
        normalImages.put(FuncHotkey.F12, R.drawable.f12);
        pressedImages.put(FuncHotkey.F12, R.drawable.f12_o);
        keyCodes.put(FuncHotkey.F12, KeyEvent.KEYCODE_F12);
        
        // UNDEFINED borrows the back image, so its invisible placeholder takes the same size as
        // the back key.
        normalImages.put(FuncHotkey.UNDEFINED, R.drawable.back);  
    }
    
    /**
     * Handles F1–F12: the view id is the ordinal, which selects the key code, and every event is
     * consumed by returning true.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int viewID = view.getId();
            FuncHotkey funcHotkey = FuncHotkey.values()[viewID];
            int key = keyCodes.get(funcHotkey);
            
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setButtonBackground(view, pressedImages.get(funcHotkey));

                // 1: key pressed
                JNILib.nativeSendKeyboardEvent(1, key);
                // Runs after the press is sent; HotkeySupport wires it to hideCommonHotkey.
                releaseHotkeyCallback.onRelease();

                break;
            // A cancelled touch lets go of the key as a release does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setButtonBackground(view, normalImages.get(funcHotkey));

                // 2: key released
                JNILib.nativeSendKeyboardEvent(2, key);
                break;
            }
            return true;
        }
    };
    
    /**
     * The back key sends nothing to the native side: it shows pressed on down, and on up restores
     * the idle image and reports its id (the BACK ordinal, 6) to hotkeyTouchCallback, which
     * HotkeySupport uses to return to the common panel.
     */
    private View.OnTouchListener backTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int viewID = view.getId();
            FuncHotkey funcHotkey = FuncHotkey.values()[viewID];
            
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setButtonBackground(view, pressedImages.get(funcHotkey));
                break;
            case MotionEvent.ACTION_UP:
                setButtonBackground(view, normalImages.get(funcHotkey));
                hotkeyTouchCallback.onHotkeyTouch(viewID);
                break;
            }
            return true;
        }  
    };

    /**
     * Lays the panel out as a vertical LinearLayout on black holding two horizontal rows.
     */
    @Override
    public View createView(Configuration configuration) {
        LinearLayout funcKeyboard = new LinearLayout(context);
        funcKeyboard.setOrientation(LinearLayout.VERTICAL);
        funcKeyboard.setBackgroundColor(context.getResources().getColor(R.color.black));
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 on every cell lets each row share spare width equally among its seven buttons.
        vParams.weight = 1;
        
        // xScale ends up 1.7 in portrait and 2.8 in any other orientation, and is handed to
        // createHotkeyImageView.
        float scale = 1.7f;
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            scale = 1.7f;
        } else {
            scale = 2.8f;
        }
        
        LinearLayout topRow = new LinearLayout(context);
        LinearLayout bottomRow = new LinearLayout(context);
        for (FuncHotkey funcHotkey : FuncHotkey.values()) {
            // The ordinal becomes the view id, which both listeners decode with
            // FuncHotkey.values().
            ImageView imageView = (ImageView)createHotkeyImageView(funcHotkey.ordinal(), normalImages.get(funcHotkey), scale);
            if (funcHotkey == FuncHotkey.BACK) {
                imageView.setOnTouchListener(backTouchListener);
            } else if (funcHotkey == FuncHotkey.UNDEFINED) {
                // INVISIBLE rather than GONE keeps the placeholder's space, so both rows hold
                // seven equally weighted cells.
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setOnTouchListener(touchListener);
            }
            if (funcHotkey.ordinal() <= FuncHotkey.BACK.ordinal()) {
                topRow.addView(imageView, vParams);
            } else {
                bottomRow.addView(imageView, vParams);
            }
        }
        funcKeyboard.addView(topRow);
        funcKeyboard.addView(bottomRow);
        
        return funcKeyboard;
    }
    

    /**
     * Left empty: hiding this panel needs no cleanup here.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }
}

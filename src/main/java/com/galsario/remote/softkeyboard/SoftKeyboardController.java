package com.galsario.remote.softkeyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsario.remote.player.DesktopActivity;
import com.galsario.remote.player.DesktopSurfaceView;
import com.galsario.remote.xdisplay.R;

/**
 * The session's keyboard: a keyboard icon in the top right corner of the session screen, and on
 * toggle the system soft keyboard (typing into the DesktopSurfaceView) together with
 * HotkeySupport's bars, styled for the server's platform.
 */
public class SoftKeyboardController {
    private final DesktopActivity activity;
    private final InputMethodManager inputManager;
    private final Configuration configuration;
    private HotkeySupport hotkeySupport;
    private DesktopSurfaceView surfaceView;
    private ImageView keyboardIcon;

    public SoftKeyboardController(DesktopActivity activity, Configuration configuration) {
        this.activity = activity;
        this.configuration = configuration;
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Sets up the hotkey bars for serverType (3 = Mac) anchored to surfaceView, and adds the
     * keyboard icon to it, hidden until showIcon.
     */
    public void initHotkeys(int serverType, DesktopSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        hotkeySupport = new HotkeySupport(activity);
        hotkeySupport.setCommonStyle(serverType);
        hotkeySupport.setAnchorView(surfaceView);
        hotkeySupport.setConfiguration(configuration);

        keyboardIcon = new ImageView(activity);
        keyboardIcon.setImageResource(R.drawable.kbd_icon);
        keyboardIcon.setVisibility(View.GONE);
        keyboardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleKeyboard();
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        surfaceView.addView(keyboardIcon, lp);
    }

    public void showIcon() {
        keyboardIcon.setVisibility(View.VISIBLE);
    }

    public void hideIcon() {
        keyboardIcon.setVisibility(View.GONE);
    }

    /**
     * Opens the soft keyboard and the common hotkey bar, or closes them when the bar is showing.
     */
    public void toggleKeyboard() {
        if (hotkeySupport.isShowing()) {
            hideKeyboard();
            return;
        }
        surfaceView.requestFocus();
        inputManager.showSoftInput(surfaceView, 0);
        hotkeySupport.showHotkey(HotkeySupport.TYPE_COMMON);
    }

    /**
     * Closes the hotkey bar, releasing latched modifiers, and the soft keyboard.
     *
     * @return true if the hotkey bar was showing.
     */
    public boolean hideKeyboard() {
        boolean hidden = hotkeySupport.dismiss(true);
        inputManager.hideSoftInputFromWindow(surfaceView.getWindowToken(), 0);
        return hidden;
    }

    public void updateConfiguration(Configuration configuration) {
        hotkeySupport.setConfiguration(configuration);
        hotkeySupport.onConfigurationChanged(configuration);
    }
}

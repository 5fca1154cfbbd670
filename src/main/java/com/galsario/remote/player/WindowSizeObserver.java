package com.galsario.remote.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

/**
 * attach adds a full-screen, opaque, media-type OverlayView window through the activity's
 * WindowManager, tied to the activity's window token, and detach removes it at once, logging any
 * failure. A Message and an OnWindowSizeChangeListener are held through package-visible fields set
 * by their setters.
 */
public class WindowSizeObserver {
	
	private final String tag = "IRISView";

	private final boolean attached = false;

	/**
	 * The layout is match-parent in both directions, TYPE_APPLICATION_MEDIA, FLAG_FULLSCREEN and
	 * opaque; attach fills in the token and the soft input mode.
	 */
	private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_MEDIA,
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            PixelFormat.OPAQUE);

    // References
    private OverlayView overlayView;
    private WindowManager windowManager;
	Message message;
	OnWindowSizeChangeListener listener;

	public WindowSizeObserver(){}

	public void setMessage(Message message) {
		this.message = message;
	}

	public void setListener(OnWindowSizeChangeListener listener) {
		this.listener = listener;
	}

	void attach(Activity activity) {

		windowManager = activity.getWindowManager();

		// The token comes from the decor view, so attach needs the activity window to be attached
		// already.
		layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
		layoutParams.softInputMode=WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

		overlayView = new OverlayView(this, activity);

		windowManager.addView(overlayView, layoutParams);
	}

	@SuppressLint("MissingSuperCall")
	public void detach() {
		try {
			// Errors are caught and logged, including a call to detach before attach, when
			// windowManager is still null.
			windowManager.removeViewImmediate(overlayView);
		} catch (Exception e) {
			Log.e(tag, "error removing window", e);
		}
	}
	
}

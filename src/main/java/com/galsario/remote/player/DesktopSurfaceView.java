package com.galsario.remote.player;

import android.text.InputType;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.RelativeLayout;

import com.galsario.remote.session.support.GenericKeySupport;
import com.galsario.remote.softkeyboard.SoftKeyboardController;

/**
 * Root container of the session screen: the renderer's view, the cursor, the panels and the
 * keyboard icon are its children. It is also the editor the system soft keyboard types into; typed
 * keys go to the remote as keyboard events (1 press, 2 release, Android key codes), through
 * GenericKeySupport like a hardware keyboard's.
 */
public class DesktopSurfaceView extends RelativeLayout {
	private SoftKeyboardController softKeyboard;

	public DesktopSurfaceView(DesktopActivity activity) {
		super(activity);
	}

	public void setSoftkeyboard(SoftKeyboardController softKeyboard) {
		this.softKeyboard = softKeyboard;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	/**
	 * A raw key connection (TYPE_NULL): key events from the keyboard are sent as they come, and
	 * committed text is sent as the key strokes that type it.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_NULL;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
		return new BaseInputConnection(this, false) {
			@Override
			public boolean sendKeyEvent(KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP)
					GenericKeySupport.sendKeyEvent(event.getAction(), event.getKeyCode());
				return true;
			}

			@Override
			public boolean commitText(CharSequence text, int newCursorPosition) {
				KeyEvent[] events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
						.getEvents(text.toString().toCharArray());
				if (events != null) {
					for (KeyEvent event : events) {
						sendKeyEvent(event);
					}
				}
				return true;
			}
		};
	}

	/**
	 * Back while the soft keyboard is open closes it together with the hotkey bar.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& softKeyboard != null && softKeyboard.hideKeyboard())
			return true;
		return super.onKeyPreIme(keyCode, event);
	}
}

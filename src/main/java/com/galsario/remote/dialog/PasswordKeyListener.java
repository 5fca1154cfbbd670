package com.galsario.remote.dialog;

import android.view.KeyEvent;
import android.view.View;

class PasswordKeyListener implements View.OnKeyListener {

	final PasswordDialog dialog;

	PasswordKeyListener(final PasswordDialog thisDialog) {
		dialog = thisDialog;
	}

	/**
	 * Only Enter's key-down presses OK, so its key-up does not press it again, and only while OK
	 * is enabled (performClick would not check). Other keys return false and reach the field.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& dialog.getButton(PasswordDialog.BUTTON_POSITIVE).isEnabled()) {
			return dialog.getButton(PasswordDialog.BUTTON_POSITIVE)
					.performClick();
		} else
			return false;
	}

}

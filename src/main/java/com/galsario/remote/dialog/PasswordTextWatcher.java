/*
 * Attached to the password field by PasswordDialog. Only afterTextChanged acts, reading the new
 * length, so typing, deleting or clearing the field re-evaluates OK.
 */
package com.galsario.remote.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the "OK" button only while the password is not empty.
 */
class PasswordTextWatcher implements TextWatcher {

	final PasswordDialog dialog;

	PasswordTextWatcher(final PasswordDialog thisDialog) {
		dialog = thisDialog;
	}

	public void afterTextChanged(Editable s) {
		dialog.getButton(PasswordDialog.BUTTON_POSITIVE).setEnabled(
				s.length() > 0);
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

}

/*
 * Runs the work deferred from PasswordDialog's OK press. It saves the server through MainActivity
 * only if the box was ticked, then marks the session running and connects using the password
 * already stored in serverBean, passing no status object.
 */
package com.galsario.remote.dialog;

import android.widget.CheckBox;

import com.galsario.remote.MainActivity;

class PasswordSaveRunnable implements Runnable {

	final PasswordDialog dialog;
	final CheckBox checkBox;

	PasswordSaveRunnable(final PasswordDialog thisDialog, CheckBox checkbox) {
		dialog = thisDialog;
		checkBox = checkbox;
	}

	public void run() {
		if (checkBox.isChecked()) {
			((MainActivity) dialog.getOwnerActivity())
					.saveIntoDB(dialog.serverBean);
		}
		((MainActivity) dialog.getOwnerActivity()).setSessionRunning(true);
		((MainActivity) dialog.getOwnerActivity()).connectToServer(
				dialog.serverBean, null);
	}
}

/*
 * Handles the remind-later button by closing the dialog. Unlike the other two rating buttons, it
 * leaves ASK_RATING untouched.
 */
package com.galsario.remote.dialog;

import android.view.View;

class RatingRemindClickListener implements View.OnClickListener {

	final MessageDialog dialog;

	RatingRemindClickListener(final MessageDialog thisDialog) {
		dialog = thisDialog;
	}

	public void onClick(View v) {
		com.flurry.android.e.f("RATING-REMIND_ME_LATER");
		dialog.dismiss();
	}
}

/*
 * Handles the rating dialog's decline button. It writes ASK_RATING as false into the shared
 * preferences from Common, and commit writes synchronously before the dismiss.
 */
package com.galsario.remote.dialog;

import android.content.SharedPreferences;
import android.view.View;

import com.galsario.remote.utils.Common;

class RatingNoClickListener implements View.OnClickListener {

	final MessageDialog dialog;

	RatingNoClickListener(final MessageDialog thisDialog) {
		dialog = thisDialog;
	}

	public void onClick(View v) {
		SharedPreferences prefs = Common.getSharedPreferences(dialog.getOwnerActivity());
		com.flurry.android.e.f("RATING-DONT_ASK_AGAIN");
		prefs.edit().putBoolean("ASK_RATING", false)
				.commit();
		dialog.dismiss();
	}
}

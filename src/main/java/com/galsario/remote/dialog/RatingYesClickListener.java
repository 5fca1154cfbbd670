/*
 * Handles the rate-now button. It sets ASK_RATING to false, then opens the rating URI from Common
 * with NO_HISTORY.
 */
package com.galsario.remote.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.galsario.remote.utils.Common;

class RatingYesClickListener implements View.OnClickListener {

	final MessageDialog dialog;

	RatingYesClickListener(final MessageDialog thisDialog) {
		dialog = thisDialog;
	}

	public void onClick(View view) {
		SharedPreferences prefs = Common.getSharedPreferences(dialog.getOwnerActivity());
		com.flurry.android.e.f("RATING-RATE_IT_NOW");
		prefs.edit().putBoolean("ASK_RATING", false)
				.commit();

		Intent intent = new Intent(Intent.ACTION_VIEW, Common.getRatingUri(dialog
				.getContext()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// The preference is written before this launch, so it stays false even if no activity can
		// open the URI. In that case the exception is swallowed and the dialog stays open.
		try {
			dialog.getOwnerActivity().startActivity(intent);
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}

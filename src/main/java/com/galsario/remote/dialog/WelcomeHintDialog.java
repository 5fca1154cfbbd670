package com.galsario.remote.dialog;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ViewFlipper;

import com.galsario.remote.player.DesktopActivity;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;

/**
 * Welcome hint of the session screen: the gesture picture for the current orientation and, when
 * it opens by itself at the start of a session, a "don't show again" checkbox with a Continue
 * button. Continue with the box ticked turns the HINTCHECK preference off. Opened from the
 * control panel it shows the picture only, and Back or a touch outside closes it.
 */
public class WelcomeHintDialog extends AlertDialog implements View.OnClickListener {

	private final SharedPreferences prefs;
	private final ViewFlipper pictures;
	private final View actionLayout;
	private final CheckBox checkBox;

	public WelcomeHintDialog(DesktopActivity activity) {
		super(activity);
		setOwnerActivity(activity);
		prefs = Common.getSharedPreferences(activity.getApplicationContext());

		View view = LayoutInflater.from(activity).inflate(R.layout.hint_welcome, null);
		pictures = (ViewFlipper) view.findViewById(R.id.hw_view_flipper);
		actionLayout = view.findViewById(R.id.hw_action_layout);
		checkBox = (CheckBox) view.findViewById(R.id.hw_checkbox);
		view.findViewById(R.id.hw_button).setOnClickListener(this);

		setTitle(R.string.hints_title);
		setView(view);
		onOrientationChanged(activity.getResources().getConfiguration().orientation);
	}

	/**
	 * Shows or hides the checkbox and Continue button.
	 */
	public void setShowContinue(boolean show) {
		actionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the picture drawn for the orientation, a Configuration.ORIENTATION_* value.
	 */
	public void onOrientationChanged(int orientation) {
		// Child 0 is the landscape picture, child 1 the portrait one.
		pictures.setDisplayedChild(orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1);
	}

	@Override
	public void onClick(View v) {
		if (checkBox.isChecked()) {
			prefs.edit().putBoolean("HINTCHECK", false).commit();
		}
		dismiss();
	}
}

package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsario.remote.player.DesktopActivity;
import com.galsario.remote.player.SessionEventHandler$TouchMode;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;

/**
 * Hint for a touch mode: its title, picture and text, then how to toggle between the modes.
 * While HINTCHECK is on it also shows a "don't show again" checkbox with a Continue button;
 * Continue with the box ticked turns HINTCHECK off. Without them, Back or a touch outside closes
 * it.
 */
public class SessionHintDialog extends Dialog implements View.OnClickListener {

	private final SharedPreferences prefs;
	private final View actionLayout;
	private final CheckBox checkBox;

	public SessionHintDialog(DesktopActivity activity, SessionEventHandler$TouchMode mode) {
		super(activity);
		setOwnerActivity(activity);
		prefs = Common.getSharedPreferences(activity.getApplicationContext());

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hints_dialog);
		// As wide as the screen, so the text keeps to a few lines.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);

		TextView title = (TextView) findViewById(R.id.hint_layout_title);
		ImageView picture = (ImageView) findViewById(R.id.hint_img1);
		TextView content = (TextView) findViewById(R.id.hint_content);
		if (mode == SessionEventHandler$TouchMode.TRACKPAD_MODE) {
			title.setText(R.string.trackpad_mode);
			picture.setImageResource(R.drawable.trackpade_mode_b);
			content.setText(R.string.trackpad_mode_content);
		} else {
			// Gesture mode has the welcome hint's picture and no text of its own.
			title.setText(R.string.hints_title);
			picture.setImageResource(R.drawable.hint_p1);
			content.setVisibility(View.GONE);
		}

		actionLayout = findViewById(R.id.hint_action_layout);
		checkBox = (CheckBox) findViewById(R.id.hint_checkbox);
		findViewById(R.id.hint_button).setOnClickListener(this);
	}

	/**
	 * Shows or hides the checkbox and Continue button.
	 */
	public void setShowContinue(boolean show) {
		actionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (checkBox.isChecked()) {
			prefs.edit().putBoolean("HINTCHECK", false).commit();
		}
		dismiss();
	}
}

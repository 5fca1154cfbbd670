/*
 * Asks for a server password. On OK it stores the text in the server bean and hands off to a
 * posted runnable, which may save the server and then connects. onCreate inflates the layout and
 * attaches the text watcher and key listener to the password field. loadHintFromBundle must run
 * after the dialog is created, because it looks up views in that layout, and it sets serverBean,
 * which onClick and the runnable read.
 */
package com.galsario.remote.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.xdisplay.R;

public class PasswordDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	private static final String TAG = "IRISView";
	private static final boolean DEBUG = false;
	/**
	 * Left package-visible so PasswordSaveRunnable can save and connect with it. It is null until
	 * loadHintFromBundle runs.
	 */
	ServerBean serverBean;
	/**
	 * Kept so onClick can use its window token to hide the soft keyboard.
	 */
	private View dialogView;

	public PasswordDialog(Context context) {
		super(context);
		// The context must be an Activity, because it is cast to one and used as the owner.
		setOwnerActivity((Activity) context);
	}

	protected void onCreate(Bundle savedInstanceState) {
		dialogView = getLayoutInflater().inflate(R.layout.password_dialog,
				null);

		setView(dialogView);

		EditText oEditPwd = (EditText) dialogView
				.findViewById(R.id.pwd_edittext);

		oEditPwd.addTextChangedListener(new PasswordTextWatcher(this));
		oEditPwd.setOnKeyListener(new PasswordKeyListener(this));
		oEditPwd.setTypeface(Typeface.SANS_SERIF);

		setTitle(R.string.app_name);
		setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(
				R.string.ok_button), this);
		setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(
				R.string.cancel_button), this);

		super.onCreate(savedInstanceState);
	}

	/**
	 * Takes the server and hint type from the bundle, sets the title and
	 * resets the password fields with the matching hint.
	 */
	public void loadHintFromBundle(Bundle args) {
		// getInt returns 0 when the key is missing. No case matches 0, so the hint and message
		// visibility are left unchanged.
		int hintType = args.getInt("hintType");
		serverBean = ((ServerBean) args.getSerializable("macbean"));
		String szTitleAddr = getContext().getString(R.string.app_name);
		// For work types 0 and 1 the title adds getMacAddr() when getMacSaveType() is 0 and
		// getMacIP() otherwise. Other work types show only the app name.
		switch (serverBean.getMacWorkType()) {
		case 0:
		case 1:
			if (serverBean.getMacSaveType() == 0)
				szTitleAddr = szTitleAddr + " " + serverBean.getMacAddr();
			else
				szTitleAddr = szTitleAddr + " " + serverBean.getMacIP();
			break;

		default:
			break;
		}

		setTitle(szTitleAddr);
		final CheckBox savePassword = (CheckBox) findViewById(R.id.save_pwd_ckbox);
		final EditText password = (EditText) findViewById(R.id.pwd_edittext);
		final TextView intpMessage = (TextView) findViewById(R.id.intp_message);
		// The field is cleared and the box unticked on each load, so a reused dialog never shows
		// the last entry. The cleared text also makes the watcher disable OK.
		password.setText("");
		savePassword.setChecked(false);
		switch (hintType) {
		case 3: // normal password hint
			password.setHintTextColor(Color.GRAY);
			password.setHint(R.string.password);
			intpMessage.setVisibility(View.GONE);
			break;
		case 13: // password hint with the extra message shown
			password.setHintTextColor(Color.GRAY);
			password.setHint(R.string.password);
			intpMessage.setVisibility(View.VISIBLE);
			break;
		case 14: // invalid password
			password.setHintTextColor(Color.RED);
			password.setHint(R.string.bad_password);
			intpMessage.setVisibility(View.GONE);
			break;
		    default:
		        break;
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only OK copies the typed text into serverBean. Saving and connecting are posted to a
		// Handler on this thread, so they run on a later pass of its message loop, after the press
		// is handled. The keyboard is hidden for every button.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			final CheckBox savePassword = (CheckBox) findViewById(R.id.save_pwd_ckbox);
			final EditText password = (EditText) findViewById(R.id.pwd_edittext);
			serverBean.setMacPwd(password.getText().toString());

			new Handler().post(new PasswordSaveRunnable(this, savePassword));
			break;
		default:
			break;
		}

		try
		{
			InputMethodManager imm = (InputMethodManager)getContext()  
			        .getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
		}
		catch (Exception e) {}  
	}
}

package com.galsario.remote.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galsario.remote.MainActivity;
import com.galsario.remote.xdisplay.R;

/**
 * The "connecting" progress dialog (MainActivity dialog 100). It shows a spinner, a message and a
 * cancel button. updateContent picks the message each time the dialog is shown: a plain connect
 * passes null, an auto-connect that waits for the last computer to be found passes
 * {"AutoConnect": true}. Cancel only closes the dialog; the activity's cancel listener decides the
 * rest.
 */
public class ConnectionProgressDialog extends Dialog implements View.OnClickListener {

	private boolean autoConnect = false;

	public ConnectionProgressDialog(MainActivity activity) {
		super(activity);
		setOwnerActivity(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		setContentView(R.layout.connection_progress);
		findViewById(R.id.cancel).setOnClickListener(this);
		showMessage();
	}

	/**
	 * args may be null (a plain connect).
	 */
	public void updateContent(Bundle args) {
		autoConnect = args != null && args.getBoolean("AutoConnect", false);
		showMessage();
	}

	private void showMessage() {
		// showDialog creates the dialog (onCreate) before onPrepareDialog calls updateContent, so
		// the views are there.
		TextView message = (TextView) findViewById(R.id.message);
		message.setText(autoConnect ? R.string.auto_connect_message : R.string.connecting);
	}

	public void onClick(View v) {
		cancel();
	}
}

package com.galsario.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.provider.ServerColumns;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;

/**
 * Adds a server (ACTION_INSERT on the servers' directory URI) or edits one (ACTION_EDIT on a row
 * URI, with the bean in the extra "macbean"): name, address, port, password and resolution.
 * Done writes the row through the provider; the result (RESULT_OK) carries the row's URI as data
 * and the extras "action" ("new", "update" or "delete") and "macbean". Delete only asks and
 * returns "delete": MainActivity deletes the row itself.
 */
public class ServerEditorActivity extends Activity {

	/** Resolution values kept in the bean, in the spinner's order. */
	private static final String[] RESOLUTION_VALUES = { ServerBean.RESOLUTION_CLIENT_NATIVE,
			ServerBean.RESOLUTION_SERVER_NATIVE, "800x600", "1024x600", "1024x768", "1280x720", "1280x768",
			"1280x800", "1366x768" };

	/** The spinner's labels for RESOLUTION_VALUES. */
	private static final int[] RESOLUTION_LABELS = { R.string.resolution_client_native,
			R.string.resolution_server_native, R.string.resolution_800_600, R.string.resolution_1024_600,
			R.string.resolution_1024_768, R.string.resolution_1280_720, R.string.resolution_1280_768,
			R.string.resolution_1280_800, R.string.resolution_1366_768 };

	private ServerBean bean;
	private EditText nameText;
	private EditText addrText;
	private EditText portText;
	private EditText pwdText;
	private Spinner resolutionSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Intent.ACTION_EDIT.equals(getIntent().getAction())) {
			bean = (ServerBean) getIntent().getExtras().getSerializable("macbean");
			setTitle(R.string.title_update);
		} else {
			// ACTION_INSERT, a server entered by hand: its stored address is what the list shows.
			bean = new ServerBean();
			bean.setMacWorkType(0);
			bean.setMacSaveType(0);
			setTitle(R.string.title_add);
		}

		setContentView(R.layout.server_editor);
		nameText = (EditText) findViewById(R.id.et_name);
		addrText = (EditText) findViewById(R.id.et_ip);
		portText = (EditText) findViewById(R.id.et_port);
		pwdText = (EditText) findViewById(R.id.et_pwd);
		resolutionSpinner = (Spinner) findViewById(R.id.spinner_resolution);

		String[] labels = new String[RESOLUTION_LABELS.length];
		for (int i = 0; i < labels.length; i++)
			labels[i] = getString(RESOLUTION_LABELS[i]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		resolutionSpinner.setAdapter(adapter);

		// The views keep what the user typed across a restart of the activity.
		if (savedInstanceState == null) {
			nameText.setText(bean.getMacName());
			addrText.setText(bean.getMacAddr());
			portText.setText(String.valueOf(bean.getMacPort()));
			pwdText.setText(bean.getMacPwd());
			resolutionSpinner.setSelection(resolutionIndex(bean.getMacResolution()));
		}
	}

	private static int resolutionIndex(String resolution) {
		for (int i = 0; i < RESOLUTION_VALUES.length; i++) {
			if (RESOLUTION_VALUES[i].equals(resolution))
				return i;
		}
		return 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_editor_menu, menu);
		// Only a saved row can be deleted.
		menu.findItem(R.id.menu_delete).setVisible(bean.getId() >= 0);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_done:
			save();
			return true;
		case R.id.menu_revert:
			setResult(RESULT_CANCELED);
			finish();
			return true;
		case R.id.menu_delete:
			confirmDelete();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * An empty name is refused with a message and nothing is saved. A bean without a row (a new
	 * server, or one found on the network) is inserted, any other updated.
	 */
	final void save() {
		String name = nameText.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, R.string.name_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		bean.setMacName(name);
		bean.setMacAddr(addrText.getText().toString().trim());
		try {
			bean.setMacPort(Integer.parseInt(portText.getText().toString().trim()));
		} catch (NumberFormatException e) {
			// An empty or unreadable port keeps the one the bean had.
		}
		bean.setMacPwd(pwdText.getText().toString());
		bean.setMacResolution(RESOLUTION_VALUES[resolutionSpinner.getSelectedItemPosition()]);
		// As in MainActivity.saveIntoDB: an unset save type takes the current work type.
		if (-1 == bean.getMacSaveType())
			bean.setMacSaveType(bean.getMacWorkType());

		Uri rowUri;
		String action;
		if (bean.getId() < 0) {
			rowUri = getContentResolver().insert(ServerColumns.CONTENT_URI, bean.getCV(Common.isSecureStorage()));
			action = "new";
		} else {
			rowUri = ContentUris.withAppendedId(ServerColumns.CONTENT_URI, bean.getId());
			getContentResolver().update(rowUri, bean.getCV(Common.isSecureStorage()), null, null);
			action = "update";
		}
		finishWithResult(rowUri, action);
	}

	private void confirmDelete() {
		new AlertDialog.Builder(this).setMessage(R.string.confirm_delete).setTitle(R.string.delete).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				finishWithResult(ContentUris.withAppendedId(ServerColumns.CONTENT_URI, bean.getId()), "delete");
			}

		}).setNegativeButton(R.string.confirm_cancel, null).create().show();
	}

	private void finishWithResult(Uri rowUri, String action) {
		Intent result = new Intent();
		result.setData(rowUri);
		Bundle extras = new Bundle();
		extras.putString("action", action);
		extras.putSerializable("macbean", bean);
		result.putExtras(extras);
		setResult(RESULT_OK, result);
		finish();
	}
}

/*
 * Robolectric tests that drive MainActivity's list of computers from a click to a running session
 * and back. Each test saves computers straight through the content provider, launches the
 * activity, clicks a row, then idles the main looper or polls until a dialog, a toast or a
 * DesktopActivity start for request 100 appears. Engine names the streamers a connect can reach
 * and tells whether a session is running, so the checks cover both the screens and the engine.
 * Session endings are fed back with receiveResult, and the last IRISTracker log line shows how
 * MainActivity handled them.
 */
package com.galsario.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.dialog.ConnectionProgressDialog;
import com.galsario.remote.dialog.PasswordDialog;
import com.galsario.remote.dialog.StreamerUpgradeDialog;
import com.galsario.remote.player.DesktopActivity;
import com.galsario.remote.provider.ServerColumns;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;
import com.galsario.standin.Engine;
import com.galsario.standin.Streamer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Connecting from the list of computers: the password prompt, the connect results onAuthResult
 * answers, and the end of a session as MainActivity receives it from the session screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	/** SessionConnectThread's pause before a reconnect (bNeedDelay). */
	private static final long RECONNECT_DELAY_MS = 4000;

	/**
	 * Set afresh before each test and used by the helpers that write and read saved computers.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = TestSupport.freshHost();
		// Every preference is wiped so no test sees another's settings; SHOW_MAC_HELP is the only
		// value set, to false, before any activity launches.
		Common.getSharedPreferences(app).edit().clear().putBoolean("SHOW_MAC_HELP", false).commit();
		// Removes every saved computer, so clickRow only finds rows this test inserted.
		app.getContentResolver().delete(ServerColumns.CONTENT_URI, null, null);
	}

	@Test
	public void savedComputerAsksForThePasswordAndOpensTheSession() {
		// No password is stored, so the click has to stop at the password prompt.
		long id = saveComputer("Studio Mac", "127.0.0.1", 6783, "");
		MainActivity main = launch();
		clickRow(main, id);

		PasswordDialog prompt = passwordDialog();
		EditText field = (EditText) prompt.findViewById(R.id.pwd_edittext);
		assertEquals(main.getString(R.string.password), field.getHint().toString());
		// The save box is ticked, which is why the typed password is later read back from the
		// provider.
		enterPassword(prompt, "studio-pw", true);

		Intent session = sessionStarted(main);
		assertEquals("Studio Mac", session.getStringExtra("server_name"));
		ServerInfoBean info = (ServerInfoBean) session.getSerializableExtra(ServerInfoBean.class.getCanonicalName());
		// Auth result 0 is the accepted connect; 1440 is the width this computer reports.
		assertEquals(0, info.mAuthResult);
		assertEquals(1440, info.getWidth());
		assertEquals("Studio Mac", Engine.sessionStreamer().name);
		assertEquals("studio-pw", storedPassword(id));
	}

	@Test
	public void wrongPasswordBringsTheDialogBackInRedAndAnUntickedPasswordIsNotStored() {
		long id = saveComputer("Studio Mac", "127.0.0.1", 6783, "");
		MainActivity main = launch();
		clickRow(main, id);
		// A wrong guess, with the save box left unticked.
		enterPassword(passwordDialog(), "guess", false);

		PasswordDialog again = passwordDialog();
		EditText field = (EditText) again.findViewById(R.id.pwd_edittext);
		assertEquals(main.getString(R.string.bad_password), field.getHint().toString());
		assertEquals(Color.RED, field.getCurrentHintTextColor());
		// The second prompt starts empty, with the bad_password hint shown in red.
		assertEquals("", field.getText().toString());
		assertFalse(Engine.sessionRunning());

		enterPassword(again, "studio-pw", false);
		sessionStarted(main);
		// The connect succeeded, but the box was unticked, so the empty password saved at the
		// start is still the stored one.
		assertEquals("", storedPassword(id));
	}

	@Test
	public void busyAndUnknownComputersShowTheirMessagesAndTheNextConnectRuns() {
		// The names and addresses match the outcomes asserted below: the lab computer answers
		// busy, and nothing answers at the nowhere address.
		long lab = saveComputer("Lab Mac", "127.0.0.2", 6785, "lab-pw");
		long nowhere = saveComputer("Nowhere", "127.0.0.9", 6790, "any");
		long studio = saveComputer("Studio Mac", "127.0.0.1", 6783, "studio-pw");
		MainActivity main = launch();

		clickRow(main, lab);
		Dialog connecting = ShadowDialog.getLatestDialog();
		assertTrue(connecting instanceof ConnectionProgressDialog);
		toastShown(main, R.string.server_busy);
		// The progress dialog is closed after each failure, and the third click still connects.
		assertFalse(connecting.isShowing());

		clickRow(main, nowhere);
		toastShown(main, R.string.connect_failed);
		assertFalse(connecting.isShowing());

		clickRow(main, studio);
		assertEquals("Studio Mac", sessionStarted(main).getStringExtra("server_name"));
	}

	@Test
	public void afterBackingOutTheNextConnectRuns() {
		long id = saveComputer("Studio Mac", "127.0.0.1", 6783, "studio-pw");
		MainActivity first = launch();
		clickRow(first, id);
		sessionStarted(first);
		// Backing out of the list after a session has started finishes the activity and stops the
		// engine's session.
		first.onBackPressed();
		assertTrue(first.isFinishing());
		assertFalse(Engine.sessionRunning());

		MainActivity second = launch();
		clickRow(second, id);
		sessionStarted(second);
		assertTrue(Engine.sessionRunning());
	}

	@Test
	public void streamerNeedingAnUpgradeIsOfferedAReconnectThatWorks() {
		Streamer old = new Streamer("Old Mac", "127.0.0.1", 6786);
		old.password = "old-pw";
		// With this version the connect stops at StreamerUpgradeDialog rather than opening a
		// session.
		old.version = 33554436L;
		Engine.setStreamers(old);
		long id = saveComputer("Old Mac", "127.0.0.1", 6786, "old-pw");
		MainActivity main = launch();
		clickRow(main, id);

		TestSupport.idleUntil("the upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof StreamerUpgradeDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		assertFalse(Engine.sessionRunning());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		afterReconnectDelay();
		sessionStarted(main);
		assertEquals("Old Mac", Engine.sessionStreamer().name);
	}

	@Test
	public void endOfSessionLostReconnectsFromTheDialogCancelledReconnectsAndSuccessIsRecorded() {
		long id = saveComputer("Studio Mac", "127.0.0.1", 6783, "studio-pw");
		MainActivity main = launch();
		clickRow(main, id);
		Intent session = sessionStarted(main);

		// the streamer drops the connection: the session screen ends with -1
		Engine.endSession(Engine.STATUS_LOST);
		// Result -1 from the session screen: MainActivity logs an error result and asks with the
		// connection_lost dialog.
		shadowOf(main).receiveResult(session, -1, null);
		ShadowLooper.idleMainLooper();
		assertTrue(lastTrackerLog().contains("SessionResult=Error"));
		AlertDialog lost = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(lost.isShowing());
		assertEquals(main.getString(R.string.connection_lost),
				((TextView) lost.findViewById(android.R.id.message)).getText().toString());
		// The positive button reconnects, again after the delay.
		lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		afterReconnectDelay();
		session = sessionStarted(main);
		assertTrue(Engine.sessionRunning());

		// 0: reconnect after the delay, no question asked
		shadowOf(main).receiveResult(session, 0, null);
		ShadowLooper.idleMainLooper();
		assertTrue(lastTrackerLog().contains("Reconnect=1"));
		afterReconnectDelay();
		session = sessionStarted(main);

		// 203: a session that ended well is recorded, in a fresh record, and nothing reconnects
		shadowOf(main).receiveResult(session, 203, null);
		ShadowLooper.idleMainLooper();
		String record = lastTrackerLog();
		assertTrue(record, record.contains("SessionResult=Success") && record.contains("DisconnectCode=0"));
		assertFalse(record, record.contains("Reconnect"));
		assertFalse(Engine.sessionRunning());
		// Waiting past the delay shows that no late reconnect starts another session.
		afterReconnectDelay();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	// ------------------------------------------------------------------ helpers

	private long saveComputer(String name, String address, int port, String password) {
		ServerBean bean = new ServerBean();
		bean.setMacName(name);
		bean.setMacAddr(address);
		bean.setMacPort(port);
		bean.setMacPwd(password);
		bean.setMacSaveType(0);
		// getCV(false) gives the row values; the id parsed from the returned URI is what clickRow
		// and storedPassword look up.
		return ContentUris.parseId(app.getContentResolver().insert(ServerColumns.CONTENT_URI, bean.getCV(false)));
	}

	private String storedPassword(long id) {
		// try-with-resources closes the cursor even when an assertion fails.
		try (Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(ServerColumns.CONTENT_URI, id),
				ServerColumns.COLUMN_NAMES, null, null, null)) {
			assertTrue(c.moveToFirst());
			return c.getString(c.getColumnIndexOrThrow(ServerColumns.PWD));
		}
	}

	private static MainActivity launch() {
		// setup() takes the activity through create, start and resume; idling then runs the work
		// it posted, so the list is filled.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return main;
	}

	private static void clickRow(MainActivity main, long id) {
		ListAdapter rows = main.serverList.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (((ServerBean) rows.getItem(i)).getId() == id) {
				// The click passes no view, only position and id; idling runs what the item
				// handler posted.
				main.serverList.performItemClick(null, i, id);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Reached only when no adapter row carries that id.
		fail("no row with id " + id);
	}

	private static PasswordDialog passwordDialog() {
		// Polled rather than checked once, since the dialog appears after work the connect does
		// off the main looper.
		TestSupport.idleUntil("the password dialog", () -> ShadowDialog.getLatestDialog() instanceof PasswordDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (PasswordDialog) ShadowDialog.getLatestDialog();
	}

	private static void enterPassword(PasswordDialog dialog, String password, boolean save) {
		((EditText) dialog.findViewById(R.id.pwd_edittext)).setText(password);
		((CheckBox) dialog.findViewById(R.id.save_pwd_ckbox)).setChecked(save);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The DesktopActivity start for request 100 that the connect reached. */
	private static Intent sessionStarted(MainActivity main) {
		ShadowActivity shadow = shadowOf(main);
		// getNextStartedActivityForResult removes the start it returns, so each call waits for a
		// new one.
		TestSupport.idleUntil("the session screen", () -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(100, started.requestCode);
		assertEquals(DesktopActivity.class.getName(), started.intent.getComponent().getClassName());
		return started.intent;
	}

	private static void toastShown(MainActivity main, int message) {
		String text = main.getString(message);
		TestSupport.idleUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The connect thread sleeps through the reconnect delay before it connects. */
	private static void afterReconnectDelay() {
		// A real sleep, not looper time, because the wait happens on the connect thread.
		try {
			Thread.sleep(RECONNECT_DELAY_MS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static String lastTrackerLog() {
		// Only the IRISTracker tag is read; the last item is the newest record and must exist.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("IRISTracker");
		assertFalse(logs.isEmpty());
		return logs.get(logs.size() - 1).msg;
	}
}

/*
 * Starts the list screen under Robolectric against the streamers that `Engine` reports, then reads
 * the rows the server list draws. `start()` posts the connectivity broadcast, builds the activity
 * and waits for its `refreshing` flag to clear. Provider rows written by `save()` and the
 * auto-connect preferences written by `lastComputer()` go in before `start()`, so the new activity
 * meets them. Discovery finishes on its own schedule, so the row checks poll through
 * `TestSupport.idleUntil` instead of reading the list once. Each test then looks at rows, dialogs,
 * the started session screen and the `Engine` session.
 */
package com.galsario.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.dialog.ConnectionProgressDialog;
import com.galsario.remote.dialog.PasswordDialog;
import com.galsario.remote.player.DesktopActivity;
import com.galsario.remote.provider.ServerColumns;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;
import com.galsario.standin.Engine;
import com.galsario.standin.Streamer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Finding computers on the list screen: discovery at the start and from the refresh menu item, the
 * saved computers' status refresh, and auto-connect to the last computer, with the engine stand-in's
 * streamers as the network.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	/**
	 * The application from `TestSupport.freshHost()`; preferences, the sticky broadcast and
	 * provider inserts all go through it.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = TestSupport.freshHost();
		// Every test starts from empty preferences except `SHOW_MAC_HELP`, stored as false;
		// `lastComputer` adds the auto-connect keys where a test needs them.
		Common.getSharedPreferences(app).edit().clear().putBoolean("SHOW_MAC_HELP", false).commit();
	}

	@Test
	public void foundComputersShowWithTheirIpsAfterTheStartAndAfterTheRefreshMenuItem() {
		MainActivity main = start();
		String found = main.getString(R.string.discover);
		// `rows()` sorts its result and `showsRows` compares for equality, so these arguments are
		// listed alphabetically and no fourth row may appear.
		showsRows(main, "Lab Mac | 127.0.0.2 | " + found, "Office PC | 127.0.0.1 | " + found,
				"Studio Mac | 127.0.0.1 | " + found);

		// other computers on the network now: the refresh finds them, and only them
		Engine.setStreamers(new Streamer("Den PC", "127.0.0.3", 6790), new Streamer("Attic Mac", "localhost", 6791));
		// Attic Mac is announced as "localhost", and the check below expects its row to read
		// 127.0.0.1.
		refresh(main);
		showsRows(main, "Attic Mac | 127.0.0.1 | " + found, "Den PC | 127.0.0.3 | " + found);
	}

	@Test
	public void refreshTurnsASavedComputerOnlineWhenItAnswersAndOfflineWhenItIsGone() {
		// With no arguments no computer answers, so both saved rows start in the could-not-reach
		// state.
		Engine.setStreamers();
		save("Desk", "127.0.0.1", 6783, 0, null, "");
		save("Old box", "127.0.0.9", 6783, 0, null, "");
		MainActivity main = start();
		String unreached = main.getString(R.string.could_not_reach);
		// Rows are matched as "name | address | status"; `showsRow` only needs this row to be
		// among them.
		showsRow(main, "Desk", "127.0.0.1 | " + unreached);
		showsRow(main, "Old box", "127.0.0.9 | " + unreached);

		Engine.setStreamers(new Streamer("Studio Mac", "127.0.0.1", 6783));
		refresh(main);
		// A saved computer that answers shows no status text (an empty or hidden status reads as
		// ""), and it keeps its saved name Desk, not the streamer's name. `contains` leaves open
		// whether a separate row for the streamer also appears.
		showsRow(main, "Desk", "127.0.0.1 | ");
		showsRow(main, "Old box", "127.0.0.9 | " + unreached);

		Engine.setStreamers();
		refresh(main);
		// Once the network is empty again, the next refresh turns the online row back to
		// unreached.
		showsRow(main, "Desk", "127.0.0.1 | " + unreached);
	}

	@Test
	public void autoConnectConnectsToTheLastComputerOnceItIsFound() {
		// The streamer's uid and password are read here so the saved row and the auto-connect
		// preference point at it.
		Streamer studio = Engine.streamer("Studio Mac");
		// saved as the password dialog saves a found computer: with its uid and password, save type 1
		save("Studio Mac", "127.0.0.1", 6783, 1, studio.uid, studio.password);
		// Sets `AUTOCONNECT` and the uid before `start()`, so the new list screen sees an
		// auto-connect target.
		lastComputer(studio.uid);
		MainActivity main = start();

		// Polls until the list screen has asked to start an activity for a result; the next line
		// takes that request off the queue.
		TestSupport.idleUntil("the session screen", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The session screen is started with request code 100.
		assertEquals(100, started.requestCode);
		assertEquals(DesktopActivity.class.getName(), started.intent.getComponent().getClassName());
		// The `Engine` session went to the streamer named Studio Mac.
		assertEquals("Studio Mac", Engine.sessionStreamer().name);
		// The first dialog shown during the start is a `ConnectionProgressDialog`.
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ConnectionProgressDialog);
		// No `AlertDialog` of any kind was shown, so there was no failure alert either.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void autoConnectAsksForThePasswordOfAFoundUnsavedLastComputer() {
		// found on the network at each start, never saved: its first report adds the row, the start's
		// second probe reports it online
		lastComputer(Engine.streamer("Studio Mac").uid);
		// No provider row is saved here; the default streamers include Studio Mac.
		MainActivity main = start();

		// Polls until the newest dialog is a `PasswordDialog` and is showing.
		TestSupport.idleUntil("the password prompt", () -> ShadowDialog.getLatestDialog() instanceof PasswordDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		// The first dialog shown during the start has closed by the time the password prompt is
		// up.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		// None of the dialogs shown was an alert with the auto-connect-failed message.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AlertDialog
				&& main.getString(R.string.auto_connect_failed_message).equals(shadowOf((AlertDialog) d).getMessage())));
	}

	@Test
	public void autoConnectFailsWhenTheRefreshEndsWithoutTheLastComputer() {
		// The streamer is looked up before the network is narrowed, so its uid and password can
		// still be saved.
		Streamer studio = Engine.streamer("Studio Mac");
		// Only Office PC answers, so the refresh ends without finding the saved last computer.
		Engine.setStreamers(Engine.streamer("Office PC"));
		save("Studio Mac", "127.0.0.1", 6783, 1, studio.uid, studio.password);
		lastComputer(studio.uid);
		MainActivity main = start();

		// Polls until some alert dialog exists and is showing; the next lines check it carries the
		// failure message.
		TestSupport.idleUntil("the auto-connect-failed dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.auto_connect_failed_message), shadowOf(failed).getMessage().toString());
		// Index 0 is the first dialog shown. It is the progress dialog carrying the auto-connect
		// message, and it is closed.
		ConnectionProgressDialog waiting = (ConnectionProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertFalse(waiting.isShowing());
		assertEquals(main.getString(R.string.auto_connect_message), text(waiting.findViewById(R.id.message)));
		// No session screen was requested and `Engine` has no running session.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertFalse(Engine.sessionRunning());
	}

	// ------------------------------------------------------------------ helpers

	/** A new start as the launcher makes it: the network's sticky broadcast is there first. */
	private MainActivity start() {
		// A sticky broadcast is delivered to a matching receiver as soon as it registers, so any
		// receiver the activity registers during setup gets this intent at once.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// `setup()` drives the activity through create, start and resume.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits out the start's discovery, so each test begins from a settled list.
		refreshEnds(main);
		return main;
	}

	private static void refresh(MainActivity main) {
		// The menu click starts a discovery; `refreshEnds` waits for it to finish.
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		refreshEnds(main);
	}

	/** The refresh menu item shows its progress view while discovery runs. */
	private static void refreshEnds(MainActivity main) {
		// Polls the activity's `refreshing` field until it reads false.
		TestSupport.idleUntil("the refresh to end", () -> !main.refreshing);
	}

	/**
	 * Writes a server row straight into the provider. Plain saved rows use save type 0, a null uid
	 * and an empty password; the auto-connect tests pass the streamer's uid and password with type
	 * 1.
	 */
	private void save(String name, String address, int port, int saveType, String uid, String password) {
		ServerBean bean = new ServerBean();
		bean.setMacName(name);
		bean.setMacAddr(address);
		bean.setMacPort(port);
		bean.setMacSaveType(saveType);
		bean.setMacUid(uid);
		bean.setMacPwd(password);
		// The row is inserted through the content resolver with `getCV(false)`, before any list
		// screen exists.
		app.getContentResolver().insert(ServerColumns.CONTENT_URI, bean.getCV(false));
	}

	/**
	 * Both keys are written in one commit: auto-connect switched on, plus the uid of the computer
	 * it should reach.
	 */
	private void lastComputer(String uid) {
		Common.getSharedPreferences(app).edit().putBoolean("AUTOCONNECT", true)
				.putString("SP_KEY_AUTO_CONNECT_UUID", uid).commit();
	}

	/**
	 * The expected rows must already be in sorted order, since `rows()` sorts before the equality
	 * check.
	 */
	private static void showsRows(MainActivity main, String... expected) {
		List<String> want = Arrays.asList(expected);
		TestSupport.idleUntil("rows " + want, () -> rows(main).equals(want));
	}

	private static void showsRow(MainActivity main, String name, String expected) {
		String want = name + " | " + expected;
		TestSupport.idleUntil(want, () -> rows(main).contains(want));
	}

	/** Each row as the list draws it, "name | address | status" (hidden texts empty), sorted. */
	private static List<String> rows(MainActivity main) {
		// Rows are built straight from the adapter with a null convert view, so no layout pass is
		// needed and every row counts, not just those that would fit on screen.
		ListAdapter adapter = main.serverList.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, main.serverList);
			rows.add(text(row.findViewById(R.id.item_title)) + " | " + text(row.findViewById(R.id.item_addr)) + " | "
					+ text(row.findViewById(R.id.item_text)));
		}
		// Sorting makes the comparison independent of the adapter's order.
		Collections.sort(rows);
		return rows;
	}

	private static String text(View view) {
		// A view that is `INVISIBLE` or `GONE` yields "", so a hidden status makes a row end in "
		// | ".
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
	}
}

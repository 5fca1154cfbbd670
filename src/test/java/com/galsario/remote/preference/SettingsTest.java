/*
 * Robolectric tests for the settings screen that the main list's menu opens. The first test
 * toggles the settings page, checks the stored preference keys, then connects to a saved server
 * and checks which options Engine records. The second test lists a "dvmtest" computer so the
 * experimental page shows its send-log button, then checks the chooser mail, that the attachment
 * is deleted on resume, and the alert shown when storage is missing.
 */
package com.galsario.remote.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.galsario.remote.MainActivity;
import com.galsario.remote.TestSupport;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.provider.ServerColumns;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;
import com.galsario.standin.Engine;
import com.galsario.standin.Streamer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Settings from the list's menu: the settings page writes the keys the next start and connect read,
 * and the experimental page mails a log when a "dvmtest" computer is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Application app;

	@Before
	public void setUp() {
		app = TestSupport.freshHost();
		// Preferences and server rows are cleared so each test starts with default keys (HINTCHECK
		// true, as the assert below expects) and an empty list, so tapping position 0 later
		// reaches only the row this test inserts.
		Common.getSharedPreferences(app).edit().clear().commit();
		app.getContentResolver().delete(ServerColumns.CONTENT_URI, null, null);
	}

	/** The list's menu "Settings": the intent MainActivity starts, with its "bHasDvmtest" extra. */
	private Intent settingsFromMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		// The intent is only recorded here, not run, so open() builds RemotePreference from it
		// with whatever extras MainActivity put in.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RemotePreference.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The settings screen with one of its headers tapped (0 settings, 1 experimental features). */
	private ActivityController<RemotePreference> open(Intent intent, int header) {
		ActivityController<RemotePreference> screen = Robolectric.buildActivity(RemotePreference.class, intent).setup();
		shadowOf(screen.get().getListView()).performItemClick(header);
		// Commits the fragment the header tap adds, so getFragments() holds it and its view exists
		// before the test reads them.
		screen.get().getFragmentManager().executePendingTransactions();
		return screen;
	}

	@Test
	public void settingsPageWritesTheKeysTheAppReads() {
		Intent intent = settingsFromMenu();
		assertFalse(intent.getBooleanExtra("bHasDvmtest", true));

		RemotePreference prefs = open(intent, 0).get();
		Fragment page = prefs.getFragmentManager().getFragments().get(0);
		assertTrue(page instanceof RemotePreference$SettingsFragment);
		ListView list = (ListView) page.getView().findViewById(android.R.id.list);
		SharedPreferences sp = Common.getSharedPreferences(app);
		assertTrue(sp.getBoolean("HINTCHECK", false));

		// Taps rows 1 to 5 once each; the asserts below expect these taps to turn HINTCHECK from
		// true to false and the four other keys from false to true.
		for (int position = 1; position <= 5; position++)
			shadowOf(list).performItemClick(position);
		assertFalse(sp.getBoolean("HINTCHECK", true));
		for (String key : new String[] { "AUTOCONNECT", "AUTOLOCK", "SP_KEY_COMPATIBLE_MODE",
				"SP_KEY_NETWORK_DEGRADATION" })
			assertTrue(key, sp.getBoolean(key, false));

		// The next start and connect read them: network degradation (option 12) goes out as 1, and
		// compatible mode sends colour, quality and scaling (options 13, 0, 8) as 0.
		ServerBean studio = new ServerBean();
		studio.setMacName("Studio Mac");
		studio.setMacAddr("127.0.0.1");
		studio.setMacPort(6783);
		studio.setMacPwd("studio-pw");
		studio.setMacSaveType(0);
		app.getContentResolver().insert(ServerColumns.CONTENT_URI, studio.getCV(false));
		// Drops calls recorded earlier, so options() holds only the ones this connect makes.
		Engine.clearEvents();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs pending main-thread work so the list shows the inserted row before position 0 is
		// tapped.
		ShadowLooper.idleMainLooper();
		shadowOf((ListView) main.findViewById(R.id.list_view)).performItemClick(0);
		// Polls until option 8 set to 0 appears, then checks the other three expected pairs in one
		// assert.
		TestSupport.idleUntil("the options of the connect", () -> options().contains("8=0"));
		assertTrue(options().toString(), options().containsAll(List.of("12=1", "13=0", "0=0")));
	}

	/**
	 * Turns each recorded nativeSetOption call into "option=value" from its first two int
	 * arguments; a call passing 12 and 1 gives "12=1".
	 */
	private static List<String> options() {
		return Engine.events("nativeSetOption").stream().map(e -> e.intArg(0) + "=" + e.intArg(1))
				.collect(Collectors.toList());
	}

	@Test
	public void experimentalPageMailsALogForADvmtestComputer() throws Exception {
		// Without a "dvmtest" computer the button stays hidden.
		RemotePreference plain = open(settingsFromMenu(), 1).get();
		assertEquals(View.GONE, plain.findViewById(R.id.send_log_btn).getVisibility());

		// Replaces Engine's streamers, so the refresh's probe finds exactly one computer, named
		// "dvmtest-pc".
		Engine.setStreamers(new Streamer("dvmtest-pc", "127.0.0.1", 6790));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		// hasDvmTest becomes true once the refresh has listed that computer; only then does the
		// settings menu put bHasDvmtest true in its intent.
		TestSupport.idleUntil("the dvmtest computer listed", main::hasDvmTest);
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("bHasDvmtest", false));

		ActivityController<RemotePreference> page = open(intent, 1);
		RemotePreference prefs = page.get();
		View button = prefs.findViewById(R.id.send_log_btn);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();

		// A one-element array lets the polling lambda keep the intent it receives.
		Intent[] chooser = new Intent[1];
		TestSupport.idleUntil("the log mail", () -> (chooser[0] = shadowOf(prefs).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("logs@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[strc-ioslog]"));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("[Software Version]:1.0"));
		// The attachment's file path comes from the EXTRA_STREAM uri and is read back to check the
		// log contents.
		File log = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(log.getName().endsWith(".log"));
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("--------- beginning of main"));
		assertTrue(text, text.contains("I/ActivityManager"));

		// Back on the page after mailing, the attachment is deleted.
		page.pause().resume();
		assertFalse(log.exists());

		// With no external storage the log is not written: an alert says so and no mail goes out.
		ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("storage").resolve("removed"));
		button.performClick();
		String failed = app.getString(R.string.send_log_failed);
		// getMessage returns a CharSequence, so String.valueOf turns it into text for the equals
		// check.
		TestSupport.idleUntil("the failure alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& failed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The failed send starts no activity, so no chooser follows the alert.
		assertNull(shadowOf(prefs).getNextStartedActivity());
	}
}

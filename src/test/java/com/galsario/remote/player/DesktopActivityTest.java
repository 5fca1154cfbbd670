/*
 * Drives the session screen the way a user reaches it: openSession saves a computer through the
 * provider, taps it in MainActivity's list, waits for the list to start an activity for result,
 * and builds DesktopActivity from that intent. Each test then checks one part of a session's life:
 * the welcome hint, the screen lock, the first picture, the stats line, audio across Home and
 * return, the texture renderer, rotation, and the two ways a session ends. The list and session
 * controllers are kept in fields so tearDown can take both down and reset the engine, which keeps
 * sessions and recorded calls from one test out of the next.
 */
package com.galsario.remote.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.galsario.remote.JNILib;
import com.galsario.remote.MainActivity;
import com.galsario.remote.TestSupport;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.dialog.WelcomeHintDialog;
import com.galsario.remote.provider.ServerColumns;
import com.galsario.remote.security.Digests;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;
import com.galsario.standin.Engine;
import com.galsario.standin.Streamer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DesktopActivityTest {

	/**
	 * Set only by openSession; it stays null in the texture test, and tearDown skips it then.
	 */
	private ActivityController<MainActivity> list;
	/**
	 * Set by openSession, and by the texture test, which builds the session screen without the
	 * list.
	 */
	private ActivityController<DesktopActivity> session;

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void connectOpensTheSessionWithPictureAndHintAndQuitReturnsToTheList() {
		DesktopActivity desktop = openSession("Studio Mac", true, false);

		assertTrue(ShadowDialog.getLatestDialog() instanceof WelcomeHintDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(keepsScreenOn(desktop));
		assertEquals(List.of(1), orientationCommands());

		// Waits for at least two frames, then idles once more so whatever the last frame posted to
		// the main looper has run before the decor is drawn.
		TestSupport.idleUntil("frames", () -> Engine.videoFrames() > 1);
		ShadowLooper.idleMainLooper();
		View decor = desktop.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		assertEquals(Engine.FRAME_COLOR, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));

		// The hint's button closes it. Back then brings up the quit dialog, and its positive
		// button finishes with result 203, unlike the RESULT_OK of an end that comes from the
		// streamer's side.
		ShadowDialog.getLatestDialog().findViewById(R.id.hw_button).performClick();
		desktop.onBackPressed();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(desktop.isFinishing());
		assertEquals(203, shadowOf(desktop).getResultCode());
	}

	@Test
	public void hintOffShowsNoWelcomeHintAndAutoLockLetsTheScreenLock() {
		DesktopActivity desktop = openSession("Studio Mac", false, true);

		// With HINTCHECK false the latest dialog must not be a WelcomeHintDialog; another dialog,
		// or none at all, passes.
		assertFalse(ShadowDialog.getLatestDialog() instanceof WelcomeHintDialog);
		assertFalse(keepsScreenOn(desktop));
	}

	@Test
	public void dvmtestComputerShowsAStatsLineThatUpdates() {
		// Only the saved name differs here; the row still carries the same streamer's address,
		// port and password.
		DesktopActivity desktop = openSession("DVMtest studio", true, false);

		TestSupport.idleUntil("the stats line", () -> desktop.statsView.getText().length() > 0);
		String first = desktop.statsView.getText().toString();
		// Only the prefix is compared. The first line must read one second and the next line two
		// seconds.
		assertTrue(first, first.startsWith("Time[0:01] "));
		TestSupport.idleUntil("a second stats line", () -> !first.equals(desktop.statsView.getText().toString()));
		assertTrue(desktop.statsView.getText().toString().startsWith("Time[0:02] "));
	}

	@Test
	public void streamerSideEndFinishesTheSessionScreenWithTheErrorResult() {
		DesktopActivity desktop = openSession("Studio Mac", true, false);

		// The end comes from the engine, not from the UI, so the activity has to notice it on its
		// own, and the test polls isFinishing until it does.
		Engine.endSession(Engine.STATUS_LOST);
		TestSupport.idleUntil("the session screen to finish", desktop::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(desktop).getResultCode());
	}

	@Test
	public void homeAndReturnPauseTheSessionAudioAndTheSamePlayerGoesOnUntilTheSessionEnds() throws Exception {
		openSession("Studio Mac", false, false);
		TestSupport.idleUntil("audio frames", () -> Engine.audioFrames() > 0);
		// The player is found by its thread name among all live threads, so the same Thread object
		// can be checked after Home and return; get() fails the test if no such thread runs.
		Thread player = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("AudioPlayer")).findFirst().get();

		// Home is pause then stop. The frame count taken here is the baseline that the return must
		// pass.
		session.pause().stop();
		int paused = Engine.audioFrames();
		session.start().resume();
		TestSupport.idleUntil("audio frames after the return", () -> Engine.audioFrames() > paused);
		// The player found before Home is still alive after the return.
		assertTrue(player.isAlive());

		Engine.endSession(Engine.STATUS_LOST);
		// Only the session's end stops the player; join waits up to 5 s for it to exit.
		player.join(5000);
		assertFalse(player.isAlive());
	}

	@Test
	public void textureRendererDrawsAgainAfterHomeAndReturn() throws Exception {
		// Connects straight through JNILib, with renderType set to 3 on the streamer first, so the
		// session screen built from the resulting server info has a DesktopTextureView as its
		// renderer.
		Application app = TestSupport.freshHost();
		Common.getSharedPreferences(app).edit().clear().putBoolean("HINTCHECK", false).commit();
		Streamer studio = Engine.streamer("Studio Mac");
		studio.renderType = 3;
		ServerBean server = new ServerBean();
		server.setMacIP(studio.address);
		server.setMacPort(studio.port);
		// The password is sent as the SHA-1 of its bytes, and the test requires a result of 0.
		assertEquals(0, JNILib.nativeConnectToServer(server, Digests.sha1(studio.password.getBytes()), false));
		JNILib.nativeSessionStart();
		ServerInfoBean info = new ServerInfoBean();
		JNILib.nativeGetServerInfo(info);
		session = Robolectric.buildActivity(DesktopActivity.class, new Intent(app, DesktopActivity.class)
				.putExtra(ServerInfoBean.class.getCanonicalName(), info).putExtra("server_name", studio.name)).setup();
		DesktopTextureView texture = (DesktopTextureView) session.get().renderer;

		// the GL thread's first frame; after Home and back its context is kept, and it draws on
		texture.onSurfaceCreated(null, null);
		assertTrue(texture.onDrawFrame());
		session.pause().resume();
		assertTrue(texture.onDrawFrame());
	}

	@Test
	public void stayingInTheQuitDialogKeepsTheSessionWhichFollowsRotation() {
		DesktopActivity desktop = openSession("Studio Mac", false, false);

		desktop.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only closes the dialog: the activity stays open and the engine's
		// session keeps running.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(quit.isShowing());
		assertFalse(desktop.isFinishing());
		assertTrue(Engine.sessionRunning());

		// Switching the qualifier to landscape and applying the change must send a second
		// orientation command, 3 after the 1 sent at start, while the activity stays open.
		RuntimeEnvironment.setQualifiers("+land");
		session.configurationChange();
		assertEquals(List.of(1, 3), orientationCommands());
		assertFalse(desktop.isFinishing());
	}

	@After
	public void tearDown() {
		// Each controller goes through pause, stop and destroy, the session before the list.
		if (session != null)
			session.pause().stop().destroy();
		if (list != null)
			list.pause().stop().destroy();
		// Resets the engine's sessions and recorded calls so the next test starts from nothing.
		Engine.reset();
	}

	/**
	 * A saved computer for the streamer "Studio Mac" with its password, picked from the list as a
	 * user does; the session screen is built from the intent the list starts.
	 */
	private DesktopActivity openSession(String computerName, boolean hintCheck, boolean autoLock) {
		// Every preference is cleared before HINTCHECK and AUTOLOCK are set, so no other saved
		// option is left over.
		Application app = TestSupport.freshHost();
		Common.getSharedPreferences(app).edit().clear().putBoolean("HINTCHECK", hintCheck)
				.putBoolean("AUTOLOCK", autoLock).commit();
		Streamer studio = Engine.streamer("Studio Mac");
		ServerBean saved = new ServerBean();
		saved.setMacName(computerName);
		saved.setMacAddr(studio.address);
		saved.setMacPort(studio.port);
		saved.setMacPwd(studio.password);
		// The provider insert is what makes the computer show up as a row in the list.
		app.getContentResolver().insert(ServerColumns.CONTENT_URI, saved.getCV(false));

		list = Robolectric.buildActivity(MainActivity.class).setup();
		ListView rows = (ListView) list.get().findViewById(R.id.list_view);
		// Skips rows whose item id is negative and stops at the first id of zero or more, which is
		// taken as the saved computer; if there is none, getItem runs past the end and throws.
		int row = 0;
		while (((ServerBean) rows.getAdapter().getItem(row)).getId() < 0)
			row++;
		// The click starts the connect on the app's own threads, so the test waits until the list
		// has started an activity for result.
		rows.performItemClick(null, row, row);
		TestSupport.idleUntil("the session screen to start",
				() -> shadowOf(list.get()).peekNextStartedActivityForResult() != null);
		Intent started = shadowOf(list.get()).getNextStartedActivityForResult().intent;
		// visible() attaches the window so the views get laid out and drawn; the idle then runs
		// what setup posted, before the renderer is checked.
		session = Robolectric.buildActivity(DesktopActivity.class, started).setup().visible();
		ShadowLooper.idleMainLooper();
		// The path through the list must give a GlRenderer; the texture renderer comes only with
		// the streamer's renderType set.
		assertTrue(session.get().renderer instanceof GlRenderer);
		return session.get();
	}

	private static boolean keepsScreenOn(Activity activity) {
		// Tests just the keep-screen-on bit of the window flags; all other bits are ignored.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	/** Clicks a button of the latest alert dialog; its listener runs through the main looper. */
	private static void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The orientation (wparam) of each orientation command (plugin 7, message 0) sent so far. */
	private static List<Integer> orientationCommands() {
		List<Integer> sent = new ArrayList<Integer>();
		// Engine.events keeps only the calls with that name. Arguments 0 and 1 pick out the
		// command, and the third argument is collected in send order.
		for (Engine.Event e : Engine.events("nativeSessionCmdSend")) {
			if (e.intArg(0) == 7 && e.intArg(1) == 0)
				sent.add(e.intArg(2));
		}
		return sent;
	}
}

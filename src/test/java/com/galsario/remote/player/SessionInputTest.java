/*
 * Exercises input on an open session screen and checks what reaches the engine by comparing its
 * recorded calls as strings. openSession connects through JNILib, builds DesktopActivity from the
 * server info and then clears the recording, so each assertion sees only the test's own input.
 * touch builds MotionEvents for one or more fingers, with times counted from the gesture's down,
 * and idle moves the main looper's clock so tap and double-tap timeouts can run out. panelButton
 * opens the control panel with a two-finger tap and clicks one of its buttons, while hotkey
 * presses a key on whichever bar the latest popup shows.
 */
package com.galsario.remote.player;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galsario.remote.JNILib;
import com.galsario.remote.TestSupport;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.dialog.SessionHintDialog;
import com.galsario.remote.dialog.WelcomeHintDialog;
import com.galsario.remote.scrollbar.WheelView;
import com.galsario.remote.softkeyboard.CommonHotkey.CommHotkey;
import com.galsario.remote.softkeyboard.ComboHotkey.ComHotkey;
import com.galsario.remote.softkeyboard.DirectionHotkey.DtHotkey;
import com.galsario.remote.softkeyboard.FunctionHotkey.FuncHotkey;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;
import com.galsario.standin.Engine;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Input on the session screen, as the stand-in engine records it: gestures, trackpad mode, the
 * control panel's wheel and the hotkey bars.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionInputTest {
	/**
	 * ACTION_POINTER_DOWN with 1 in the pointer-index bits, meaning the second finger goes down;
	 * with a shift of 8 this is 5 | 256 = 261.
	 */
	private static final int POINTER2_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	/**
	 * The second finger, index 1, lifting: 6 | 256 = 262.
	 */
	private static final int POINTER2_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	private DesktopActivity activity;
	private Application app;
	/**
	 * Shared by every event of one gesture; only an ACTION_DOWN sets it.
	 */
	private long downTime;

	/** A session with "Studio Mac" (a Mac, 1440x900), the welcome hint turned off. */
	private void openSession() throws Exception {
		app = TestSupport.freshHost();
		Common.getSharedPreferences(app).edit().clear().putBoolean("HINTCHECK", false).commit();
		ServerBean server = new ServerBean();
		server.setMacIP("127.0.0.1");
		server.setMacPort(6783);
		// Connects to the local address and port with the SHA-1 digest of the password; the result
		// must be 0 before the session starts.
		assertEquals(0, JNILib.nativeConnectToServer(server, MessageDigest.getInstance("SHA-1").digest("studio-pw".getBytes()), false));
		JNILib.nativeSessionStart();
		ServerInfoBean info = new ServerInfoBean();
		JNILib.nativeGetServerInfo(info);
		// The server info travels under its class's canonical name, together with the display name
		// and smooth_video.
		Intent intent = new Intent(app, DesktopActivity.class).putExtra(ServerInfoBean.class.getCanonicalName(), info)
				.putExtra("server_name", "Studio Mac").putExtra("smooth_video", true);
		activity = Robolectric.buildActivity(DesktopActivity.class, intent).setup().visible().get();
		ShadowLooper.idleMainLooper();
		// Clears the calls made during setup, so every events() string starts with the test's own
		// input.
		Engine.clearEvents();
	}

	/** One touch event, at ms after the gesture's down, with x, y for each finger. */
	private void touch(View view, int at, int action, float... xy) {
		// Only a down starts a new gesture time. Later events keep it, so at is the offset from
		// that down.
		if (action == ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		// The number of coordinate pairs sets the finger count: (100, 200, 200, 200) gives two
		// fingers with ids 0 and 1.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The event time is downTime plus at, while the looper clock stays where it is until
		// idle() moves it.
		MotionEvent event = MotionEvent.obtain(downTime, downTime + at, action, count, properties, coords,
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void press(View view) {
		// A 60 ms touch at (5, 5) inside the view.
		touch(view, 0, ACTION_DOWN, 5, 5);
		touch(view, 60, ACTION_UP, 5, 5);
	}

	/** Presses the key with that id on the hotkey bar showing. */
	private void hotkey(int id) {
		// Finds the key through its enum ordinal, which serves as the view id inside the popup's
		// content.
		press(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id));
	}

	private void twoFingerTap() {
		View s = activity.surfaceView;
		touch(s, 0, ACTION_DOWN, 100, 200);
		// Both fingers stay still, 100 px apart, and lift within 60 ms; this is the gesture
		// panelButton uses to open the control panel.
		touch(s, 10, POINTER2_DOWN, 100, 200, 200, 200);
		touch(s, 50, POINTER2_UP, 100, 200, 200, 200);
		touch(s, 60, ACTION_UP, 100, 200);
		ShadowLooper.idleMainLooper();
	}

	/** Opens the control panel and clicks one of its buttons. */
	private void panelButton(int id) {
		twoFingerTap();
		View panel = activity.findViewById(R.id.controlpanel_layout);
		// The panel must show after the tap and be gone once one of its buttons is clicked.
		assertEquals(View.VISIBLE, panel.getVisibility());
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** The trackpad's mouse bar: the row that holds its left button. */
	private View mouseBar() {
		// The parent of the left-button view is the bar whose visibility follows trackpad mode.
		return (View) activity.findViewById(R.id.imageLButton).getParent();
	}

	/** Lets the clock run, e.g. past the double-tap timeout, so a pending single tap is confirmed. */
	private static void idle(int ms) {
		// Moves the main looper's clock forward by ms and runs whatever falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String events(String... names) {
		// The recorded calls print in name(args) form, so a list reads as "[a, b]" and no calls
		// read as "[]".
		return Engine.events(names).toString();
	}

	private static String keys(int... actionAndCode) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < actionAndCode.length; i += 2)
			list.add("nativeSendKeyboardEvent(" + actionAndCode[i] + ", " + actionAndCode[i + 1] + ")");
		return list.toString();
	}

	@Test
	public void gesturesClickScrollAndZoom() throws Exception {
		openSession();
		View s = activity.surfaceView;

		// a tap clicks where it lands, once a double tap is ruled out
		touch(s, 0, ACTION_DOWN, 120, 150);
		touch(s, 40, ACTION_UP, 120, 150);
		// Nothing is sent on the lift while the double-tap timeout is still pending.
		assertEquals("[]", events("nativeEventLoop"));
		idle(400);
		// After 400 ms the tap turns into a press (1) and a release (0) at the touch point.
		assertEquals("[nativeEventLoop(120, 150, 1), nativeEventLoop(120, 150, 0)]", events("nativeEventLoop"));

		// two fingers moving up together scroll by the first finger's travel
		Engine.clearEvents();
		touch(s, 0, ACTION_DOWN, 100, 300);
		touch(s, 10, POINTER2_DOWN, 100, 300, 200, 300);
		touch(s, 30, ACTION_MOVE, 101, 280, 201, 280);
		touch(s, 50, ACTION_MOVE, 102, 250, 202, 250);
		touch(s, 200, POINTER2_UP, 102, 250, 202, 250);
		touch(s, 210, ACTION_UP, 102, 250);
		idle(400);
		// The first finger goes 300 → 280 → 250, so the scrolls are 20 and then 30, with x 0. No
		// zoom is sent, because the fingers stay 100 px apart.
		assertEquals("[nativeEventLoop(0, 20, 11), nativeEventLoop(0, 30, 11)]", events("nativeEventLoop"));
		assertEquals("[]", events("_setZoom"));

		// fingers spreading apart zoom in
		touch(s, 0, ACTION_DOWN, 100, 200);
		touch(s, 10, POINTER2_DOWN, 100, 200, 200, 200);
		touch(s, 30, ACTION_MOVE, 90, 201, 210, 199);
		// The gap between the fingers grows from 100 px to 120 px and then to 180 px, while y
		// stays nearly the same.
		touch(s, 60, ACTION_MOVE, 60, 201, 240, 199);
		touch(s, 200, POINTER2_UP, 60, 201, 240, 199);
		touch(s, 210, ACTION_UP, 60, 201);
		idle(400);
		List<Engine.Event> zooms = Engine.events("_setZoom");
		// The last zoom's third argument must be above 2 * 320 / 1440, about 0.444. The scroll
		// calls from before are still the only nativeEventLoop calls, so the pinch added none.
		assertTrue(((Number) zooms.get(zooms.size() - 1).args.get(2)).floatValue() > 2 * 320f / 1440);
		assertEquals("[nativeEventLoop(0, 20, 11), nativeEventLoop(0, 30, 11)]", events("nativeEventLoop"));
	}

	@Test
	public void trackpadModeMovesTheCursorAndClicksAtIt() throws Exception {
		openSession();
		panelButton(R.id.controlpanel_switch);
		// Switching to trackpad mode sets option 6 to 1 on the engine.
		assertEquals("[nativeSetOption(6, 1)]", events("nativeSetOption"));
		assertEquals(View.VISIBLE, mouseBar().getVisibility());
		assertEquals(View.VISIBLE, activity.cursorView.getVisibility());
		Dialog hint = ShadowDialog.getLatestDialog();
		// The first switch shows the session hint, and the test dismisses it before touching.
		assertTrue(hint instanceof SessionHintDialog && hint.isShowing());
		hint.dismiss();

		RelativeLayout.LayoutParams cursor = (RelativeLayout.LayoutParams) activity.cursorView.getLayoutParams();
		// Reads the cursor spot as one past each margin, before and after, so the comparison
		// measures only the move.
		int x = cursor.leftMargin + 1, y = cursor.topMargin + 1;
		Engine.clearEvents();
		View s = activity.surfaceView;
		touch(s, 0, ACTION_DOWN, 150, 300);
		touch(s, 100, ACTION_MOVE, 170, 300);
		touch(s, 200, ACTION_MOVE, 190, 310);
		// In all, the finger moves 40 px right and 10 px down, and the cursor must move by the
		// same amounts.
		touch(s, 250, ACTION_UP, 190, 310);
		idle(400);
		cursor = (RelativeLayout.LayoutParams) activity.cursorView.getLayoutParams();
		assertEquals(x + 40, cursor.leftMargin + 1);
		assertEquals(y + 10, cursor.topMargin + 1);

		press(activity.findViewById(R.id.imageLButton));
		String at = (x + 40) + ", " + (y + 10) + ", 0)";
		// Two move reports of type 10 are expected, one at the start spot and one after the first
		// 20 px. The left button then sends 5 and 6 at the final spot, x + 40 and y + 10, and
		// nothing goes through nativeEventLoop in this mode.
		assertEquals("[nativeSendMouseEvent(10, " + x + ", " + y + ", 0), nativeSendMouseEvent(10, " + (x + 20) + ", " + y
				+ ", 0), nativeSendMouseEvent(5, " + at + ", nativeSendMouseEvent(6, " + at + "]", events("nativeSendMouseEvent"));
		assertEquals("[]", events("nativeEventLoop"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scrollButtonShowsTheWheelThatScrollsTheRemote() throws Exception {
		openSession();
		panelButton(R.id.controlpanel_scroll);
		// Finds the wheel by its type among the surface view's descendants.
		WheelView wheel = findWheel(activity.surfaceView);
		assertTrue(wheel.isShown());

		touch(wheel, 0, ACTION_DOWN, 20, 40);
		// Dragging from 40 to 70 covers 30 px; the scroll goes out as one type-11 mouse event with
		// 30 << 16 = 1966080 in its last argument.
		touch(wheel, 50, ACTION_MOVE, 20, 70);
		// lifted after holding still, so the wheel does not fling on
		touch(wheel, 300, ACTION_MOVE, 20, 70);
		touch(wheel, 310, ACTION_UP, 20, 70);
		assertEquals("[nativeSendMouseEvent(11, 0, 0, " + (30 << 16) + ")]", events("nativeSendMouseEvent"));

		// Pressing the same panel button a second time hides the wheel.
		panelButton(R.id.controlpanel_scroll);
		assertFalse(wheel.isShown());
	}

	@Test
	public void keyboardButtonOpensTheHotkeyBars() throws Exception {
		openSession();
		panelButton(R.id.controlpanel_keyboard);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());

		// Ctrl latches, and "c" typed on the soft keyboard goes to the remote under it
		hotkey(CommHotkey.CTRL.ordinal());
		activity.surfaceView.onCreateInputConnection(new EditorInfo()).commitText("c", 1);
		// Ctrl goes down (1, 113), then the typed key goes down and up (31). Ctrl stays latched,
		// since no release of it is sent here.
		assertEquals(keys(1, 113, 1, 31, 2, 31), events("nativeSendKeyboardEvent"));

		// F1 from the function bar also lets go of Ctrl
		Engine.clearEvents();
		hotkey(CommHotkey.F1_12.ordinal());
		hotkey(FuncHotkey.F1.ordinal());
		// Opening the function bar sends nothing. F1 goes down, the latched Ctrl is released, and
		// then F1 goes up.
		assertEquals(keys(1, 131, 2, 113, 2, 131), events("nativeSendKeyboardEvent"));

		// an arrow, from the common bar through the direction bar
		Engine.clearEvents();
		// BACK on the function bar returns to the common bar, and DIRECTION there opens the arrow
		// keys.
		hotkey(FuncHotkey.BACK.ordinal());
		hotkey(CommHotkey.DIRECTION.ordinal());
		hotkey(DtHotkey.LEFT.ordinal());
		assertEquals(keys(1, 21, 2, 21), events("nativeSendKeyboardEvent"));

		// Ctrl+Alt+Del from the combination bar
		Engine.clearEvents();
		hotkey(DtHotkey.BACK.ordinal());
		hotkey(CommHotkey.MORE.ordinal());
		hotkey(ComHotkey.CTRL_ALT_DEL.ordinal());
		// The combination key sends a single call rather than a down and up pair, and the popup
		// stays open.
		assertEquals(keys(66, 1), events("nativeSendKeyboardEvent"));
		assertTrue(popup.isShowing());

		// a touch on Ctrl+C that the system cancels lets go of both keys
		Engine.clearEvents();
		View ctrlC = popup.getContentView().findViewById(ComHotkey.CTRL_C.ordinal());
		touch(ctrlC, 0, ACTION_DOWN, 5, 5);
		touch(ctrlC, 60, MotionEvent.ACTION_CANCEL, 5, 5);
		// A cancel counts as a lift: both keys that went down are released, in the order they were
		// pressed.
		assertEquals(keys(1, 113, 1, 31, 2, 113, 2, 31), events("nativeSendKeyboardEvent"));
	}

	@Test
	public void closingTheHotkeyBarLetsGoOfLatchedKeysAndBackClosesThePanelThenAsksToQuit() throws Exception {
		openSession();
		panelButton(R.id.controlpanel_keyboard);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// Shift is latched, and pressing the keyboard button again closes the bar and releases
		// Shift.
		hotkey(CommHotkey.SHIFT.ordinal());
		panelButton(R.id.controlpanel_keyboard);
		assertFalse(popup.isShowing());
		assertEquals(keys(1, 59, 2, 59), events("nativeSendKeyboardEvent"));

		panelButton(R.id.controlpanel_keyboard);
		hotkey(CommHotkey.ALT.ordinal());
		twoFingerTap();
		View panel = activity.findViewById(R.id.controlpanel_layout);
		// With Alt latched and the panel open, the first Back closes the hotkey bar and releases
		// Alt but leaves the panel showing.
		activity.onBackPressed();
		assertFalse(popup.isShowing());
		assertEquals(keys(1, 59, 2, 59, 1, 57, 2, 57), events("nativeSendKeyboardEvent"));
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Each Back undoes one layer: first the hotkey bar, then the panel, and only after that
		// the quit alert. No alert may show before that point.
		activity.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void gestureDragsAndDoubleTaps() throws Exception {
		openSession();
		View s = activity.surfaceView;
		// a drag presses where it starts, moves, and releases where it ends
		touch(s, 0, ACTION_DOWN, 150, 300);
		// Moving 40 px within 50 ms starts a drag. The move after the hold is sent as a move (2),
		// and the release (0) comes at the lift point.
		touch(s, 50, ACTION_MOVE, 150, 340);
		touch(s, 300, ACTION_MOVE, 160, 340);
		touch(s, 310, ACTION_UP, 160, 340);
		idle(400);
		assertEquals("[nativeEventLoop(150, 300, 1), nativeEventLoop(150, 340, 2), nativeEventLoop(160, 340, 2), "
				+ "nativeEventLoop(160, 340, 0)]", events("nativeEventLoop"));

		// a second finger joining a drag lets go of the button
		Engine.clearEvents();
		touch(s, 0, ACTION_DOWN, 150, 300);
		touch(s, 50, ACTION_MOVE, 150, 340);
		// A second finger joins in the middle of the drag; the button is released (0) at the
		// drag's current spot, and the two-finger part sends nothing.
		touch(s, 300, POINTER2_DOWN, 150, 340, 250, 340);
		touch(s, 350, POINTER2_UP, 150, 340, 250, 340);
		touch(s, 360, ACTION_UP, 150, 340);
		idle(400);
		assertEquals("[nativeEventLoop(150, 300, 1), nativeEventLoop(150, 340, 2), nativeEventLoop(150, 340, 0)]",
				events("nativeEventLoop"));

		// one from the top edge drags nothing
		Engine.clearEvents();
		// A down at y = 2 is on the top edge, and the 58 px drag from there must send no calls.
		touch(s, 0, ACTION_DOWN, 150, 2);
		touch(s, 50, ACTION_MOVE, 150, 60);
		touch(s, 310, ACTION_UP, 150, 60);
		idle(400);
		assertEquals("[]", events("nativeEventLoop"));

		// a double tap on a Mac clicks three times
		touch(s, 0, ACTION_DOWN, 120, 150);
		touch(s, 40, ACTION_UP, 120, 150);
		// The second tap comes 100 ms after the first, inside the double-tap window.
		idle(100);
		touch(s, 0, ACTION_DOWN, 120, 150);
		touch(s, 40, ACTION_UP, 120, 150);
		idle(400);
		String click = "nativeEventLoop(120, 150, 1), nativeEventLoop(120, 150, 0)";
		assertEquals("[" + click + ", " + click + ", " + click + "]", events("nativeEventLoop"));
	}

	@Test
	public void panelSwitchesBackToGestureModeAndOpensTheHints() throws Exception {
		openSession();
		panelButton(R.id.controlpanel_switch);
		ShadowDialog.getLatestDialog().dismiss();
		panelButton(R.id.controlpanel_switch);
		// The second switch sets option 6 back to 0 and hides both the mouse bar and the cursor.
		assertEquals("[nativeSetOption(6, 1), nativeSetOption(6, 0)]", events("nativeSetOption"));
		assertEquals(View.GONE, mouseBar().getVisibility());
		assertEquals(View.GONE, activity.cursorView.getVisibility());

		touch(activity.surfaceView, 0, ACTION_DOWN, 120, 150);
		touch(activity.surfaceView, 40, ACTION_UP, 120, 150);
		idle(400);
		assertEquals("[nativeEventLoop(120, 150, 1), nativeEventLoop(120, 150, 0)]", events("nativeEventLoop"));
		// Back in gesture mode, a tap clicks through nativeEventLoop and sends no mouse event.
		assertEquals("[]", events("nativeSendMouseEvent"));

		// The hints button brings up the welcome hint again.
		panelButton(R.id.controlpanel_hints);
		Dialog hints = ShadowDialog.getLatestDialog();
		assertTrue(hints instanceof WelcomeHintDialog && hints.isShowing());
	}

	@Test
	public void delWithCtrlAndAltLatchedSendsCtrlAltDel() throws Exception {
		openSession();
		panelButton(R.id.controlpanel_keyboard);
		hotkey(CommHotkey.DEL.ordinal());
		// Del on its own sends its down and up (112).
		assertEquals(keys(1, 112, 2, 112), events("nativeSendKeyboardEvent"));
		Engine.clearEvents();
		hotkey(CommHotkey.CTRL.ordinal());
		hotkey(CommHotkey.ALT.ordinal());
		hotkey(CommHotkey.DEL.ordinal());
		// Ctrl and Alt go down, then the single combined call is sent, then both keys are
		// released.
		String expected = keys(1, 113, 1, 57, 66, 1, 2, 113, 2, 57);
		// The closing ']' is cut off, so the recording may hold more calls after these five.
		assertTrue(events("nativeSendKeyboardEvent").startsWith(expected.substring(0, expected.length() - 1)));
	}

	@Test
	public void hardwareKeysGoToTheRemote() throws Exception {
		openSession();
		for (int code : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_VOLUME_UP}) {
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
				activity.dispatchKeyEvent(new KeyEvent(0, 0, action, code, 0, 0, 1, 0, 0, InputDevice.SOURCE_KEYBOARD));
		}
		ShadowLooper.idleMainLooper();
		// Back is the remote's Escape, and the session stays
		assertEquals(keys(1, 29, 2, 29, 1, 111, 2, 111), events("nativeSendKeyboardEvent"));
		// No quit alert appears, because Back goes to the remote instead of bringing up the
		// activity's quit prompt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static WheelView findWheel(View view) {
		// Searches the children depth first and returns the first WheelView found; the view itself
		// is checked after its children, and null comes back if there is none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WheelView found = findWheel(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return view instanceof WheelView ? (WheelView) view : null;
	}
}

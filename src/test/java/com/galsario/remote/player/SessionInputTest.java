package com.galsario.remote.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Input on the session screen, as the stand-in engine records it: gestures, trackpad mode, the
 * control panel's wheel and the hotkey bars.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionInputTest {
	private static final int POINTER2_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private static final int POINTER2_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	private DesktopActivity activity;
	private Application app;
	private long downTime;

	/** A session with "Studio Mac" (a Mac, 1440x900), the welcome hint turned off. */
	private void openSession() throws Exception {
		app = TestSupport.freshHost();
		Common.getSharedPreferences(app).edit().clear().putBoolean("HINTCHECK", false).commit();
		ServerBean server = new ServerBean();
		server.setMacIP("127.0.0.1");
		server.setMacPort(6783);
		byte[] pin = MessageDigest.getInstance("SHA-1").digest("studio-pw".getBytes());
		assertEquals(0, JNILib.nativeConnectToServer(server, pin, false));
		JNILib.nativeSessionStart();
		ServerInfoBean info = new ServerInfoBean();
		JNILib.nativeGetServerInfo(info);
		Intent intent = new Intent(app, DesktopActivity.class)
				.putExtra(ServerInfoBean.class.getCanonicalName(), info)
				.putExtra("server_name", "Studio Mac")
				.putExtra("smooth_video", true);
		activity = Robolectric.buildActivity(DesktopActivity.class, intent).setup().visible().get();
		ShadowLooper.idleMainLooper();
		Engine.clearEvents();
	}

	/** One touch event, at ms after the gesture's down, with x, y for each finger. */
	private void touch(View view, int at, int action, float... xy) {
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		MotionEvent event = MotionEvent.obtain(downTime, downTime + at, action, count, properties, coords,
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void press(View view) {
		touch(view, 0, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, 60, MotionEvent.ACTION_UP, 5, 5);
	}

	private void twoFingerTap() {
		View s = activity.surfaceView;
		touch(s, 0, MotionEvent.ACTION_DOWN, 100, 200);
		touch(s, 10, POINTER2_DOWN, 100, 200, 200, 200);
		touch(s, 50, POINTER2_UP, 100, 200, 200, 200);
		touch(s, 60, MotionEvent.ACTION_UP, 100, 200);
		ShadowLooper.idleMainLooper();
	}

	/** Opens the control panel and clicks one of its buttons. */
	private void panelButton(int id) {
		twoFingerTap();
		View panel = activity.findViewById(R.id.controlpanel_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** Past the double-tap timeout, so a pending single tap is confirmed. */
	private static void idle400() {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private static String events(String... names) {
		return Engine.events(names).toString();
	}

	private static String keys(int... actionAndCode) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < actionAndCode.length; i += 2)
			list.add("nativeSendKeyboardEvent(" + actionAndCode[i] + ", " + actionAndCode[i + 1] + ")");
		return list.toString();
	}

	private static float lastZoomScale() {
		List<Engine.Event> zooms = Engine.events("_setZoom");
		return ((Number) zooms.get(zooms.size() - 1).args.get(2)).floatValue();
	}

	@Test
	public void gesturesClickScrollAndZoom() throws Exception {
		openSession();
		View s = activity.surfaceView;
		float fitScale = 320f / 1440;

		// a tap clicks where it lands, once a double tap is ruled out
		touch(s, 0, MotionEvent.ACTION_DOWN, 120, 150);
		touch(s, 40, MotionEvent.ACTION_UP, 120, 150);
		assertEquals("[]", events("nativeEventLoop"));
		idle400();
		assertEquals("[nativeEventLoop(120, 150, 1), nativeEventLoop(120, 150, 0)]", events("nativeEventLoop"));

		// two fingers moving up together scroll by the first finger's travel
		Engine.clearEvents();
		touch(s, 0, MotionEvent.ACTION_DOWN, 100, 300);
		touch(s, 10, POINTER2_DOWN, 100, 300, 200, 300);
		touch(s, 30, MotionEvent.ACTION_MOVE, 101, 280, 201, 280);
		touch(s, 50, MotionEvent.ACTION_MOVE, 102, 250, 202, 250);
		touch(s, 200, POINTER2_UP, 102, 250, 202, 250);
		touch(s, 210, MotionEvent.ACTION_UP, 102, 250);
		idle400();
		assertEquals("[nativeEventLoop(0, 20, 11), nativeEventLoop(0, 30, 11)]", events("nativeEventLoop"));
		assertEquals("[]", events("_setZoom"));

		// fingers spreading apart zoom in
		touch(s, 0, MotionEvent.ACTION_DOWN, 100, 200);
		touch(s, 10, POINTER2_DOWN, 100, 200, 200, 200);
		touch(s, 30, MotionEvent.ACTION_MOVE, 90, 201, 210, 199);
		touch(s, 60, MotionEvent.ACTION_MOVE, 60, 201, 240, 199);
		touch(s, 200, POINTER2_UP, 60, 201, 240, 199);
		touch(s, 210, MotionEvent.ACTION_UP, 60, 201);
		idle400();
		assertTrue(lastZoomScale() > fitScale * 2);
		assertEquals("[nativeEventLoop(0, 20, 11), nativeEventLoop(0, 30, 11)]", events("nativeEventLoop"));
	}

	@Test
	public void trackpadModeMovesTheCursorAndClicksAtIt() throws Exception {
		openSession();
		panelButton(R.id.controlpanel_switch);
		assertEquals("[nativeSetOption(6, 1)]", events("nativeSetOption"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mouse_panel_bar).getVisibility());
		assertEquals(View.VISIBLE, activity.cursorView.getVisibility());
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint instanceof SessionHintDialog && hint.isShowing());
		hint.dismiss();

		RelativeLayout.LayoutParams cursor = (RelativeLayout.LayoutParams) activity.cursorView.getLayoutParams();
		int x = cursor.leftMargin + 1, y = cursor.topMargin + 1;
		Engine.clearEvents();
		View s = activity.surfaceView;
		touch(s, 0, MotionEvent.ACTION_DOWN, 150, 300);
		touch(s, 100, MotionEvent.ACTION_MOVE, 170, 300);
		touch(s, 200, MotionEvent.ACTION_MOVE, 190, 310);
		touch(s, 250, MotionEvent.ACTION_UP, 190, 310);
		idle400();
		cursor = (RelativeLayout.LayoutParams) activity.cursorView.getLayoutParams();
		assertEquals(x + 40, cursor.leftMargin + 1);
		assertEquals(y + 10, cursor.topMargin + 1);

		press(activity.findViewById(R.id.imageLButton));
		String at = (x + 40) + ", " + (y + 10) + ", 0)";
		assertEquals("[nativeSendMouseEvent(10, " + x + ", " + y + ", 0), nativeSendMouseEvent(10, " + (x + 20) + ", " + y
				+ ", 0), nativeSendMouseEvent(5, " + at + ", nativeSendMouseEvent(6, " + at + "]", events("nativeSendMouseEvent"));
		assertEquals("[]", events("nativeEventLoop"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scrollButtonShowsTheWheelThatScrollsTheRemote() throws Exception {
		openSession();
		panelButton(R.id.controlpanel_scroll);
		WheelView wheel = find(activity.surfaceView, WheelView.class);
		assertTrue(wheel.isShown());

		touch(wheel, 0, MotionEvent.ACTION_DOWN, 20, 40);
		touch(wheel, 50, MotionEvent.ACTION_MOVE, 20, 70);
		// lifted after holding still, so the wheel does not fling on
		touch(wheel, 300, MotionEvent.ACTION_MOVE, 20, 70);
		touch(wheel, 310, MotionEvent.ACTION_UP, 20, 70);
		assertEquals("[nativeSendMouseEvent(11, 0, 0, " + (30 << 16) + ")]", events("nativeSendMouseEvent"));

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
		press(popup.getContentView().findViewById(CommHotkey.CTRL.ordinal()));
		activity.surfaceView.onCreateInputConnection(new EditorInfo()).commitText("c", 1);
		assertEquals(keys(1, 113, 1, 31, 2, 31), events("nativeSendKeyboardEvent"));

		// F1-F12: the first one also lets go of Ctrl
		Engine.clearEvents();
		press(popup.getContentView().findViewById(CommHotkey.F1_12.ordinal()));
		List<Integer> expected = new ArrayList<Integer>();
		int code = 131;
		for (FuncHotkey key : FuncHotkey.values()) {
			if (key == FuncHotkey.BACK || key == FuncHotkey.UNDEFINED)
				continue;
			press(popup.getContentView().findViewById(key.ordinal()));
			expected.add(1);
			expected.add(code);
			if (code == 131) {
				expected.add(2);
				expected.add(113);
			}
			expected.add(2);
			expected.add(code++);
		}
		assertEquals(keys(expected.stream().mapToInt(Integer::intValue).toArray()), events("nativeSendKeyboardEvent"));

		// the arrows, from the common bar through the direction bar
		Engine.clearEvents();
		press(popup.getContentView().findViewById(FuncHotkey.BACK.ordinal()));
		press(popup.getContentView().findViewById(CommHotkey.DIRECTION.ordinal()));
		for (DtHotkey key : new DtHotkey[] {DtHotkey.LEFT, DtHotkey.RIGHT, DtHotkey.UP, DtHotkey.DOWN})
			press(popup.getContentView().findViewById(key.ordinal()));
		assertEquals(keys(1, 21, 2, 21, 1, 22, 2, 22, 1, 19, 2, 19, 1, 20, 2, 20), events("nativeSendKeyboardEvent"));

		// Ctrl+Alt+Del from the combination bar
		Engine.clearEvents();
		press(popup.getContentView().findViewById(DtHotkey.BACK.ordinal()));
		press(popup.getContentView().findViewById(CommHotkey.MORE.ordinal()));
		press(popup.getContentView().findViewById(ComHotkey.CTRL_ALT_DEL.ordinal()));
		assertEquals(keys(66, 1), events("nativeSendKeyboardEvent"));
		assertTrue(popup.isShowing());
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}

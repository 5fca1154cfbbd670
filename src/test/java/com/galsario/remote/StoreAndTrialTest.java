/*
 * Runs the list screen and, in one test, the session screen, against `Store`, whose `requests()`
 * log of text lines is the main evidence. `count` tallies the lines that start with a prefix, so
 * the checks are counts of calls such as "v3 getBuyIntent". `openList` builds a visible list
 * screen and waits until the v3 inventory query is logged, so each test begins after billing has
 * started. `FeatureShop.getInstance()` is the unlocked-feature state the banner is checked
 * against. The trial test moves time by idling the main looper for fixed durations.
 */
package com.galsario.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.iap.common.FeatureShop;
import com.galsario.remote.iap.common.FeatureShop.FeatureId;
import com.galsario.remote.iap.common.FeatureShop.FeatureShopMarketMapping.ProductType;
import com.galsario.remote.iap.common.FeatureShop.FeatureState;
import com.galsario.remote.player.DesktopActivity;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;
import com.galsario.standin.Store;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The XDisplay banner's purchase through the store stand-in, and the free trial's end. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndTrialTest {

	private static int count(String prefix) {
		// Counts log lines by prefix, so a shorter prefix such as "v3 getBuyIntent" matches every
		// buy request whatever its arguments.
		int n = 0;
		for (String r : Store.requests())
			if (r.startsWith(prefix))
				n++;
		return n;
	}

	/** The list screen, with both billing helpers bound and the v3 inventory query answered. */
	private static ActivityController<MainActivity> openList() {
		// `visible()` attaches the window, so the banner can be clicked and dialogs shown.
		ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup().visible();
		// The inventory query is logged once billing is connected; waiting for it keeps later
		// counts from racing the setup.
		TestSupport.idleUntil("the inventory query", () -> count("v3 getPurchases type=inapp") > 0);
		return list;
	}

	private static View banner(MainActivity main) {
		return main.findViewById(R.id.iap_banner_view);
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void purchaseEndsUnpaidAndTheBannerStays() {
		TestSupport.freshHost();
		ActivityController<MainActivity> list = openList();
		MainActivity main = list.get();
		// Before any purchase the feature is locked and the banner shows.
		assertEquals(View.VISIBLE, banner(main).getVisibility());

		banner(main).performClick();
		// One click asks for exactly one buy intent, for sku `xdisplay`, type `inapp` and payload
		// `GalsarioXDisplay`.
		assertEquals(1, count("v3 getBuyIntent sku=xdisplay type=inapp payload=GalsarioXDisplay"));
		ShadowLooper.idleMainLooper();
		// After the looper runs, the purchase screen's result reaches the list as
		// `RESULT_CANCELED` with request code 102.
		assertEquals(1, count("v3 purchase screen result RESULT_CANCELED to MainActivity requestCode=102"));
		assertEquals(View.VISIBLE, banner(main).getVisibility());
		// A canceled purchase leaves XDISPLAY without the `VALID` state, and the banner stays.
		assertFalse(FeatureShop.getInstance().hasFeatureState(FeatureId.XDISPLAY, FeatureState.VALID));
		list.pause().stop().destroy();
	}

	@Test
	public void trialWarnsAtFourMinutesEndsAtFiveAndOffersTheUpgrade() {
		// `freshHost` returns the application whose preferences are cleared; `HINTCHECK` is stored
		// as false before the list starts.
		Common.getSharedPreferences(TestSupport.freshHost()).edit().clear().putBoolean("HINTCHECK", false).commit();
		ActivityController<MainActivity> list = openList();
		MainActivity main = list.get();

		ServerBean studio = new ServerBean();
		studio.setMacName("Studio Mac");
		studio.setMacAddr("127.0.0.1");
		studio.setMacPort(6783);
		studio.setMacPwd("studio-pw");
		// Connects straight to a server bean with no provider row; the second argument is null.
		main.connectToServer(studio, null);
		// A one-element array lets the polling lambda keep the request it took.
		// `getNextStartedActivityForResult` removes it from the queue, so it can't be fetched
		// again.
		ShadowActivity.IntentForResult[] session = new ShadowActivity.IntentForResult[1];
		TestSupport.idleUntil("the session screen",
				() -> (session[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
		assertEquals(DesktopActivity.class.getName(), session[0].intent.getComponent().getClassName());
		// Robolectric does not launch the session screen itself, so it is built from the recorded
		// intent.
		ActivityController<DesktopActivity> desk = Robolectric.buildActivity(DesktopActivity.class, session[0].intent)
				.setup().visible();

		ShadowLooper clock = shadowOf(Looper.getMainLooper());
		// At 239 seconds no alert carrying the `free_hint` text with 5 and 1 is showing yet.
		clock.idleFor(Duration.ofSeconds(239));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null
				&& message(ShadowAlertDialog.getLatestAlertDialog()).equals(main.getString(R.string.free_hint, 5, 1)));
		// One more second makes 240 seconds, four minutes, and the warning appears.
		clock.idleFor(Duration.ofSeconds(1));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(main.getString(R.string.free_hint, 5, 1), message(warning));
		// 240 + 59 = 299 seconds: the session screen is still open.
		clock.idleFor(Duration.ofSeconds(59));
		assertFalse(desk.get().isFinishing());
		// At 300 seconds, five minutes, the session screen finishes with result code 202 and the
		// warning is gone.
		clock.idleFor(Duration.ofSeconds(1));
		assertTrue(desk.get().isFinishing());
		assertFalse(warning.isShowing());
		assertEquals(202, shadowOf(desk.get()).getResultCode());

		// The platform would deliver that result; here 202 is passed by hand with no data.
		shadowOf(main).receiveResult(session[0].intent, 202, null);
		ShadowLooper.idleMainLooper();
		AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(over.isShowing());
		assertEquals(main.getString(R.string.free_timeout, 5), message(over));
		// The timeout alert alone requests nothing; only its positive button asks the store for
		// the `xdisplay` buy intent.
		assertEquals(0, count("v3 getBuyIntent"));
		over.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, count("v3 getBuyIntent sku=xdisplay"));
		// Both activities are torn down so their work does not carry into the next test.
		desk.pause().stop().destroy();
		list.pause().stop().destroy();
	}

	/** The store's purchase data carries no signature of this app's key: paid answers unlock nothing. */
	@Test
	public void paidAnswersDoNotUnlockWithoutAVerifiedSignature() {
		TestSupport.freshHost();
		ActivityController<MainActivity> list = openList();
		MainActivity main = list.get();
		// From here on the store answers purchases as paid.
		Store.setPaid(true);

		// v3: the purchase screen returns RESULT_OK with the order, whose signature fails.
		banner(main).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, count("v3 purchase screen result RESULT_OK"));
		// v2: the order's signed data, fetched after the store's notification, fails too; nothing is confirmed.
		main.googleBilling.purchase(FeatureId.XDISPLAY, ProductType.ALL);
		ShadowLooper.idleMainLooper();
		assertEquals(1, count("v2 broadcast PURCHASE_STATE_CHANGED"));
		// One `PURCHASE_STATE_CHANGED` broadcast was logged and no `CONFIRM_NOTIFICATIONS` was
		// sent, so no order was confirmed.
		assertEquals(0, count("v2 CONFIRM_NOTIFICATIONS"));
		assertFalse(FeatureShop.getInstance().hasFeatureState(FeatureId.XDISPLAY, FeatureState.VALID));
		assertEquals(View.VISIBLE, banner(main).getVisibility());
		// Clears the list screen's own private preferences (mode 0) before teardown, so the next
		// start does not begin from what this one stored there.
		main.getPreferences(0).edit().clear().commit();
		list.pause().stop().destroy();

		// A new start: the owned product is listed (v3) and restored (v2), and still does not verify.
		list = openList();
		// Waits for a second `PURCHASE_STATE_CHANGED` broadcast, from the restore, and for no live
		// thread named `IabHelper-inventory`, so the inventory query has returned.
		TestSupport.idleUntil("the restored orders and the inventory's answer",
				() -> count("v2 broadcast PURCHASE_STATE_CHANGED") == 2 && Thread.getAllStackTraces().keySet()
						.stream().noneMatch(t -> t.getName().equals("IabHelper-inventory")));
		// Runs whatever the restore and the inventory answer posted to the main looper before the
		// state is read.
		ShadowLooper.idleMainLooper();
		assertFalse(FeatureShop.getInstance().hasFeatureState(FeatureId.XDISPLAY, FeatureState.VALID));
		assertEquals(View.VISIBLE, banner(list.get()).getVisibility());
		list.pause().stop().destroy();
	}

	/** The banner follows the feature's state: hidden while it is valid, shown otherwise. */
	@Test
	public void featureChangesHideAndShowTheBanner() {
		TestSupport.freshHost();
		ActivityController<MainActivity> list = openList();
		FeatureShop shop = FeatureShop.getInstance();
		// Setting `VALID` directly bypasses the store. Idling runs any main-thread work the change
		// posts, after which the banner is `GONE`.
		shop.setFeatureState(FeatureId.XDISPLAY, FeatureState.VALID);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, banner(list.get()).getVisibility());

		// Going back to `INVALID` brings the banner back.
		shop.setFeatureState(FeatureId.XDISPLAY, FeatureState.INVALID);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, banner(list.get()).getVisibility());
		list.pause().stop().destroy();
	}
}

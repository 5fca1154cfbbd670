package com.galsario.remote;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galsario.remote.iap.common.FeatureShop;
import com.galsario.standin.Engine;
import com.galsario.standin.Store;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What every app-level test starts from, and the wait for work that the app hands to its own
 * threads (discovery, handshakes, connects) and posts back to the main looper.
 */
public final class TestSupport {

	/** A fresh engine, a registered unpaid store, and the trial in force, as on a new start. */
	public static Application freshHost() {
		Application app = RuntimeEnvironment.getApplication();
		Engine.reset();
		Store.register(app);
		FeatureShop.getInstance().setFeatureState(FeatureShop.FeatureId.XDISPLAY, FeatureShop.FeatureState.INVALID);
		return app;
	}

	/**
	 * Runs the main looper, letting background threads work, until the condition holds (5 s at most,
	 * counted in sleeps: this package is instrumented, so System.currentTimeMillis here is the paused
	 * looper's clock, which stands still).
	 */
	public static void idleUntil(String what, BooleanSupplier condition) {
		for (int waited = 0;; waited += 20) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out waiting for " + what, waited < 5000);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

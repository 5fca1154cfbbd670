package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK (its service is gone and the served SDK lacks the
 * members this app calls). It writes the events it is given to the log.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	static void record(String event) {
		Log.i(TAG, event);
	}

	public static void onStartSession(Context context, String apiKey) {
		record("session start");
	}

	public static void onEndSession(Context context) {
		record("session end");
	}

	public static void logEvent(String event, boolean timed) {
		record(event);
	}

	@SuppressWarnings("rawtypes")
	public static void logEvent(String event, Map params) {
		record(event + " " + params);
	}

	public static void endTimedEvent(String event) {
		record("end " + event);
	}

	public static void f(String event) {
		record(event);
	}

	public static void h(String event) {
		record(event);
	}
}

package com.flurry.android;

/**
 * Stand-in for the analytics SDK's short-named event entry point: the event goes to FlurryAgent's
 * record.
 */
public final class e {

	public static void f(String event) {
		FlurryAgent.record(event);
	}
}

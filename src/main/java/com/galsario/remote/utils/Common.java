package com.galsario.remote.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.galsario.remote.StreamOptions;

/**
 * Build switches, keys and URLs, and the one SharedPreferences the whole app shares (the default
 * preferences, which the settings screen writes).
 */
public class Common {

	private static DisplayMetrics displayMetrics;

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Server passwords are stored as given; nothing says how a secure store would work.
	 */
	public static boolean isSecureStorage() {
		return false;
	}

	/**
	 * No analytics account is configured: the key is empty.
	 */
	public static String getFlurryApiKey() {
		return "";
	}

	public static String getMarketUrlPrefix() {
		return "market://details?id=";
	}

	public static String getDownloadUrl() {
		return getMarketUrlPrefix() + "com.galsario.remote.xdisplay";
	}

	public static Uri getRatingUri(Context context) {
		return Uri.parse(getMarketUrlPrefix() + context.getPackageName());
	}

	public static String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return context.getPackageManager().getApplicationLabel(info).toString();
	}

	/**
	 * Type 3 is a Mac (CommonHotkey shows the Mac key for it), 5 a Windows computer.
	 */
	public static String getServerTypeName(int type) {
		switch (type) {
		case 3:
			return "MAC";
		case 5:
			return "WINDOWS";
		default:
			return "UNKNOWN";
		}
	}

	public static void setDisplayMetrics(DisplayMetrics metrics) {
		displayMetrics = metrics;
	}

	/**
	 * Compatible mode asks for the plainest stream: option value 0 for colour, quality and scale;
	 * otherwise each goes back to its default of 1.
	 */
	public static void applyCompatibleMode(StreamOptions options, boolean compatibleMode) {
		int value = compatibleMode ? 0 : 1;
		options.colorMode = value;
		options.quality = value;
		options.scaleMode = value;
	}

	public static boolean isNetworkDegradationSupported() {
		return true;
	}

	/**
	 * Internet discovery needs a sign-in screen that this build does not have.
	 */
	public static boolean isXFEnabled() {
		return false;
	}

	public static boolean isRefreshEnabled() {
		return true;
	}

	public static boolean isVersionCheckEnabled() {
		return true;
	}

	public static boolean isGlToggleEnabled() {
		return false;
	}

	public static boolean isTrialVersion() {
		return true;
	}

	public static boolean isTrackpadEnabled() {
		return true;
	}

	public static boolean isSendLogEnabled() {
		return true;
	}
}

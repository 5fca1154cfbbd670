package com.galsario.remote.utils;

import android.util.Log;

/**
 * A tagged logger over android.util.Log. Messages below the level given to instance() are
 * dropped; the *able() checks let callers skip building a message that would be dropped.
 */
public class StLogger {

	private final String tag;
	private final int level;

	private StLogger(String tag, int level) {
		this.tag = tag;
		this.level = level;
	}

	public static StLogger instance(String tag, int level) {
		return new StLogger(tag, level);
	}

	public boolean vable() {
		return level <= Log.VERBOSE;
	}

	public boolean dable() {
		return level <= Log.DEBUG;
	}

	public boolean iable() {
		return level <= Log.INFO;
	}

	public boolean eable() {
		return level <= Log.ERROR;
	}

	public void v(String msg) {
		if (vable())
			Log.v(tag, msg);
	}

	public void d(String msg) {
		if (dable())
			Log.d(tag, msg);
	}

	public void i(String msg) {
		if (iable())
			Log.i(tag, msg);
	}

	public void w(String msg) {
		if (level <= Log.WARN)
			Log.w(tag, msg);
	}

	public void w(String msg, Throwable tr) {
		if (level <= Log.WARN)
			Log.w(tag, msg, tr);
	}

	public void e(String msg) {
		if (eable())
			Log.e(tag, msg);
	}

	public void e(String msg, Throwable tr) {
		if (eable())
			Log.e(tag, msg, tr);
	}
}

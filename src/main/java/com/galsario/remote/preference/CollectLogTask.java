package com.galsario.remote.preference;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.galsario.remote.xdisplay.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the device log with logcat and the arguments ExperimentalFeaturesFragment gives (-v format,
 * -b buffer, filter tags), writes it with the fragment's writeTextFile to a file named after the
 * fragment's logDate, and mails it, attached, through the fragment's mailIntent. The fragment's
 * progress dialog shows while the log is read; a failure shows the fragment's alert.
 */
class CollectLogTask extends AsyncTask<ArrayList<String>, Void, String> {
	private static final String LOG_TAG = "CollectLogTask";

	private final ExperimentalFeaturesFragment fragment;

	CollectLogTask(ExperimentalFeaturesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		fragment.showProgress(fragment.getString(R.string.send_log_progressing));
	}

	/**
	 * Returns the path of the written log file, or null when logcat could not be run or failed.
	 */
	@Override
	protected String doInBackground(ArrayList<String>... params) {
		ArrayList<String> commandLine = new ArrayList<String>();
		commandLine.add("logcat");
		// -d dumps the log collected so far and exits, where logcat alone keeps following it.
		commandLine.add("-d");
		commandLine.addAll(params[0]);

		StringBuilder log = new StringBuilder();
		Process process = null;
		try {
			process = new ProcessBuilder(commandLine).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			try {
				String line;
				while (!isCancelled() && (line = reader.readLine()) != null) {
					log.append(line);
					log.append(ExperimentalFeaturesFragment.LINE_SEPARATOR);
				}
			} finally {
				reader.close();
			}
			if (isCancelled()) {
				return null;
			}
			int exitCode = process.waitFor();
			if (exitCode != 0) {
				Log.e(LOG_TAG, "CollectLogTask::doInBackground logcat exited with " + exitCode + ": " + log);
				return null;
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "CollectLogTask::doInBackground cannot run logcat", e);
			return null;
		} catch (InterruptedException e) {
			return null;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}

		// Only the newest maxLogLength characters are kept.
		if (log.length() > fragment.maxLogLength) {
			log.delete(0, log.length() - fragment.maxLogLength);
		}

		SimpleDateFormat fileTimeFormat = new SimpleDateFormat(
				ExperimentalFeaturesFragment.FILE_TIME_FORMAT, Locale.US);
		fragment.logFileName = fileTimeFormat.format(fragment.logDate)
				+ ExperimentalFeaturesFragment.LOG_FILE_EXTENSION;
		return fragment.writeTextFile(fragment.logFileName, log.toString());
	}

	@Override
	protected void onPostExecute(String logPath) {
		fragment.dismissProgress();
		if (logPath == null) {
			fragment.showAlert(fragment.getString(R.string.send_log_failed));
			return;
		}

		Intent mailIntent = fragment.mailIntent;
		mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { ExperimentalFeaturesFragment.LOG_ADDRESS });
		mailIntent.putExtra(Intent.EXTRA_TEXT, fragment.emailBody);
		mailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(logPath)));
		// The mail app has taken the attachment by the time the page shows again; it is deleted
		// then.
		ExperimentalFeaturesFragment.deleteLogOnResume = true;
		fragment.startActivity(Intent.createChooser(mailIntent, fragment.getString(R.string.send_log_text)));
	}

	@Override
	protected void onCancelled() {
		fragment.dismissProgress();
	}
}

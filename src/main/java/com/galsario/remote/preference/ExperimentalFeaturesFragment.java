/*
 * Backs an experimental-features screen whose send-log button starts log collection. The button is
 * shown only when RemotePreference.hasDvmTest and Common.isSendLogEnabled() are both true. A click
 * stamps logDate and builds mailIntent with a subject and CC. It then fills emailBody with a
 * device report covering the app, OS and kernel versions, the model and the time zone. After that,
 * startLogCapture turns logFormat, logBuffer and filterTags into an argument list and runs a
 * CollectLogTask on it. showProgress, dismissProgress, showAlert and writeTextFile are
 * package-level helpers. When deleteLogOnResume is set, the file named by logFileName is deleted
 * on resume and on cancel.
 */
package com.galsario.remote.preference;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExperimentalFeaturesFragment extends Fragment implements View.OnClickListener {
	private static final String LOG_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";
	private static final String LOG_SUBJECT_PREFIX = "[strc-ioslog]";
	static final String FILE_TIME_FORMAT = "yyyy-MM-dd HH-mm-ss";
	static final String LOG_FILE_EXTENSION = ".log";
	static final String LOG_ADDRESS = "logs@mail.example";
	private static final String CC_ADDRESS = "cc@mail.example";
	private static final boolean DEBUG = false;
	private static final String LOG_TAG = "ExperimentalFeaturesFragment";

	static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private String[] filterTags;
	private String logBuffer;
	private String logFormat;
	final int maxLogLength = 100000;
		
	String emailBody;
		
	private ProgressDialog progressDialog;
	private CollectLogTask logTask;
	
	private Button sendLogButton;
	
	Intent mailIntent;

	String logFileName = null;
	
	Date logDate;
	
	/**
	 * Being static, this flag is shared by every instance of the fragment and outlives each one.
	 */
	static boolean deleteLogOnResume = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		sendLogButton = (Button) getActivity().findViewById(R.id.send_log_btn);
		
		// The cast throws ClassCastException if the host activity is not a RemotePreference.
		RemotePreference remoteSettings = (RemotePreference) getActivity();
		// The button is hidden unless both conditions hold, but the click listener is attached
		// either way.
		if(!RemotePreference.hasDvmTest || !Common.isSendLogEnabled()){
			sendLogButton.setVisibility(android.view.View.GONE);
		}
		sendLogButton.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.experimental_features, container, false);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_log_btn:
				sendLogEmail();
				break;
		}
	}

	private void sendLogEmail() {
		// Locale.US keeps the subject's timestamp in ASCII digits whatever the device locale is.
		SimpleDateFormat logTimeFormat = new SimpleDateFormat(LOG_TIME_FORMAT, Locale.US);
		logDate = new Date();
		String logTime = logTimeFormat.format(logDate);
		
		mailIntent = new Intent(android.content.Intent.ACTION_SEND);
		mailIntent.setType("text/plain");
		String[] ccSender = {CC_ADDRESS};
		mailIntent.putExtra(android.content.Intent.EXTRA_CC,
				ccSender);
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, LOG_SUBJECT_PREFIX + logTime);
		mailIntent.putExtra(Intent.EXTRA_TEXT, "body of email");
		
		emailBody = "[Problem description]:" + LINE_SEPARATOR + "Please description the problem you encountered here"
				+ LINE_SEPARATOR + "Note that this log system is only to help Acme gather log information for experimental features."
				+ LINE_SEPARATOR + "For regular function problems, please visit http://support.acme.example"
				+ LINE_SEPARATOR + "[Bug SN]:"
				+ LINE_SEPARATOR + "[Software Version]:" + getAppVersion(getActivity())
				+ LINE_SEPARATOR + "[Firmware Version]:" + Build.VERSION.RELEASE
				+ LINE_SEPARATOR + "[Kernel version]:" + readKernelVersion()
				+ LINE_SEPARATOR + "[HW model]:" + Build.MODEL
				+ LINE_SEPARATOR + "[CPU]:"
				+ LINE_SEPARATOR + "[RAM]:"
				+ LINE_SEPARATOR + "[OS]:"
				+ LINE_SEPARATOR + "[Connection Type]:"
				+ LINE_SEPARATOR + "[Location]:" + TimeZone.getDefault().getID() + LINE_SEPARATOR;

		logFormat = "time";
		startLogCapture();
	}

	void startLogCapture() {
		ArrayList<String> params = new ArrayList<String>();

		// Each option is added as a flag followed by its value, in the order -v, then -b, then the
		// tags as bare arguments.
		if (logFormat != null) {
			params.add("-v");
			params.add(logFormat);
		}

		if (logBuffer != null) {
			params.add("-b");
			params.add(logBuffer);
		}

		if (filterTags != null) {
			for (String tag : filterTags) {
				params.add(tag);
			}
		}

		// With logFormat set to "time" and the other two null, params becomes ["-v", "time"]. The
		// task reference is kept so cancelLogTask can stop it.
		logTask = (CollectLogTask) new CollectLogTask(this).execute(params);
	}

	final void cancelLogTask() {
		if (logTask != null) {
			// Only a RUNNING task is cancelled and dropped, while a pending or finished one stays
			// in logTask.
			if (logTask.getStatus() == AsyncTask.Status.RUNNING) {
				// Passing true allows the task's thread to be interrupted.
				logTask.cancel(true);
				if (deleteLogOnResume) {
					// deleteFile ignores a null name, so this does nothing before a log file has
					// been named.
					deleteFile(logFileName);
				}

				logTask = null;
			}
		}
	}

	void showAlert(String message) {
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.app_name))
				.setMessage(message).setIcon(R.drawable.ic_dialog_alert_holo_light)
				.setPositiveButton(android.R.string.ok,
						new ExperimentalFeaturesFragment$AlertOkListener(this)).show();
	}

	final void showProgress(String message) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(message);
		// Cancelling the dialog cancels the log task through
		// ExperimentalFeaturesFragment$ProgressCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new ExperimentalFeaturesFragment$ProgressCancelListener(this));
		progressDialog.show();
	}

	final void dismissProgress() {
		// The reference is cleared only when the dialog was still showing, so a dialog that was
		// closed by cancelling stays referenced.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Writes text to fileName in external storage and returns that file's absolute path, or null
	 * when the file could not be written.
	 */
	final String writeTextFile(String fileName, String text) {

		String result = null;

		try {
			File externalDirectory = Environment
					.getExternalStorageDirectory();
			File file = new File(externalDirectory, fileName);

			// The path is recorded before writing and reset to null below if any write step
			// throws.
			result = file.getAbsolutePath();

			FileWriter writer = new FileWriter(file); // might throw
														// IOException
			try {
				writer.append(text);
				writer.flush();
			} finally {
				// close runs in finally so the file handle is released even when append or flush
				// throws.
				writer.close();
			}
		} catch (IOException ioException) {
			// Nothing was written, so there is no file to hand on.
			result = null;
		}

		return result;
	}

	private void deleteFile(String filename) {
		if (filename != null) {
			File externalDirectory = Environment
					.getExternalStorageDirectory();
			File file = new File(externalDirectory, filename);

			if (file != null) {
				// The result of delete is ignored, so a file that is already gone is not an error.
				file.delete();
			}
		}
	}
	
    private static String getAppVersion(Context context) {
        // "?" is returned when the package lookup fails.
        String appVersion = "?";

        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return appVersion;
    }
    
    private String readKernelVersion() {
        try {
            // Only the first line of /proc/version is read.
            BufferedReader br = new BufferedReader(new FileReader("/proc/version"), 256);
            String kernelLine;
            try {
                kernelLine = br.readLine();
            } finally {
                br.close();
            }

            // format: (\w+) \w+ ([^\s]+) \((.+@.+)\) \((.+)\) ([^\s]+) ([^\s]+) (.+)
            Matcher m = Pattern.compile(
                    "\\w+\\s+\\w+\\s+([^\\s]+)\\s+\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+\\([^)]+\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)")
                    .matcher(kernelLine);
            if (!m.matches()) {
                Log.e(LOG_TAG, "Regex did not match on /proc/version: " + kernelLine);
                return "Unavailable";
            } else if (m.groupCount() < 4) {
                Log.e(LOG_TAG, "Regex match on /proc/version only returned " + m.groupCount() + " groups");
                return "Unavailable";
            } else {
                // For that example the result is "3.4.0", then "builder@host #1", then "rest",
                // each on its own line.
                return (new StringBuilder(m.group(1)).append("\n").append(m.group(2)).append(" ").append(
                        m.group(3)).append("\n").append(m.group(4))).toString();
            }
        } catch (IOException e) {
            // A read failure gives "Unavailable" instead of being thrown, so the email body can
            // still be built.
            Log.e(LOG_TAG, "IO Exception when getting kernel version for Device Info screen", e);

            return "Unavailable";
        }
    }


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		if (deleteLogOnResume) {
			// This runs before super.onResume, and a null logFileName makes it a no-op.
			deleteFile(logFileName);			
		}
		super.onResume();
	}
}

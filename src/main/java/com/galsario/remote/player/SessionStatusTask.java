package com.galsario.remote.player;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.galsario.remote.JNILib;

/**
 * Waits in the background on a native call for the session's final status. On the UI thread it
 * then sets the activity result and finishes the activity, unless the task was cancelled.
 */
class SessionStatusTask extends AsyncTask<Handler, Void, Integer> {
    final DesktopActivity activity;

    SessionStatusTask(DesktopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Handler... args) {
        return waitSessionStatus(args);
    }

    @Override
    protected void onPostExecute(Integer status) {
        finishWithStatus(status);
    }

    protected Integer waitSessionStatus(Handler... args) {
        // This blocks the background thread until native code reports a status.
        return JNILib.nativeSessionStatusWait();
    }

    protected void finishWithStatus(Integer status) {
        super.onPostExecute(status);
        if (!this.isCancelled()) {
            // A status of -2 gives RESULT_OK; any other value, for example 0 or -1, gives
            // RESULT_CANCELED.
            boolean closed = status == -2;
            activity.setResult(closed ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}

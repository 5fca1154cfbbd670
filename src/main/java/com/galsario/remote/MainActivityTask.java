/*
 * Runs one background job chosen by the integer code in its first parameter, then applies that
 * job's result on the UI thread. Only code 10 does anything: it probes for servers, then updates
 * the activity's refresh state, its menu and its dialogs.
 */
package com.galsario.remote;

import android.os.AsyncTask;

import com.galsario.remote.utils.Common;

class MainActivityTask extends AsyncTask<Integer, Void, Integer> {
    private int taskCode;

    final MainActivity activity;

    MainActivityTask(MainActivity _activity) {
        activity = _activity;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return doWork(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        applyResult(result);
    }

    protected Integer doWork(Integer... params) {
        // Only params[0] is read, so executing with no parameters throws
        // ArrayIndexOutOfBoundsException; the code is kept in a field so applyResult can branch on
        // it.
        taskCode = params[0];

        switch (taskCode) {
            case 10:
                MainActivity.probeServers();
                break;
        }

        // The result is always null; applyResult branches on taskCode, not on this value.
        return null;
    }

    protected void applyResult(Integer result) {
        super.onPostExecute(result);

        switch (taskCode) {
            case 10:
                activity.refreshing = false;
                activity.invalidateOptionsMenu();

                if (Common.isRefreshEnabled()) {
                    activity.serverList.startRefresh();
                }

                // swap dialog 100 for dialog 101 when requested
                if (activity.autoConnecting) {
                    // Each dialog call has its own try, so a failed dismiss of dialog 100 still
                    // lets dialog 101 show.
                    try {
                        activity.dismissDialog(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        activity.showDialog(101);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    activity.autoConnecting = false;
                }
                break;
        }
    }
}

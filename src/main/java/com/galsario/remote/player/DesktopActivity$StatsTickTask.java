/*
 * Runs on the Timer's own thread once per poll interval and only posts message 301, which leaves
 * the statistics update to the handler.
 */
package com.galsario.remote.player;

import java.util.TimerTask;

class DesktopActivity$StatsTickTask extends TimerTask {
    final DesktopActivity activity;

    DesktopActivity$StatsTickTask(DesktopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(301);
    }
}

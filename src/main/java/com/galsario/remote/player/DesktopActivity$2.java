package com.galsario.remote.player;

import java.util.TimerTask;

class DesktopActivity$2 extends TimerTask {
    final DesktopActivity activity;

    DesktopActivity$2(DesktopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so it only posts to the handler.
        this.activity.handler.sendEmptyMessage(301);
    }
}

/*
 * Counts down the free-trial session, copying the time left into the activity's freeTrialTimeout
 * on every tick so it can be saved and resumed, and posts message 202 when time runs out.
 */
package com.galsario.remote.player;

import android.os.CountDownTimer;

class DesktopActivity$3 extends CountDownTimer {
    final DesktopActivity activity;

    DesktopActivity$3(DesktopActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.activity.freeTrialTimeout = millisUntilFinished;
        // The one-second window catches the tick that lands just as one minute remains, so warning
        // 201 goes out once.
        if (millisUntilFinished <= ((long) 60000) && millisUntilFinished > ((long) 59000)) {
            this.activity.handler.sendEmptyMessage(201);
        }
    }

    @Override
    public void onFinish() {
        this.activity.handler.sendEmptyMessage(202);
    }
}

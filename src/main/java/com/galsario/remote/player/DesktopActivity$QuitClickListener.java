/*
 * Confirms quitting: the activity finishes with result 203, which its caller can tell apart from
 * the trial-expiry result 202.
 */
package com.galsario.remote.player;

import android.content.DialogInterface;

class DesktopActivity$QuitClickListener implements DialogInterface.OnClickListener {
    final DesktopActivity activity;

    DesktopActivity$QuitClickListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(203);
        this.activity.finish();
    }
}

/*
 * Clears the activity's hintDialogVisible flag as soon as the welcome hint dialog appears, so
 * onResume no longer requests it.
 */
package com.galsario.remote.player;

import android.content.DialogInterface;

class DesktopActivity$HintShowListener implements DialogInterface.OnShowListener {
    final DesktopActivity activity;

    DesktopActivity$HintShowListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.activity.hintDialogVisible = false;
    }
}

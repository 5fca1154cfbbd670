package com.galsario.remote.player;

import android.content.DialogInterface;

class DesktopActivity$6 implements DialogInterface.OnShowListener {
    final DesktopActivity activity;

    DesktopActivity$6(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Cleared on show so onResume won't reopen the welcome hint.
        this.activity.hintDialogVisible = false;
    }
}

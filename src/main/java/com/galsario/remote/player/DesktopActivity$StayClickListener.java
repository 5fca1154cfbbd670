package com.galsario.remote.player;

import android.content.DialogInterface;

class DesktopActivity$StayClickListener implements DialogInterface.OnClickListener {
    final DesktopActivity activity;

    DesktopActivity$StayClickListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The user chose to stay: the quit dialog closes and the session goes on.
        dialog.dismiss();
    }
}

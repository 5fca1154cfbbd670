package com.galsario.remote.player;

import android.content.DialogInterface;

class DesktopActivity$5 implements DialogInterface.OnClickListener {
    final DesktopActivity activity;

    DesktopActivity$5(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Result 203 marks a quit the user chose in the dialog.
        this.activity.setResult(203);
        this.activity.finish();
    }
}

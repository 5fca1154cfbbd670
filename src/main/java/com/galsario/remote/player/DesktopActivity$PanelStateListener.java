/*
 * Reports control panel visibility changes to the input controller as a height tied to the panel
 * layout id: the panel's current height while shown and zero once hidden, so the pointer area
 * follows the panel.
 */
package com.galsario.remote.player;

import com.galsario.remote.touch.ControlPanel;
import com.galsario.remote.touch.ControlPanel$ControlPanelStateChangeListener;
import com.galsario.remote.xdisplay.R;

class DesktopActivity$PanelStateListener implements ControlPanel$ControlPanelStateChangeListener {
    final DesktopActivity activity;

    DesktopActivity$PanelStateListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelStateChanged(ControlPanel panel, boolean shown) {
        int panelHeight = panel.getPanelHeight();
        if (!shown) {
            panelHeight = 0;
        }
        this.activity.inputController.updatePointerHeight(R.id.controlpanel_layout, panelHeight);
    }
}

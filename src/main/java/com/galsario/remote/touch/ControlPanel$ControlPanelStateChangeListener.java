package com.galsario.remote.touch;

/**
 * Told when the control panel is shown or hidden.
 */
public interface ControlPanel$ControlPanelStateChangeListener {
	void onPanelStateChanged(ControlPanel panel, boolean shown);
}

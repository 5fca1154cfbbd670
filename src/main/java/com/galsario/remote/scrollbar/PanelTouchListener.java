/*
 * Hands each touch on the holder to the wheel view and always reports it consumed.
 */
package com.galsario.remote.scrollbar;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {

	final WheelPanel popup;

	PanelTouchListener(WheelPanel popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		popup.wheelView.dispatchTouchEvent(event);
		return true;
	}
}

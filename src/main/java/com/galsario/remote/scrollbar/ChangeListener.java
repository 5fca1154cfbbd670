/*
 * Forwards each wheel change to the native layer as event code 11, with delta in the top 16 bits,
 * so 3 becomes 196608.
 */
package com.galsario.remote.scrollbar;

import com.galsario.remote.JNILib;

class ChangeListener implements OnWheelChangedListener {

	final WheelPanel popup;

	ChangeListener(WheelPanel popup) {
		this.popup = popup;
	}

	@Override
	public void onChanged(WheelView wheel, int delta) {
		JNILib.nativeSendMouseEvent(11,
				(0), (0), delta << 16| 0);	
	}
}

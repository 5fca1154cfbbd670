/*
 * Runs each accelerate step on this handler's thread by scrolling the wheel by the amount in the
 * message's arg1.
 */
package com.galsario.remote.scrollbar;

import android.os.Handler;
import android.os.Message;

class AccelerateHandler extends Handler {

	final WheelView wheelView;

	AccelerateHandler(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public void handleMessage(Message msg) {
		int move = msg.arg1;
		
		wheelView.scrollByDelta(move);		
	}
}

/*
 * Timer task that posts the wheel's current accelerate step to its handler on every tick, so the
 * scroll itself runs on the handler's thread rather than the timer thread.
 */
package com.galsario.remote.scrollbar;

import android.os.Message;

import java.util.TimerTask;

class AccelerateTask extends TimerTask {

	final GestureListener listener;
	
	AccelerateTask(GestureListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		msg.arg1 = listener.wheelView.accelerateStep;
	
		listener.wheelView.accelerateHandler.sendMessage(msg);						
	}
}

/*
 * Steps a fling one message at a time: each message advances the scroller and scrolls the wheel by
 * the movement since lastScrollPos. It then posts itself again, or ends the scroll once the
 * scroller has finished.
 */
package com.galsario.remote.scrollbar;

import android.os.Handler;
import android.os.Message;

class FlingHandler extends Handler {

	final WheelView wheelView;

	FlingHandler(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public void handleMessage(Message msg) {
		wheelView.scroller.computeScrollOffset();
		int currY = wheelView.scroller.getCurrY();
		int delta = wheelView.lastScrollPos - currY;

		wheelView.lastScrollPos = currY;
		if (delta != 0) {
			wheelView.scrollByDelta(delta);
		}

		// Within a pixel of the end, the scroller is forced finished so the loop stops.
		if (Math.abs(currY - wheelView.scroller.getFinalY()) < 1) {
			currY = wheelView.scroller.getFinalY();
			wheelView.scroller.forceFinished(true);
		}
		
		if (!wheelView.scroller.isFinished()) {
			wheelView.flingHandler.sendEmptyMessage(msg.what);
		} else {
			wheelView.onScrollEnd();
		}
	}
}

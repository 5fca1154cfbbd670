/*
 * Turns gestures on the wheel into one of three kinds of scrolling. In NORMAL mode a drag scrolls
 * directly; in ACCELERATE mode a drag sets a repeating step. A fling starts the wheel's scroller,
 * which FlingHandler then steps. It writes the wheel's shared touch, timer and scroll state, which
 * WheelView's release handling later clears.
 */
package com.galsario.remote.scrollbar;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Timer;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final WheelView wheelView;

	GestureListener(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		wheelView.isTouching = true;
		wheelView.invalidate();
		if (wheelView.scrollMode == ScrollMode.ACCELERATE) {
			wheelView.accelerateTimer = new Timer();
		}

		// A touch during a scroll stops it, and only then does onDown return true.
		if (wheelView.isScrolling) {
			wheelView.scroller.forceFinished(true);
			wheelView.cancelFling();
			wheelView.onScrollEnd();

			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		wheelView.onScrollStart();
		if (wheelView.scrollMode == ScrollMode.NORMAL) {
			if (wheelView.orientation == 1)
				wheelView.scrollByDelta((int) -distanceY);
			else if (wheelView.orientation == 0)
				wheelView.scrollByDelta((int) -distanceX);
		} else if (wheelView.scrollMode == ScrollMode.ACCELERATE) {
			int distance = 0;
			if (wheelView.orientation == 1)
				distance = (int) (e2.getY() - e1.getY());
			else if (wheelView.orientation == 0)
				distance = (int) (e2.getX() - e1.getX());

			// The step grows with total drag distance from the gesture start, not per event: 95 px
			// gives round(3.17) = 3, and -20 px gives -1.
			wheelView.accelerateStep = Math.round(distance / 30.0f);

			// Scheduled once per gesture on the timer that onDown created, every 50 ms with no
			// initial delay.
			if (wheelView.accelerateTask == null) {
				wheelView.accelerateTask = new AccelerateTask(this);
				wheelView.accelerateTimer.scheduleAtFixedRate(wheelView.accelerateTask, 0, 50);
			}

		}

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The fling starts at 0, so deltas are measured from there; velocity is negated and
		// halved, so 2000 px/s gives -1000.
		wheelView.lastScrollPos = 0;
		if (wheelView.orientation == 1)
			wheelView.scroller.fling(0, 0, 0, (int) -velocityY / 2, 0, 0,
					-Integer.MAX_VALUE, Integer.MAX_VALUE);
		else if (wheelView.orientation == 0)
			wheelView.scroller.fling(0, 0, 0, (int) -velocityX / 2, 0, 0,
					-Integer.MAX_VALUE, Integer.MAX_VALUE);

		wheelView.setNextMessage(0);
		return false;
	}

}

package com.galsario.remote.touch;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Receives the gestures MultiTouchGesture recognizes: pinch zoom, two-finger wheel, three-finger
 * pan and two, three and four finger taps.
 */
public interface MultiTouchZoomListener {
	/** A two-finger pinch starts around center, in view coordinates. */
	void onZoomStart(PointF center);

	/** ratio is the finger spacing now divided by the spacing at zoom start. */
	void onZoom(float ratio);

	void onZoomEnd();

	/** Two fingers moving the same vertical way: dy is the first finger's upward travel. */
	void onScroll(float dx, float dy);

	/** Three-finger pan by the first finger's last-minus-current delta. */
	void onPan(float dx, float dy);

	/** The event that turned a three-finger touch into a pan. */
	void onRawTouch(MotionEvent event);

	/** A three-finger pan ended. */
	void onWheelEnd();

	void onTwoFingerTap();

	void onThreeFingerTap();

	void onFourFingerTap();
}

package com.galsario.remote.touch;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.galsario.remote.zoom.ZoomControl;

/**
 * Base of the session's touch modes. It keeps the zoom control the modes pan and zoom with,
 * records where the last touch was, and hands two- and three-finger taps to the listeners set for
 * them (the control panel). The multi-touch callbacks do nothing here; modes override what they
 * use.
 */
public class TouchSupport extends BaseTouch implements View.OnTouchListener, MultiTouchZoomListener {

	/**
	 * Told of a two- or three-finger tap.
	 */
	public interface TapListener {
		void onTap();
	}

	protected ZoomControl zoomControl;
	private final PointF lastTouch = new PointF();
	private TapListener twoFingerTapListener;
	private TapListener threeFingerTapListener;

	public ZoomControl getZoomControl() {
		return zoomControl;
	}

	public void setZoomControl(ZoomControl zoomControl) {
		this.zoomControl = zoomControl;
	}

	/**
	 * View position of the last touch event, (0, 0) before the first one.
	 */
	public PointF getLastTouch() {
		return lastTouch;
	}

	public void setTwoFingerTapListener(TapListener listener) {
		this.twoFingerTapListener = listener;
	}

	public void setThreeFingerTapListener(TapListener listener) {
		this.threeFingerTapListener = listener;
	}

	/**
	 * Records the touch position and leaves the event unconsumed. Subclasses call it first.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		lastTouch.set(event.getX(), event.getY());
		return false;
	}

	@Override
	public void onTwoFingerTap() {
		if (twoFingerTapListener != null)
			twoFingerTapListener.onTap();
	}

	@Override
	public void onThreeFingerTap() {
		if (threeFingerTapListener != null)
			threeFingerTapListener.onTap();
	}

	@Override
	public void onFourFingerTap() {
	}

	@Override
	public void onZoomStart(PointF center) {
	}

	@Override
	public void onZoom(float ratio) {
	}

	@Override
	public void onZoomEnd() {
	}

	@Override
	public void onScroll(float dx, float dy) {
	}

	@Override
	public void onPan(float dx, float dy) {
	}

	@Override
	public void onRawTouch(MotionEvent event) {
	}

	@Override
	public void onWheelEnd() {
	}
}

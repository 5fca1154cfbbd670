/*
 * Absolute touch mode: clicks and drags go to the desktop at the finger's own position. A
 * one-finger GestureDetector turns taps, double taps and long presses into native events and turns
 * one-finger scrolls into view pans. Events with more pointers go to MultiTouchGesture for pinch
 * zoom, wheel and three-finger pan. The mode field links the detector callbacks with onTouch, and
 * multiTouchActive mutes sendEvent from the first multi-pointer event until a single tap or an
 * unhandled UP clears it.
 */
package com.galsario.remote.touch;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galsario.remote.JNILib;
import com.galsario.remote.zoom.ZoomControl;

/**
 * Absolute mode touch
 *
 */
public class MouseTouch extends TouchSupport {
	BaseTouch.Mode mode = Mode.UNDEFINED;

	/**
	 * Position of the double tap's second DOWN, which click() reuses.
	 */
	float downX, downY;
	boolean multiTouchActive;
	private PointF zoomCenter;
	private float zoomStartScale;
	private GestureDetector gestureDetector;
	private MultiTouchGesture pinchHandler;
	private int type;
	
	public MouseTouch(Context context, int type) {
		this.type = type;
		gestureDetector = new GestureDetector(context,  gestureListener);
		pinchHandler = new MultiTouchGesture(context, this);
	}
	
	@Override
	public ZoomControl getZoomControl() {
		return zoomControl;
	}

	@Override
	public void setZoomControl(ZoomControl zoomControl) {
		this.zoomControl = zoomControl;
	}

	/**
	 * Finishes a double tap: the up completes the down sent by onDoubleTap, then after 50 ms a
	 * second pair follows, plus a third pair for type 3.
	 */
	public void click() {
		sendEvent(downX, downY, 0);
		try {Thread.sleep(50);}catch(Exception e) {}
		sendEvent(downX, downY, 1);
		sendEvent(downX, downY, 0);
		if (type == 3) {
			sendEvent(downX, downY, 1);
			sendEvent(downX, downY, 0);			
		}		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed;
		super.onTouch(v, event);
		if (event.getPointerCount() > 1) {
			// A drag still holding the button is let go before sending is muted.
			if (mode == Mode.DRAG && !multiTouchActive)
				sendEvent(event.getX(), event.getY(), 0);
			multiTouchActive = true;
			consumed = pinchHandler.handleTouch(event);
		} else {
			// Events the detector handles are done; the rest are still reported as consumed.
			if (gestureDetector.onTouchEvent(event))
				consumed = true;
			else {
				consumed = true;
				// An unhandled UP ends the gesture and lifts the multi-touch mute.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					multiTouchActive = false;
					mode = Mode.UNDEFINED;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Moves the detector leaves unhandled during a double tap start or continue a
					// drag, each sent with code 2 at the finger.
					if (mode == Mode.DOUBLE_CLICK || mode == Mode.DRAG) {
						mode = Mode.DRAG;
						sendEvent(event.getX(), event.getY(), 2);
					}
				}
			}
		}

		return consumed;
	}
	
	
	public void sendEvent(float x, float y, int cmd) {
		if (multiTouchActive)
			return; // safety net
		JNILib.nativeEventLoop((int)x, (int)y, cmd);
	}
	
	@Override
	public void onZoomStart(PointF center) {
		this.zoomCenter = center;
		this.zoomStartScale = this.zoomControl.getZoomState().getScale();
	}

	@Override
	public void onZoom(float scale) {
		// Uses the same log scale as the other modes: a pinch ratio of 2 adds 1.5 to the starting
		// zoom scale.
		float s = (float) (Math.log(scale) / Math.log(2) * 1.5f)
				+ zoomStartScale;
		if (Math.abs(s - zoomStartScale) > 0.001)
			zoomControl.zoomAt(s, zoomCenter.x, zoomCenter.y);
	}

	@Override
	public void onZoomEnd() {
	}

	@Override
	public void onRawTouch(MotionEvent ev) {
	}

	@Override
	public void onPan(float dx, float dy) {
		// Receives both three-finger pan deltas and one-finger scroll distances, and moves the
		// view by them directly.
		zoomControl.panBy(dx, dy);		
	}

	@Override
	public void onScroll(float dx, float dy) {
        JNILib.nativeEventLoop((int)dx, (int)dy, 11);
	}

	@Override
	public void onWheelEnd() {
	}


	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// A one-finger scroll pans the view instead of dragging on the desktop, and it marks
			// the gesture PAN, which also blocks a later long press.
			mode = Mode.PAN;
			MouseTouch.this.onRawTouch(e1);
			MouseTouch.this.onPan(distanceX, distanceY);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mode = Mode.DOUBLE_CLICK;
			downX = e.getX();
			downY = e.getY();
			// The button goes down on the second tap; later moves and onDoubleTapEvent decide
			// whether this becomes a click or a drag.
			sendEvent(downX, downY, 1);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// A long press counts only if no other gesture has claimed the touch.
			if (mode != Mode.UNDEFINED)
				return;
			mode = Mode.LONG_CLICK;			
			final float x = e.getX(); 
			final float y = e.getY(); 
			sendEvent(x, y, 3);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mode == Mode.SINGLE_CLICK) {				
				sendEvent(e.getX(), e.getY(), 1);
				sendEvent(e.getX(), e.getY(), 0);
				mode = Mode.UNDEFINED;
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The first tap after a multi-pointer gesture only clears the mute and makes no click.
			if (multiTouchActive) {
                multiTouchActive = false;
			} else {
				mode = Mode.SINGLE_CLICK;
            }

            return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (mode == Mode.DOUBLE_CLICK) {
					click();
				} else if (mode == Mode.DRAG) {
					sendEvent(ev.getX(), ev.getY(), 0);
				}
				mode = Mode.UNDEFINED;
			}
			// Moves of the second tap are left unhandled, so onTouch turns them into a drag.
			return ev.getAction() != MotionEvent.ACTION_MOVE;
		}
	};
}

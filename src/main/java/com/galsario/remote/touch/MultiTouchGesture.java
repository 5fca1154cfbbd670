/*
 * Classifies gestures of two to four fingers and reports them to a MultiTouchZoomListener. Two
 * fingers become a wheel scroll or a pinch zoom once both have moved on both axes, or a two-finger
 * tap if lifted quickly. Three fingers become a pan once the first finger passes the touch slop,
 * or else a tap. Four fingers give a tap when any finger lifts. After a finger lifts, mode is
 * UNDEFINED, so the remaining fingers do nothing until another finger goes down.
 */
package com.galsario.remote.touch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Multi-Touch gesture recognizer, support:
 *  pinch
 *  pan
 *  two finger tap
 *  three finger tap
 * 
 *
 */
public class MultiTouchGesture extends BaseTouch{
	private static final String TAG = "IRISView";
	private static final boolean DEBUG = false;
	/**
	 * Horizontal travel limit of 50 dp in pixels, rounded; density 2 gives 100.
	 */
	private final int pinchSlop;
	/**
	 * Squared so it can be compared with a squared distance without a square root.
	 */
	private final int touchSlopSq;

	private BaseTouch.Mode mode = Mode.UNDEFINED;

	private final MultiTouchZoomListener listener;
	/**
	 * Finger positions that the next move is measured against; which of them stay current depends
	 * on the mode.
	 */
	private float lastX0, lastY0, lastX1, lastY1;
	private float zoomDistance = 100f;
	
	public MultiTouchGesture(Context context, MultiTouchZoomListener listener) {
		float density = context.getResources().getDisplayMetrics().density;
		this.pinchSlop = (int) (50 * density + 0.5f);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        final int touchSlop = vc.getScaledTouchSlop();
        this.touchSlopSq = touchSlop * touchSlop;
		this.listener = listener;
	}

	/**
	 * @param event
	 * @return true if consumed.
	 */
	public boolean handleTouch(MotionEvent event) {
		boolean consumed = true;
		int ptCount = event.getPointerCount();
		// The mask strips the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
		// finger changed.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (ptCount) {
		case 2: {
			float x0 = event.getX(0);
			float y0 = event.getY(0);
			float x1 = event.getX(1);
			float y1 = event.getY(1);
			switch (action) {
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = Mode.TWOPOINTER;
				lastY0 = y0;
				lastX0 = x0;
				lastY1 = y1;
				lastX1 = x1;
				break;
			case MotionEvent.ACTION_MOVE: {
				// Horizontal deltas are absolute and vertical ones signed, so dy0 * dy1 > 0 means
				// both fingers moved the same way vertically.
				float dx0 = Math.abs(lastX0 - x0);
				float dy0 = lastY0 - y0;
				float dx1 = Math.abs(lastX1 - x1);
				float dy1 = lastY1 - y1;
				float currentDist = (float) Math.sqrt((x1-x0)*(x1-x0) + (y1-y0)*(y1-y0));

				// The choice waits until both fingers have moved on both axes, measured from where
				// they went down. Example with pinchSlop 100: horizontal moves of 3 and 4 with
				// both fingers up 10 give a wheel, while 60 and 50 give a zoom.
				if (mode == Mode.TWOPOINTER && dx0*dy0*dx1*dy1 != 0) {
					if (dx0 + dx1 < pinchSlop && dy0 * dy1 > 0) {
						mode = Mode.WHEEL;
					} else {
						listener.onZoomStart(new PointF((x0+x1)/2f, (y0+y1)/2f));
						zoomDistance = currentDist;
						mode = Mode.ZOOM;	
					}				
				}
				if (mode == Mode.WHEEL) {
					// Only the first finger's vertical motion scrolls, and the last positions then
					// move forward so each event sends an increment.
					listener.onScroll(0, lastY0-y0);
					lastX0 = x0;
					lastY0 = y0;
					lastX1 = x1;
					lastY1 = y1;
				} else if (mode == Mode.ZOOM) {
					// The ratio is to the distance when zooming began, so fingers 200 px apart
					// after starting 100 px apart send 2.
					listener.onZoom(currentDist/zoomDistance);
				} 				
			}	break;
			case MotionEvent.ACTION_POINTER_UP:
				if (mode == Mode.ZOOM)
					listener.onZoomEnd();
				if (mode == Mode.TWOPOINTER) {
					// getDownTime is the first finger's down, so the whole two-finger contact must
					// fit within the tap timeout.
					if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout()) {
						listener.onTwoFingerTap();
					}					
				}
				mode = Mode.UNDEFINED;
				break;
			default:
				break;
			}
		}
			break;
		case 3: 
			switch (action) {
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = Mode.THREEPOINTER;
				lastX0 = event.getX(0);
				lastY0 = event.getY(0);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == Mode.THREEPOINTER) {
					// Until a pan starts, the reference stays where the third finger went down, so
					// slow movement still adds up and passes the slop.
					int dx0 = (int)(event.getX(0) - lastX0);
					int dy0 = (int)(event.getY(0) - lastY0);
					if (dx0 * dx0 + dy0 * dy0 > touchSlopSq) {
						mode = Mode.PAN;
						listener.onRawTouch(event);
					}
				} else if (mode == Mode.PAN) {
					// Pan deltas are last minus current, the reverse of the finger's motion.
					float dx0 = lastX0 - event.getX(0);
					float dy0 = lastY0 - event.getY(0);
					listener.onPan(dx0, dy0);
				}
				if (mode != Mode.THREEPOINTER) {
					lastX0 = event.getX(0);
					lastY0 = event.getY(0);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:					
				if (mode == Mode.THREEPOINTER)
					if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout()) {
						listener.onThreeFingerTap();
					}
				if (mode == Mode.PAN)
					listener.onWheelEnd();
				mode = Mode.UNDEFINED;
				break;											
			default:
				break;
			}
			break;
		case 4:
			switch (action) {
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = Mode.FOURPOINTER;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Four fingers report a tap on any lift, with no time limit.
				listener.onFourFingerTap();
				mode = Mode.UNDEFINED;
				break;
			}
			break;
		default:
			// One pointer, or more than four, is left to the caller.
			consumed = false;
		}
		return consumed;
	}
}

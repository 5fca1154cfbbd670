/*
 * Touch mode that sends every click and drag at the finger's position on the view. A
 * GestureDetector handles single-finger input: a scroll presses the button at the down point and
 * sends each move, a long press, a single tap and a double tap send their own events, and an
 * unhandled UP releases a drag. A drag that starts within the edge slop of the top or bottom edge
 * still sets DRAG but sends nothing. Events with more pointers go to MultiTouchGesture, whose
 * zoom, scroll and pan callbacks land here.
 */
package com.galsario.remote.touch;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galsario.remote.JNILib;

/**
 * Touch mode that sends events at the touch position, ignoring drags
 * that start at the top or bottom edge.
 *
 */
public class TrackpadTouch extends TouchSupport {
	BaseTouch.Mode mode = BaseTouch.Mode.UNDEFINED;
	
	/**
	 * While set, sendEvent drops everything; multi-pointer events set it and onDown clears it.
	 */
	boolean multiTouchActive;
	float downX, downY;
	private PointF zoomCenter;
	private float zoomStartScale;
	
	private GestureDetector gestureDetector;
	private MultiTouchGesture multiTouch;

	private static final String TAG = "IRISView";
	private static final boolean DEBUG = false;
	/**
	 * Distance from the top or bottom edge, in device-scaled pixels, within which a down counts as
	 * an edge touch.
	 */
	private final int edgeSlop;
	boolean edgeTouch;
	int type;
	
	public TrackpadTouch(Context context, int type) {
		this.type = type;
		gestureDetector = new GestureDetector(gestureListener);
		multiTouch  = new MultiTouchGesture(context, this);
		final ViewConfiguration vc = ViewConfiguration.get(context);
		this.edgeSlop = vc.getScaledEdgeSlop();
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		
		super.onTouch(v, event);
		if (event.getPointerCount() == 1) {
		    switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
				edgeTouch = false;
				// Compares against the view's own height, so the edge zone follows the view rather
				// than the screen.
				if (event.getY() < edgeSlop
						|| v.getHeight() - event.getY() < edgeSlop) 
					edgeTouch = true;
				break;
			}
			if (gestureDetector.onTouchEvent(event))
				consumed = true;
			else {
				consumed = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The release is skipped for edge drags because no press was sent for them.
					if (mode == Mode.DRAG && !edgeTouch)
						sendEvent(event.getX(), event.getY(), 0);
					mode = Mode.UNDEFINED;
					break;
				}
			}
		} else {
			// Sending stays muted until onDown of the next single-pointer gesture clears the flag,
			// so a one-finger drag still holding the button is let go first.
			if (mode == Mode.DRAG && !edgeTouch && !multiTouchActive)
				sendEvent(event.getX(), event.getY(), 0);
			multiTouchActive = true;
			consumed = multiTouch.handleTouch(event);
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
		// Turns the pinch ratio into a zoom scale: each doubling of finger distance adds 1.5 and
		// each halving subtracts 1.5, and a ratio near 1 doesn't zoom.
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
		zoomControl.panBy(dx, dy);
	}

	@Override
	public void onScroll(float dx, float dy) {
        // Two-finger wheel amounts are truncated and sent to the native layer with code 11,
        // outside sendEvent.
        JNILib.nativeEventLoop((int)dx, (int)dy, 11);
	}

	@Override
	public void onWheelEnd() {
	}	
	
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		
		@Override
		public boolean onDown(MotionEvent event) {
			downX = event.getX();
			downY = event.getY();
			// Each new single-finger gesture unmutes sending.
			multiTouchActive = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The first scroll event starts the drag with a press at the down point; every scroll
			// event, the first included, then sends the current position with code 2.
			if (mode == Mode.UNDEFINED) {
				mode = Mode.DRAG;
				if (!edgeTouch)
					sendEvent(downX, downY, 1);
			}
			if (mode == Mode.DRAG && !edgeTouch) {
				sendEvent(e2.getX(), e2.getY(), 2);
			}
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			// A long press sends code 3 at the finger whatever the current mode is.
			mode = Mode.LONG_CLICK;
			final float x = e.getX(); 
			final float y = e.getY();
			sendEvent(x, y, 3);
		}
		

		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			// Clicks as soon as the second tap goes down: two down-up pairs 50 ms apart, or three
			// pairs for type 3.
			mode = Mode.DOUBLE_CLICK;        			
			sendEvent(ev.getX(), ev.getY(), 1); // down
			sendEvent(ev.getX(), ev.getY(), 0); // up        								
			try {Thread.sleep(50);}catch(Exception e) {}
			sendEvent(ev.getX(), ev.getY(), 1); // down
			sendEvent(ev.getX(), ev.getY(), 0); // up
			if (type == 3) {
				sendEvent(ev.getX(), ev.getY(), 1);
				sendEvent(ev.getX(), ev.getY(), 0);				
			}

			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A confirmed single tap sends a down-up pair where the finger landed.
			sendEvent(e.getX(), e.getY(), 1);
	    	sendEvent(e.getX(), e.getY(), 0);
			return true;
		}	
		
		
	};
	
	
}

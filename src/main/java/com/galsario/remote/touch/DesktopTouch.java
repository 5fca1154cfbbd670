/*
 * Drives a soft cursor for the desktop session: one finger moves the cursor relative to where it
 * already is instead of clicking where the finger lands, and taps and double taps click at the
 * cursor. Events with more pointers go to MultiTouchGesture, which calls back into the zoom and
 * scroll hooks here. onTouch feeds each single-pointer event to moveCursorBy, the pinch listener
 * and a GestureDetector, in that order. All of these share the mode field, which a multi-pointer
 * event or setTouchEnabled(false) resets. Cursor moves are clamped to the server desktop and the
 * screen, and near an edge part of a move pans the zoomed view instead.
 */
package com.galsario.remote.touch;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galsario.remote.JNILib;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.player.DesktopActivity;
import com.galsario.remote.zoom.ZoomState;

/**
 * Touch mode used by desktop session
 *
 */
public class DesktopTouch extends TouchSupport {
	/**
	 * Gesture state shared by onTouch and the detector callbacks; UNDEFINED means no gesture is in
	 * progress.
	 */
	BaseTouch.Mode mode = BaseTouch.Mode.UNDEFINED;	
	private GestureDetector gestureDetector;
	private MultiTouchGesture multiTouch;

	private static final String TAG = "IRISView";
	private static final boolean DEBUG = false;
	private Handler handler = new Handler();
	/**
	 * Soft cursor position in view pixels; the constructor puts it at the screen centre, and every
	 * click in this class is sent there.
	 */
	float cursorX = -1, cursorY = -1;
	private Context context;
	private ServerInfoBean serverInfo;
	private boolean touchEnabled = true;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Previous single-pointer touch position, used as the origin of the next move delta.
	 */
	private PointF lastPoint = new PointF(-1,-1);
	private com.galsario.remote.session.gesture.PinchScaleListener pinchListener;
	/**
	 * Pixels at the bottom of the screen left out when measuring the vertical edge-pan distance.
	 */
	private int bottomInset = 0;
	private PointF zoomCenter;
	private float zoomStartScale;
	
	public DesktopTouch(Context context, ServerInfoBean serverInfo) {
		this.context = context;
		this.serverInfo = serverInfo;
		gestureDetector = new GestureDetector(context,  gestureListener);
		// Long press is turned off, so a held finger never fires onLongPress.
		gestureDetector.setIsLongpressEnabled(false);
		multiTouch  = new MultiTouchGesture(context, this);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Integer division on the int sizes; a width of 1081 gives 540.
		cursorX = screenWidth / 2;
		cursorY = screenHeight / 2;
		pinchListener = new com.galsario.remote.session.gesture.PinchScaleListener(context);
	}

	public void setTouchEnabled(boolean tochEnabled) {
		this.touchEnabled = tochEnabled;
		// Clearing mode drops any gesture in progress, so its later callbacks find no mode to act
		// on.
		if (!tochEnabled) {
			mode = Mode.UNDEFINED;
		}		
	}

	public void setBottomInset(int bottomInset) {
		this.bottomInset = bottomInset;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;	
		
		if (event.getPointerCount() == 1) {
		    switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A DOWN only moves an idle gesture to ONEPOINTER; any other mode is left as it
				// is.
				if (mode == Mode.UNDEFINED) 
					mode = Mode.ONEPOINTER;
		    	break;
				
			case MotionEvent.ACTION_MOVE:
				// Moves steer the cursor only for a plain one-finger gesture or a drag; while a
				// double tap is still DOUBLE_CLICK they are ignored.
				if (mode != Mode.ONEPOINTER && mode != Mode.DRAG)
					break;
				// Sent with the cursor position from before this move is applied.
				JNILib.nativeSendMouseEvent(10, (int)cursorX, (int)cursorY, 0);			    	
				moveCursorBy(event);
				break;						
			}
		    
		    // Updated after moveCursorBy, which needs the old position to form the delta; on DOWN
		    // this sets the origin for the first move.
		    lastPoint.set(event.getX(), event.getY());
    	    
			pinchListener.onTouch(v, event);
			// onDown returns true, so the DOWN is consumed and the view keeps receiving the rest
			// of the gesture.
			consumed = gestureDetector.onTouchEvent(event);
		} else {
			// A drag still holding the button is let go before the mode is reset.
			if (mode == Mode.DRAG)
				sendEvent(cursorX, cursorY, 0);
			// Two or more pointers end the one-finger gesture, and the next single-pointer gesture
			// starts over from UNDEFINED.
			mode = Mode.UNDEFINED;
			consumed =  multiTouch.handleTouch(event);
		}

		return consumed;
	}
	
	/**
	 * Moves the cursor by the finger's delta scaled by the pinch listener's factor, then splits
	 * the move between the cursor and a view pan.
	 */
	private void moveCursorBy(MotionEvent event) {
		float dx = event.getX() - lastPoint.x;
		float dy = event.getY() - lastPoint.y;
		
	    float thresAutoMoveX = screenWidth / 4;
	    float thresAutoMoveY = screenHeight / 4;
	    
		float pinchScale = pinchListener.getScale();
		ZoomState zs = zoomControl.getZoomState();
		// The target goes into desktop coordinates so it can be clamped to 0..width-1 and
		// 0..height-1 of the server screen, then is mapped back to view pixels.
		PointF c2c = zs
				.viewToContent(cursorX + dx * pinchScale,
						cursorY + dy * pinchScale);
		if (c2c.x < 0)
			c2c.x = 0;
		if (c2c.x >= serverInfo.getWidth())
			c2c.x = serverInfo.getWidth() - 1;
		if (c2c.y < 0)
			c2c.y = 0;
		if (c2c.y >= serverInfo.getHeight())
			c2c.y = serverInfo.getHeight() - 1;

		PointF curPt = zs.contentToView(c2c.x, c2c.y);

		// dx and dy now hold the clamped move in view pixels.
		dx = curPt.x - cursorX;
		dy = curPt.y - cursorY;
		// make sure soft cursor doesn't exceed edges
		// set the move bound of cursor, so the user can see it
		if (cursorX + dx < 0)
			dx = -cursorX;
		if (cursorX + dx > screenWidth)
			dx = screenWidth - cursorX;
		if (cursorY + dy < 0)
			dy = -cursorY;
		if (cursorY + dy > screenHeight)
			dy = screenHeight - cursorY;

		// edge pan
		float borderDist;
		// borderDist is how far the cursor would end up from the screen edge it is heading toward;
		// vertically, the bottom inset is also excluded.
		if (dx < 0)
			borderDist = cursorX + dx;
		else
			borderDist = screenWidth - cursorX - dx;
		float canPanViewDist;
		if (dy < 0)
			canPanViewDist = cursorY + dy;
		else
			canPanViewDist = screenHeight - bottomInset - cursorY - dy;
		
		PointF pt2 = zs.viewToContent(cursorX + dx, cursorY + dy);
		// How much desktop lies beyond the new point in the direction of travel, turned into view
		// pixels by the zoom scale.
		float canPanDx = (dx < 0) ? pt2.x :(serverInfo.getWidth() - pt2.x);
		float canPanDy = (dy < 0) ? pt2.y :(serverInfo.getHeight() - pt2.y);
		float canPanDxView = canPanDx * zs.getScale();
		float canPanDyView = canPanDy * zs.getScale();
		float panX = 0;
		float panY = 0;
		// Within a quarter screen of the edge, and with desktop left to reveal, part of the move
		// pans the view. Example: width 1000, cursorX 900, dx 20, canPanDxView 300 gives
		// borderDist 80 < 250 and panX = min(20, 220) = 20, so the cursor stays and the view pans
		// 20.
		if (borderDist < thresAutoMoveX && (int)borderDist < (int)canPanDxView) {
			panX = Math.min(dx, canPanDxView - borderDist);
			dx -= panX;
		}
		if (canPanViewDist < thresAutoMoveY && (int)canPanViewDist < (int)canPanDyView) {
			panY = Math.min(dy, canPanDyView - canPanViewDist);
			dy -= panY;
		}
		if (panX != 0 || panY != 0) {
			zoomControl.panBy(panX, panY);
		}
		// Only the part of the move that was not panned reaches the cursor, and the activity then
		// redraws it.
		cursorX += dx;
		cursorY += dy;
		((DesktopActivity)context).updateCursorPosition((int)cursorX,(int)cursorY);
    }

	public void centerCursor() {
		cursorX = screenWidth / 2;
		cursorY = screenHeight / 2;
		((DesktopActivity)context).updateCursorPosition((int)cursorX,(int)cursorY);
	}
	
	/**
	 *  Generates two down and up pairs at the cursor, three for server type 3.
	 */
	public boolean clickAtCursor(MotionEvent ev) {
		sendEvent(cursorX, cursorY, 1); // down
		sendEvent(cursorX, cursorY, 0); // up        								
		// Waits 50 ms between the two pairs, blocking the calling thread; an interrupt is
		// swallowed.
		try {Thread.sleep(50);}catch(Exception e) {}
		sendEvent(cursorX, cursorY, 1); // down
		sendEvent(cursorX, cursorY, 0); // up
		if (serverInfo.getType() == 3) {
			sendEvent(cursorX, cursorY, 1);
			sendEvent(cursorX, cursorY, 0);			
		}
		return true;
	}

	@Override
	public void onScroll(float dx, float dy) {
        // Scroll amounts are truncated to int and forwarded with code 11.
        JNILib.nativeEventLoop((int)dx, (int)dy, 11);
	}

	@Override
	public void onZoomStart(PointF center) {
		this.zoomCenter = center;
		// The start scale is the base that onZoom adds its offset to.
		this.zoomStartScale = this.zoomControl.getZoomState().getScale();
		((DesktopActivity)context).hideCursor();
	}

	@Override
	public void onZoom(float scale) {
		// Maps the pinch ratio to a logarithmic offset of 1.5 per doubling: ratio 2 gives
		// start+1.5, ratio 0.5 gives start-1.5, and ratio 1 gives start, which the 0.001 check
		// skips.
		float s = (float) (Math.log(scale) / Math.log(2) * 1.5f)
				+ zoomStartScale;
		if (Math.abs(s - zoomStartScale) > 0.001)
			zoomControl.zoomAt(s, zoomCenter.x, zoomCenter.y);
	}

	@Override
	public void onZoomEnd() {
		// The cursor, hidden in onZoomStart, is recentred and then shown again.
		centerCursor();
		((DesktopActivity)context).showCursor();
	}
	
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
				

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {			
			// A confirmed tap clicks at the cursor, not at the touch point, and only while the
			// gesture is still ONEPOINTER.
			if (mode == Mode.ONEPOINTER) {
				sendEvent(cursorX, cursorY, 1);
				sendEvent(cursorX, cursorY, 0);
			}
			mode = Mode.UNDEFINED;
			return super.onSingleTapConfirmed(e);
		}		


		@Override
		public boolean onDoubleTapEvent(MotionEvent ev) {
			// Handles the second tap of a double tap: DOWN arms DOUBLE_CLICK, a MOVE later than
			// the tap timeout turns it into a drag with the button held, and UP either
			// double-clicks or releases the drag.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mode = Mode.DOUBLE_CLICK;        			

				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getEventTime() - ev.getDownTime() > ViewConfiguration.getTapTimeout()
						&& mode == Mode.DOUBLE_CLICK) {
					mode = Mode.DRAG;
					sendEvent(cursorX, cursorY, 1);
				}
				break;
			case MotionEvent.ACTION_UP:	
				if (mode == Mode.DOUBLE_CLICK) {
					clickAtCursor(ev);
					mode = Mode.UNDEFINED;
				} else if (mode == Mode.DRAG) {
					sendEvent(cursorX, cursorY, 0);
					mode = Mode.UNDEFINED;
				}
				break;
			}
			return super.onDoubleTapEvent(ev);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}
		
		
	};


	/**
	 * Every press and release in this class goes through here and is dropped while touch is
	 * disabled.
	 */
	public void sendEvent(float x, float y, int i) {
		if (!touchEnabled)
			return;
		JNILib.nativeEventLoop((int)x, (int)y, i);
	}
    
    public float getCursorX() {
		return cursorX;
	}
    
    public float getCursorY() {
		return cursorY;
	}


	/**
	 * The new size applies at once, but recentring is posted to the handler, which runs it later
	 * on the thread whose looper created this object.
	 */
	public void setScreenSize(final int width, final int height) {
		this.screenWidth = width;
		this.screenHeight = height;
		handler.post(new Runnable() {			
			@Override
			public void run() {
				centerCursor();				
			}
		});
	}
}

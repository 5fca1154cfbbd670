/*
 * Draws a strip of repeated glyphs that scrolls under touch and reports each scroll step to
 * listeners. Touches pass through a GestureDetector to GestureListener, which starts one of three
 * paths: a direct scroll, a Timer whose AccelerateTask posts steps to AccelerateHandler, or a
 * Scroller fling that FlingHandler steps through. All three paths end in scrollByDelta, which
 * wraps scrollOffset, notifies the changed listeners and redraws. isScrolling brackets the start
 * and end notifications, and ending a scroll resets the offset and the layout. setSize fills
 * items, itemCount and layoutSize, which drawing and touch handling depend on.
 */
package com.galsario.remote.scrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.galsario.remote.xdisplay.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Scroll wheel view.
 */
public class WheelView extends View {

	private static final int SCROLL_LIMIT = 5;
	private final int baseOffset = 0;
	private static final int VERTICAL = 1;
	
	private TextPaint textPaint;	// Paint
	private StaticLayout textLayout;	// Layout

	private GradientDrawable startShadow;
	private GradientDrawable endShadow;
	
	private int textColor = 0x99000000;
	private float textSize = 15;

	boolean isScrolling;
	
	// Offset type
	ScrollMode scrollMode = ScrollMode.NORMAL;
	/**
	 * Read when setSize runs and at first draw, so changing it later leaves the items and shadows
	 * built for the old axis.
	 */
	int orientation = VERTICAL;	// 1: vertical, 0: horizontal
	
	private Context context;
	private String[] items = null;
	
	/**
	 * Pixel width passed to StaticLayout; drawing is skipped while it is 0.
	 */
	private int layoutSize = 0; // Width of the text layout
	private int itemCount= 0;
	/**
	 * Pixel shift of the text along the scroll axis. scrollByDelta keeps it under one item space,
	 * and it is reset to 0 when a scroll ends.
	 */
	private int scrollOffset;
	boolean enabled = true;
	boolean isTouching = false;
	
	private List<OnWheelChangedListener> changedListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollListeners = new LinkedList<OnWheelScrollListener>();

	
	/**
	 * Accelerate state: onDown creates the timer, onScroll sets the task and step, and a release
	 * cancels and nulls both.
	 */
	Handler accelerateHandler = new AccelerateHandler(this);
	Timer accelerateTimer;
	TimerTask accelerateTask;
	int accelerateStep;
	
	// Gradient color
	private static final int[] GRADIENT_COLORS = new int[] {0x8000B9FF,
			0x4000B9FF, 0xB9FF}; 

	/**
	 * Constructor
	 */
	public WheelView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Constructor
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Constructor
	 */
	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	// Scrolling
	private GestureDetector gestureDetector;
	/**
	 * Field initializers run after super() and before the constructor body, so this listener
	 * already exists when initView builds the detector.
	 */
	private GestureListener gestureListener = new GestureListener(this);

	Scroller scroller;
	int lastScrollPos;

	// Initialize
	private void initView(Context context) {
		this.context = context;
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new Scroller(context);
	}


	/**
	 * Set orientation
	 * @param orientation 0: horizontal; 1: vertical
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	
	// Calculate the minimum recommended height of the text
	private int getTextHeight(float textSize) {
		Paint p = new Paint();
		p.setTextSize(textSize);
		Paint.FontMetrics fm = p.getFontMetrics();

		// Line height from the font metrics, rounded up to whole pixels.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	// Empty Text Layout
	private void clearLayout() {
		textLayout = null;
		scrollOffset = 0;
	}

	// Prepare
	private void initResources() {
		if (textPaint == null) {
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(textSize);
		}

		// Shadows are built only once, so their gradient direction follows the orientation in
		// effect at first draw.
		if (startShadow == null) {
			if(orientation == VERTICAL)
			startShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, GRADIENT_COLORS);
			else if(orientation == 0)
			startShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, GRADIENT_COLORS);
			startShadow.setCornerRadius(15);
		}
		if (endShadow == null) {
			if(orientation == VERTICAL)
			endShadow= new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, GRADIENT_COLORS);
			else if (orientation == 0)
			endShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, GRADIENT_COLORS);
			endShadow.setCornerRadius(15);
		}

		setBackgroundResource(R.drawable.wheel_bg);
	}

	// Calculate the text
	private String buildText() {
		StringBuilder text = new StringBuilder();
		// Items are joined with no separators, and StaticLayout wraps them into lines at the
		// layout width.
		for (int i = 0; i < itemCount; i++) {
			String item = items[i];
			text.append(item);
		}

		return text.toString();
	}

	// Return the size of one item
	private int getItemSpace() {
		// Defaults to 1 when textLayout is null so the division in scrollByDelta still works; a
		// 300 px layout with 20 items gives 15.
		int itemSpace = 1;
		try {
			if(orientation == VERTICAL)
				itemSpace = textLayout.getHeight() / itemCount;
			else if(orientation == 0)
				itemSpace = textLayout.getWidth() / itemCount;
		} catch (NullPointerException e) {	
		}

		return itemSpace;
	}

	// Create layout
	private void createLayout(int widthSize) {
		// Rebuilt only when missing or wider than requested; the 0.38 line-spacing multiplier
		// matches the item-count formula in setSize.
		if (textLayout == null
				|| textLayout.getWidth() > widthSize) {
			String text = buildText();

			textLayout = new StaticLayout(text, textPaint, widthSize,
					Layout.Alignment.ALIGN_NORMAL, 0.38f, 0, false);

		}
	}
	
	/**
	 * Converts dp to pixels
	 * @param dp dp
	 * @return pixels
	 */
	private float dpToPx(int dp) {
		 DisplayMetrics metrics =context.getResources().getDisplayMetrics();
		 // Unlike WheelPanel's version, this does not round.
		 float px = dp * (metrics.density);
		 
		 return px;
	}
	
	public void setSize(int width, int height) {
		// width and height are in dp. Vertical items fill the height less 16 dp at 38% of a 14 dp
		// text line, so at density 1 with a 17 px line, 84 / 6.46 gives 13 items. Horizontal items
		// are counted across the layout width using a 14 dp line, though the text is drawn at 10
		// dp.
		if(orientation == VERTICAL) {
			textSize = dpToPx(14);
			layoutSize = Math.round(dpToPx(width - 14));
			itemCount = (int) (dpToPx(height - 16) / (getTextHeight(textSize) * 0.38f));
		} else if(orientation == 0) {
			textSize = dpToPx(10);
			layoutSize = Math.round(dpToPx(width - 16));
			itemCount = (int) (layoutSize / (getTextHeight(dpToPx(14)) * 0.38f));
		}
		
		this.items = new String[itemCount];
		for(int i = 0; i < itemCount; i++){
			if(orientation == VERTICAL) {
				this.items[i] = "\u4e00";
			} else if(orientation == 0) {
				this.items[i] = "\u2502";
			}
		}
				
		// Dropping the layout makes the next draw rebuild it from the new items.
		clearLayout();
		invalidate();
	}
	
	@Override
	// Draw contents
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The layout is built lazily here, and built again after each scroll end clears it.
		if (textLayout == null) {
			initResources();
			createLayout(layoutSize);
		}

		// Determine if a transparent background should be used
		if(!isTouching) {
			// Idle look: lighter text and a translucent background; the touched branch restores
			// the defaults on every draw.
			textColor = 0x50000000;
			setBackgroundResource(R.drawable.wheel_bg_translucence);
		} else {
			textColor = 0x99000000;
			setBackgroundResource(R.drawable.wheel_bg);
		}
		
		if (layoutSize > 0) {
			canvas.save();

			if(orientation == VERTICAL) {
				canvas.translate(dpToPx(8), dpToPx(6));
			} else if(orientation == 0) {
				canvas.translate(dpToPx(11), dpToPx(9));
			}

			// Draw
			drawText(canvas);
			canvas.restore();
		}
		
		// If touched, shadow in the context
		if(isTouching) drawShadows(canvas);
	}

	// Draw shadow
	private void drawShadows(Canvas canvas) {
		if(orientation == VERTICAL) {
			int leftOffset = Math.round(dpToPx(7));
			int topOffset = Math.round(dpToPx(6));
			
			// The shadows cover the outer thirds of the view along the scroll axis, inset by a few
			// dp.
			startShadow.setBounds(leftOffset, topOffset, getWidth() - leftOffset,  getHeight() / 3);	
			endShadow.setBounds(leftOffset, getHeight() / 3 * 2,  getWidth() - leftOffset, getHeight() - topOffset);
		} else if(orientation == 0) {
			int leftOffset = Math.round(dpToPx(6));
			int topOffset = Math.round(dpToPx(7));
			
			startShadow.setBounds(leftOffset, topOffset, getWidth() / 3, getHeight() - topOffset);
			endShadow.setBounds(getWidth() / 3 * 2, topOffset, getWidth() - leftOffset, getHeight() - topOffset);
		}
		
		startShadow.draw(canvas);
		endShadow.draw(canvas);
	}

	// Text
	private void drawText(Canvas canvas) {
		canvas.save();

		if(orientation == VERTICAL) {
			// The offset moves the text along the scroll axis only.
			canvas.translate(0, scrollOffset);	
		} else if(orientation == 0) {
			canvas.translate(scrollOffset, 0);
		}
		
		textPaint.setColor(textColor);
		textPaint.drawableState = getDrawableState();

		textLayout.draw(canvas);
		canvas.restore();
	}


	@Override
	// Response to user gestures
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored while items is null. Otherwise every event reaches the gesture
		// detector, and release handling runs only when the detector does not report the event
		// handled.
		WheelView wheel = null;
		if (items != null) {
			wheel = this;
		}

		// A cancelled gesture ends like a release.
		if (wheel != null && !gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
	
			isTouching = false;
					
			invalidate();
			// A release with no fling running ends the scroll here; a fling ends it itself.
			if (isScrolling && scroller.isFinished())
				onScrollEnd();
			
			// Cancelling the timer stops further accelerate steps, and nulling both fields lets
			// the next gesture create fresh ones.
			if(wheel.scrollMode == ScrollMode.ACCELERATE) {
				if(wheel.accelerateTask != null) {
					wheel.accelerateTask.cancel();
					wheel.accelerateTask = null;
				}
				
				if(wheel.accelerateTimer != null) {
					wheel.accelerateTimer.cancel();
					wheel.accelerateTimer = null;
				}
			}
		}

		// Always true so the view keeps receiving the rest of the gesture.
		return true;
	}

	final void scrollByDelta(int delta) {
		// Wraps the offset by whole item spaces, truncating toward zero: with a space of 15, 10 +
		// 22 = 32 becomes 2, and 2 - 20 = -18 becomes -3.
		scrollOffset += delta;
		
		int count = scrollOffset / getItemSpace();
		scrollOffset -= count * getItemSpace();
		
		// Listeners get the raw delta, not the wrapped offset.
		notifyChanged(delta);
		invalidate();
		
		// Keep the offset within the visible border
		int size = 0;
		if(orientation == VERTICAL)
			size = getHeight() - Math.round(dpToPx(6)) * 2;
		else if (orientation == 0)
			size = getWidth() - Math.round(dpToPx(6)) * 2;
		if (scrollOffset > size) {
			scrollOffset = scrollOffset % size + size;
		}
	}

	Handler flingHandler = new FlingHandler(this);

	final void setNextMessage(int message) {
		// Cancelling first keeps a single fling loop running; cancelFling removes only message 0,
		// which is the one onFling posts.
		cancelFling();
		flingHandler.sendEmptyMessage(message);
	}

	final void cancelFling() {
		flingHandler.removeMessages(0);
	}

	final void onScrollStart() {
		// isScrolling makes the start and end notifications fire once per scroll.
		if (!isScrolling) {
			isScrolling = true;
			notifyScrollStart();
		}
	}

	void onScrollEnd() {
		if (isScrolling) {
			notifyScrollEnd();
			isScrolling = false;
		}
		// Runs even when not scrolling, so every scroll end resets the offset to 0 and rebuilds
		// the layout.
		clearLayout();
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		// Stops any running fling before swapping scrollers; FlingHandler reads this field on
		// every step, so it picks up the new one.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	// Add event
	public void addChangedListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	public void removeChangedListener(OnWheelChangedListener listener) {
		changedListeners.remove(listener);
	}

	protected void notifyChanged(int delta) {
		// Called from scrollByDelta on every step, on whichever thread ran that step.
		for (OnWheelChangedListener listener : changedListeners) {
			listener.onChanged(this, delta);
		}
	}

	public void addScrollListener(OnWheelScrollListener listener) {
		scrollListeners.add(listener);
	}

	public void removeScrollListener(OnWheelScrollListener listener) {
		scrollListeners.remove(listener);
	}

	protected void notifyScrollStart() {
		for (OnWheelScrollListener listener : scrollListeners) {
			listener.onScrollStart(this);
		}
	}

	protected void notifyScrollEnd() {
		for (OnWheelScrollListener listener : scrollListeners) {
			listener.onScrollEnd(this);
		}
	}
}

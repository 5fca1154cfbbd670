package com.galsario.remote.scrollbar;

/**
 * Start fires once when scrolling begins; end fires when a fling finishes.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheelView the wheel view whose state has changed.
	 */
	void onScrollStart(WheelView wheelView);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheelView the wheel view whose state has changed.
	 */
	void onScrollEnd(WheelView wheelView);

}

package com.galsario.remote.scrollbar;

/**
 * Receives every raw delta passed to WheelView.scrollByDelta, in registration order.
 */
public interface OnWheelChangedListener {
		/**
		 * Callback method to be invoked when current item changed
		 * @param wheelView the wheel view whose state has changed
		 * @param delta the scrolling direction and intensity
		 */
		void onChanged(WheelView wheelView, int delta);
}

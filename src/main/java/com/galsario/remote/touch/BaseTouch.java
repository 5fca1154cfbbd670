package com.galsario.remote.touch;

/**
 * Common base of the touch handlers and the multi-touch recognizer. It holds the gesture states
 * they track, so subclasses name them as plain Mode.X.
 */
public class BaseTouch {

	/**
	 * Gesture state of a touch handler. UNDEFINED means no gesture is in progress.
	 */
	public enum Mode {
		UNDEFINED,
		ONEPOINTER,
		TWOPOINTER,
		THREEPOINTER,
		FOURPOINTER,
		SINGLE_CLICK,
		DOUBLE_CLICK,
		LONG_CLICK,
		DRAG,
		PAN,
		WHEEL,
		ZOOM
	}
}

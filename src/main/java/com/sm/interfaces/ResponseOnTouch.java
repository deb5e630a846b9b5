package com.sm.interfaces;

public interface ResponseOnTouch {
	/**
	 * Receives the int value supplied by whoever fires the touch.
	 */
	void onTouchResponse(int from);
}

/*
 * Declares a single callback that receives one integer argument, from.
 */
package com.sm.interfaces;

public interface ResponseOnTouch {
	void onTouchResponse(int from);
}

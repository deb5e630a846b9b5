package com.sm.interfaces;

/**
 * 鼓手监听
 */
public interface DrumListener {
	/**
	 * Callback with no arguments, so listeners receive no event data.
	 */
	void onDurm();
}

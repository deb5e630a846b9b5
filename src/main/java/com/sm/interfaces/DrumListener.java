/*
 * Declares a single no-argument callback for listeners to implement.
 */
package com.sm.interfaces;

/**
 * 鼓手监听
 */
public interface DrumListener {
	void onDurm();
}

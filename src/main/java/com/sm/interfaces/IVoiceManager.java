/*
 * Declares stop and start operations, each returning a boolean result.
 */
package com.sm.interfaces;

public interface IVoiceManager {
	boolean stop();

	boolean start();
}

package com.sm.interfaces;

/**
 * Both start and stop report their outcome as a boolean.
 */
public interface IVoiceManager {
	boolean stop();

	boolean start();
}

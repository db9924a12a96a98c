package org.andengine.engine.options;

/**
 * Stand-in for the engine's wake lock option.
 */
public enum WakeLockOptions {
	SCREEN_ON
}

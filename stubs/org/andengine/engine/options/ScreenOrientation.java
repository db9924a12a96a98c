package org.andengine.engine.options;

/**
 * Stand-in for the engine's screen orientation option.
 */
public enum ScreenOrientation {
	PORTRAIT_FIXED
}

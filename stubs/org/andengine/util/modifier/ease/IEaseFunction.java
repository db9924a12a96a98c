package org.andengine.util.modifier.ease;

/**
 * Stand-in for the engine's easing: maps the time passed to the share of the way done.
 */
public interface IEaseFunction {

	float getPercentage(float pSecondsElapsed, float pDuration);
}

package org.andengine.engine.handler;

/**
 * Stand-in for the engine's update handler: called with the seconds of each update.
 */
public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);
}

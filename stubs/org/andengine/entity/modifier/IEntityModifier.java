package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Stand-in for the engine's entity modifier: advanced by its entity's update.
 */
public interface IEntityModifier {

	/**
	 * Advances by at most the given seconds and returns the seconds it used.
	 */
	float onUpdate(float pSecondsElapsed, IEntity pItem);

	boolean isFinished();

	void reset();
}

package org.andengine.entity.modifier;

/**
 * Stand-in for the engine's delay: lets its time pass and changes nothing.
 */
public class DelayModifier extends EntityModifier {

	public DelayModifier(float pDuration) {
		super(pDuration);
	}
}

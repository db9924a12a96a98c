package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Stand-in for the engine's x position modifier.
 */
public class MoveXModifier extends SingleValueSpanEntityModifier {

	/**
	 * Only the linear form exists here; the engine also has constructors taking an ease function
	 * or a listener.
	 */
	public MoveXModifier(float pDuration, float pFromValue, float pToValue) {
		super(pDuration, pFromValue, pToValue);
	}

	@Override
	protected void onSetValue(IEntity pItem, float pValue) {
		pItem.setX(pValue);
	}
}

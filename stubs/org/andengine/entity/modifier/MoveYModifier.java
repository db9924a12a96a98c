package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Stand-in for the engine's y position modifier.
 */
public class MoveYModifier extends SingleValueSpanEntityModifier {

	/**
	 * Only the linear form exists here; the engine also has constructors taking an ease function
	 * or a listener.
	 */
	public MoveYModifier(float pDuration, float pFromValue, float pToValue) {
		super(pDuration, pFromValue, pToValue);
	}

	@Override
	protected void onSetValue(IEntity pItem, float pValue) {
		pItem.setY(pValue);
	}
}

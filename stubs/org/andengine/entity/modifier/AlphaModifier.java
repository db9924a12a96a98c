package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Stand-in for the engine's alpha modifier.
 */
public class AlphaModifier extends SingleValueSpanEntityModifier {

	/**
	 * Only the linear form exists here; the engine also has constructors taking an ease function
	 * or a listener.
	 */
	public AlphaModifier(float pDuration, float pFromValue, float pToValue) {
		super(pDuration, pFromValue, pToValue);
	}

	@Override
	protected void onSetValue(IEntity pItem, float pValue) {
		pItem.setAlpha(pValue);
	}
}

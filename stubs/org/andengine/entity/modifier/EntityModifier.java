package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Stand-in for the engine's timed modifier: each update sets the value for the share of its time
 * that has passed (linear unless an ease is given); at the end it sets the end value and calls
 * onModifierFinished once.
 */
public abstract class EntityModifier implements IEntityModifier {

	private final float mDuration;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	protected boolean mFinished;

	protected EntityModifier(float pDuration) {
		this(pDuration, null);
	}

	protected EntityModifier(float pDuration, IEaseFunction pEaseFunction) {
		mDuration = pDuration;
		mEaseFunction = pEaseFunction;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mFinished = false;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished) {
			return 0;
		}
		float left = mDuration - mSecondsElapsed;
		float used = Math.min(pSecondsElapsed, left);
		mSecondsElapsed = pSecondsElapsed < left ? mSecondsElapsed + pSecondsElapsed : mDuration;
		boolean done = mSecondsElapsed >= mDuration;
		float percentage = done ? 1 : mEaseFunction == null ? mSecondsElapsed / mDuration
				: mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
		onSetPercentage(pItem, percentage);
		if (done) {
			mFinished = true;
			onModifierFinished(pItem);
		}
		return used;
	}

	/**
	 * Sets the entity's value for this share of the way, from 0 to 1.
	 */
	protected void onSetPercentage(IEntity pItem, float pPercentage) {
	}

	protected void onModifierFinished(IEntity pItem) {
	}
}

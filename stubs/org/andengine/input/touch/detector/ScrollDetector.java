package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

/**
 * Stand-in for the engine's scroll detector: a drag starts a scroll once it passes a small
 * distance; each later move reports the distance since the last event, and lifting the finger
 * finishes the scroll.
 */
public class ScrollDetector {

	private static final float TRIGGER_SCROLL_MINIMUM_DISTANCE = 10;

	private final IScrollDetectorListener mScrollDetectorListener;
	private boolean mTriggering;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(IScrollDetectorListener pScrollDetectorListener) {
		mScrollDetectorListener = pScrollDetectorListener;
	}

	public boolean onTouchEvent(TouchEvent pSceneTouchEvent) {
		float dX = pSceneTouchEvent.getX() - mLastX;
		float dY = pSceneTouchEvent.getY() - mLastY;
		if (pSceneTouchEvent.isActionDown()) {
			mTriggering = false;
		} else if (pSceneTouchEvent.isActionMove()) {
			if (mTriggering) {
				mScrollDetectorListener.onScroll(this, 0, dX, dY);
			} else if (Math.abs(dX) > TRIGGER_SCROLL_MINIMUM_DISTANCE || Math.abs(dY) > TRIGGER_SCROLL_MINIMUM_DISTANCE) {
				mTriggering = true;
				mScrollDetectorListener.onScrollStarted(this, 0, dX, dY);
			} else {
				return true;
			}
		} else {
			if (mTriggering) {
				mScrollDetectorListener.onScrollFinished(this, 0, dX, dY);
			}
			mTriggering = false;
		}
		mLastX = pSceneTouchEvent.getX();
		mLastY = pSceneTouchEvent.getY();
		return true;
	}

	public interface IScrollDetectorListener {

		void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);

		void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);

		void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
	}
}

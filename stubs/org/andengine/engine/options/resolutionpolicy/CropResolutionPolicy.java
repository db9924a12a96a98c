package org.andengine.engine.options.resolutionpolicy;

/**
 * Stand-in for the engine's crop policy: the camera is scaled to cover the whole view keeping its
 * aspect, and what overflows is cut equally from both sides. Left and right give the visible
 * camera x range once the view is measured; touches map the same way.
 */
public class CropResolutionPolicy {

	private final float mCameraWidth;
	private final float mCameraHeight;
	private float mScale = 1;
	private float mLeft;
	private float mTop;

	public CropResolutionPolicy(float pCameraWidth, float pCameraHeight, boolean pCenterCamera) {
		mCameraWidth = pCameraWidth;
		mCameraHeight = pCameraHeight;
	}

	public void onMeasure(int pViewWidth, int pViewHeight) {
		mScale = Math.max(pViewWidth / mCameraWidth, pViewHeight / mCameraHeight);
		mLeft = (mCameraWidth - pViewWidth / mScale) / 2;
		mTop = (mCameraHeight - pViewHeight / mScale) / 2;
	}

	public float getLeft() {
		return mLeft;
	}

	public float getRight() {
		return mCameraWidth - mLeft;
	}

	public float toCameraX(float pViewX) {
		return mLeft + pViewX / mScale;
	}

	public float toCameraY(float pViewY) {
		return mTop + pViewY / mScale;
	}
}

package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for the engine's animated sprite: while it is updated, its tiles change after their
 * frame times, looping or stopping on the last frame, and the listener hears of each change, each
 * finished loop and the end.
 */
public class AnimatedSprite extends TiledSprite {

	private long[] mFrameDurations;
	private int[] mFrames;
	private boolean mLoop;
	private IAnimationListener mAnimationListener;
	private boolean mAnimationRunning;
	private int mFrame;
	private float mFrameMillisElapsed;

	public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void animate(long pFrameDuration) {
		animate(pFrameDuration, true);
	}

	public void animate(long pFrameDuration, boolean pLoop) {
		animate(pFrameDuration, pLoop, null);
	}

	public void animate(long pFrameDuration, boolean pLoop, IAnimationListener pAnimationListener) {
		long[] durations = new long[getTileCount()];
		java.util.Arrays.fill(durations, pFrameDuration);
		animate(durations, null, pLoop, pAnimationListener);
	}

	public void animate(long[] pFrameDurations, boolean pLoop) {
		animate(pFrameDurations, null, pLoop, null);
	}

	public void animate(long[] pFrameDurations, int[] pFrames) {
		animate(pFrameDurations, pFrames, true);
	}

	public void animate(long[] pFrameDurations, int[] pFrames, boolean pLoop) {
		animate(pFrameDurations, pFrames, pLoop, null);
	}

	/**
	 * Without frames, the tiles are shown in order.
	 */
	private void animate(long[] pFrameDurations, int[] pFrames, boolean pLoop, IAnimationListener pAnimationListener) {
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mLoop = pLoop;
		mAnimationListener = pAnimationListener;
		mFrame = 0;
		mFrameMillisElapsed = 0;
		mAnimationRunning = true;
		setCurrentTileIndex(getFrameTile(0));
		if (mAnimationListener != null) {
			mAnimationListener.onAnimationStarted(this, pLoop ? -1 : 1);
		}
	}

	private int getFrameTile(int pFrame) {
		return mFrames == null ? pFrame : mFrames[pFrame];
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	public void stopAnimation(int pTileIndex) {
		mAnimationRunning = false;
		setCurrentTileIndex(pTileIndex);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mAnimationRunning) {
			return;
		}
		mFrameMillisElapsed += pSecondsElapsed * 1000;
		IAnimationListener listener = mAnimationListener;
		while (mAnimationRunning && mFrameMillisElapsed >= mFrameDurations[mFrame]) {
			mFrameMillisElapsed -= mFrameDurations[mFrame];
			int oldFrame = mFrame;
			mFrame++;
			if (mFrame == mFrameDurations.length) {
				if (!mLoop) {
					mAnimationRunning = false;
					if (listener != null) {
						listener.onAnimationFinished(this);
					}
					return;
				}
				mFrame = 0;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, -1, -1);
				}
			}
			setCurrentTileIndex(getFrameTile(mFrame));
			if (listener != null) {
				listener.onAnimationFrameChanged(this, oldFrame, mFrame);
			}
		}
	}

	public interface IAnimationListener {

		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}

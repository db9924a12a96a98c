package org.andengine.audio;

/**
 * Stand-in for the engine's sound and music: keeps whether it plays, loops and is released, and
 * makes no noise. A released one cannot play again.
 */
public abstract class BaseAudioEntity {

	private boolean mPlaying;
	private boolean mLooping;
	private boolean mReleased;

	public void play() {
		if (mReleased) {
			throw new IllegalStateException("Audio already released");
		}
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public void stop() {
		mPlaying = false;
	}

	public void release() {
		mPlaying = false;
		mReleased = true;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public boolean isReleased() {
		return mReleased;
	}

	public void setLooping(boolean pLooping) {
		mLooping = pLooping;
	}
}

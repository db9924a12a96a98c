package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.CropResolutionPolicy;

/**
 * Stand-in for the engine's options: they only hold what they are given.
 */
public class EngineOptions {

	private final boolean mFullscreen;
	private final ScreenOrientation mScreenOrientation;
	private final CropResolutionPolicy mResolutionPolicy;
	private final Camera mCamera;
	private final AudioOptions mAudioOptions = new AudioOptions();
	private final RenderOptions mRenderOptions = new RenderOptions();
	private final TouchOptions mTouchOptions = new TouchOptions();
	private WakeLockOptions mWakeLockOptions;

	/**
	 * This stub's constructor and getter accept only a crop policy, whereas the engine's take any
	 * resolution policy through its resolution policy interface.
	 */
	public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, CropResolutionPolicy pResolutionPolicy,
			Camera pCamera) {
		mFullscreen = pFullscreen;
		mScreenOrientation = pScreenOrientation;
		mResolutionPolicy = pResolutionPolicy;
		mCamera = pCamera;
	}

	public CropResolutionPolicy getResolutionPolicy() {
		return mResolutionPolicy;
	}

	public AudioOptions getAudioOptions() {
		return mAudioOptions;
	}

	public RenderOptions getRenderOptions() {
		return mRenderOptions;
	}

	public TouchOptions getTouchOptions() {
		return mTouchOptions;
	}

	public void setWakeLockOptions(WakeLockOptions pWakeLockOptions) {
		mWakeLockOptions = pWakeLockOptions;
	}

	public static class AudioOptions {

		private final SoundOptions mSoundOptions = new SoundOptions();
		private boolean mNeedsMusic;
		private boolean mNeedsSound;

		public AudioOptions setNeedsMusic(boolean pNeedsMusic) {
			mNeedsMusic = pNeedsMusic;
			return this;
		}

		public AudioOptions setNeedsSound(boolean pNeedsSound) {
			mNeedsSound = pNeedsSound;
			return this;
		}

		public SoundOptions getSoundOptions() {
			return mSoundOptions;
		}
	}

	public static class SoundOptions {

		private int mMaxSimultaneousStreams;

		public SoundOptions setMaxSimultaneousStreams(int pMaxSimultaneousStreams) {
			mMaxSimultaneousStreams = pMaxSimultaneousStreams;
			return this;
		}
	}

	public static class RenderOptions {

		private boolean mDithering;

		public RenderOptions setDithering(boolean pDithering) {
			mDithering = pDithering;
			return this;
		}
	}

	public static class TouchOptions {

		private boolean mNeedsMultiTouch;

		public TouchOptions setNeedsMultiTouch(boolean pNeedsMultiTouch) {
			mNeedsMultiTouch = pNeedsMultiTouch;
			return this;
		}
	}
}

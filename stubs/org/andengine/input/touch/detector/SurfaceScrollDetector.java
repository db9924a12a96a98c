package org.andengine.input.touch.detector;

/**
 * Stand-in for the engine's scroll detector on the whole surface.
 */
public class SurfaceScrollDetector extends ScrollDetector {

	public SurfaceScrollDetector(IScrollDetectorListener pScrollDetectorListener) {
		super(pScrollDetectorListener);
	}
}

package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

/**
 * Stand-in for the engine's sound effect.
 */
public class Sound extends BaseAudioEntity {

	public boolean isLoaded() {
		return !isReleased();
	}
}

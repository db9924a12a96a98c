package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

/**
 * Stand-in for the engine's music track.
 */
public class Music extends BaseAudioEntity {
}

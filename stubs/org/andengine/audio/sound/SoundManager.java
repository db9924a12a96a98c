package org.andengine.audio.sound;

import java.util.ArrayList;

/**
 * Stand-in for the engine's sound manager: holds the sounds made for it.
 */
public class SoundManager extends ArrayList<Sound> {

	private static final long serialVersionUID = 1L;
}

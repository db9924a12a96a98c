package org.andengine.audio.music;

import java.util.ArrayList;

/**
 * Stand-in for the engine's music manager: holds the tracks made for it.
 */
public class MusicManager extends ArrayList<Music> {

	private static final long serialVersionUID = 1L;
}

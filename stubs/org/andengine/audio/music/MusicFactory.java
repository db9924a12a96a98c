package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the engine's music factory: opens the asset (a missing one throws) and makes a
 * track for it.
 */
public class MusicFactory {

	public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext, String pAssetPath)
			throws IOException {
		pContext.getAssets().open(pAssetPath).close();
		Music music = new Music();
		pMusicManager.add(music);
		return music;
	}
}

package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import java.util.HashMap;

/**
 * Stand-in for the texture pack extension's library: a pack's regions by id.
 */
public class TexturePackTextureRegionLibrary {

	private final HashMap<Integer, TexturePackerTextureRegion> mRegions = new HashMap<Integer, TexturePackerTextureRegion>();

	void put(int pId, TexturePackerTextureRegion pRegion) {
		mRegions.put(pId, pRegion);
	}

	public TexturePackerTextureRegion get(int pId) {
		return mRegions.get(pId);
	}
}

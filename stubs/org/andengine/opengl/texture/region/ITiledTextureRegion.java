package org.andengine.opengl.texture.region;

/**
 * Stand-in for the engine's tiled texture region.
 */
public interface ITiledTextureRegion {

	ITextureRegion getTextureRegion(int pTileIndex);

	int getTileCount();
}

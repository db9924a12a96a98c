package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/**
 * Stand-in for the engine's tiled region: a rectangle of a texture cut into columns and rows of
 * equal tiles, numbered row by row.
 */
public class TiledTextureRegion implements ITiledTextureRegion {

	private final ITextureRegion[] mTextureRegions;

	private TiledTextureRegion(ITextureRegion[] pTextureRegions) {
		mTextureRegions = pTextureRegions;
	}

	public static TiledTextureRegion create(ITexture pTexture, int pTextureX, int pTextureY, int pTextureWidth,
			int pTextureHeight, int pTileColumns, int pTileRows) {
		ITextureRegion[] regions = new ITextureRegion[pTileColumns * pTileRows];
		float tileWidth = (float) pTextureWidth / pTileColumns;
		float tileHeight = (float) pTextureHeight / pTileRows;
		for (int row = 0; row < pTileRows; row++) {
			for (int column = 0; column < pTileColumns; column++) {
				regions[row * pTileColumns + column] = new TextureRegion(pTexture, pTextureX + column * tileWidth,
						pTextureY + row * tileHeight, tileWidth, tileHeight);
			}
		}
		return new TiledTextureRegion(regions);
	}

	@Override
	public ITextureRegion getTextureRegion(int pTileIndex) {
		return mTextureRegions[pTileIndex];
	}

	@Override
	public int getTileCount() {
		return mTextureRegions.length;
	}
}

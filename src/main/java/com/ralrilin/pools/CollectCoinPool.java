package com.ralrilin.pools;

import com.ralrilin.core.Assets;

import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Effects shown where a coin or a shell box is picked up.
 */
public class CollectCoinPool extends EffectPool {

	@Override
	protected TiledTextureRegion getTextureRegion()
	{
		return Assets.collectCoinRegion;
	}
}

package com.ralrilin.pools;

import com.ralrilin.core.Assets;

import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Effects shown where a power-up box is picked up.
 */
public class CollectBonusPool extends EffectPool {

	@Override
	protected TiledTextureRegion getTextureRegion()
	{
		return Assets.collectBonusRegion;
	}
}

package com.ralrilin.pools;

import com.ralrilin.core.Assets;

import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Explosions, run and faded out in RunScene.
 */
public class ExplosionPool extends EffectPool {

	@Override
	protected TiledTextureRegion getTextureRegion()
	{
		return Assets.explosionRegion;
	}
}

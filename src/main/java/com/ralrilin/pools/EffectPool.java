package com.ralrilin.pools;

import com.ralrilin.core.ContextHelper;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.adt.pool.GenericPool;

/**
 * Pool of one-shot animated effects. A used effect may have faded out, so an obtained one comes
 * back visible, updating and at full alpha; recycling stops it, hides it, freezes it and detaches
 * it.
 */
public abstract class EffectPool extends GenericPool<AnimatedSprite> {

	/**
	 * Read when a sprite is allocated, since the pools exist before the art is loaded.
	 */
	protected abstract TiledTextureRegion getTextureRegion();

	@Override
	protected AnimatedSprite onAllocatePoolItem()
	{
		return new AnimatedSprite(0, 0, getTextureRegion(), ContextHelper.getVBOM());
	}
	
	
	@Override
	public synchronized AnimatedSprite obtainPoolItem()
	{
		AnimatedSprite sprite = super.obtainPoolItem();
		sprite.setAlpha(1);
		sprite.setVisible(true);
		sprite.setIgnoreUpdate(false);
		return sprite;
	}
	
	
	@Override
	protected void onHandleRecycleItem(AnimatedSprite pItem)
	{
		pItem.stopAnimation();
		pItem.clearEntityModifiers();
		pItem.setVisible(false);
		pItem.setIgnoreUpdate(true);
		pItem.detachSelf();
		
		super.onHandleRecycleItem(pItem);
	}
}

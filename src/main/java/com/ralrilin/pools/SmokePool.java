/*
 * Pools the smoke-puff sprites that Truck spawns, setting them to the start alpha and scale that
 * Truck's modifiers animate from.
 */
package com.ralrilin.pools;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.Param;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.adt.pool.GenericPool;

public class SmokePool extends GenericPool<Sprite> {

	@Override
	protected Sprite onAllocatePoolItem()
	{
		Sprite sprite = new Sprite(0, 0, Assets.smokeRegion, ContextHelper.getVBOM());
		
		// Rotation and scale are centred on the sprite, so a puff spins and grows in place.
		float cX = sprite.getWidth()/2;
		float cY = sprite.getHeight()/2;
		
		sprite.setRotationCenter(cX, cY);
		sprite.setScaleCenter(cX, cY);
		sprite.setAlpha(Param.SMOKE_ALPHA_START);
		sprite.setScale(Param.SMOKE_START_SCALE);
		
		return sprite;
	}
	
	
	@Override
	public synchronized Sprite obtainPoolItem()
	{
		// Recycled sprites are hidden and ignore updates, so both must be re-enabled before reuse.
		Sprite sprite = super.obtainPoolItem();
		sprite.setIgnoreUpdate(false);
		sprite.setVisible(true);
		
		return sprite;
	}
	
	
	@Override
	protected void onHandleRecycleItem(Sprite pItem)
	{
		// Resets alpha, scale and rotation that the smoke modifiers changed; the sprite is not
		// detached, which is why Truck checks hasParent before attaching it.
		pItem.setIgnoreUpdate(true);
		pItem.setVisible(false);
		pItem.setAlpha(Param.SMOKE_ALPHA_START);
		pItem.setScale(Param.SMOKE_START_SCALE);
		pItem.setRotation(0.0f);
		
		super.onHandleRecycleItem(pItem);
	}
}

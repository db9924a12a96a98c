/*
 * Pools track sprites, each rotating about its top-left corner and ignoring updates from
 * allocation onward.
 */
package com.ralrilin.pools;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.adt.pool.GenericPool;

public class TrackPool extends GenericPool<Sprite> {

	@Override
	protected Sprite onAllocatePoolItem()
	{
		Sprite track = new Sprite(0, 0, Assets.tankTrackRegion, ContextHelper.getVBOM());
		track.setRotationCenter(0, 0);
		// Set only here and never changed by obtain or recycle, so tracks do not run their own
		// updates or modifiers.
		track.setIgnoreUpdate(true);
		
		return track;
	}
	
	
	@Override
	public synchronized Sprite obtainPoolItem()
	{
		Sprite track = super.obtainPoolItem();
		track.setVisible(true);
		return track;
	}
	
	
	@Override
	protected void onHandleRecycleItem(Sprite pItem)
	{
		// Rotation goes back to 0 so a reused track does not keep its previous angle.
		pItem.setVisible(false);
		pItem.setRotation(0);
		pItem.detachSelf();
		
		super.onHandleRecycleItem(pItem);
	}
}

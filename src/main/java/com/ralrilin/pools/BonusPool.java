/*
 * Pools BonusBox entities, showing each box and enabling its updates on obtain, and hiding it on
 * recycle.
 */
package com.ralrilin.pools;

import com.ralrilin.objects.BonusBox;

import org.andengine.util.adt.pool.GenericPool;

public class BonusPool extends GenericPool<BonusBox> {

	@Override
	protected BonusBox onAllocatePoolItem()
	{
		return new BonusBox();
	}
	
	
	@Override
	public synchronized BonusBox obtainPoolItem()
	{
		BonusBox box = super.obtainPoolItem();
		box.setVisible(true);
		box.setIgnoreUpdate(false);
		return box;
	}
	
	
	@Override
	protected void onHandleRecycleItem(BonusBox pItem)
	{
		pItem.setVisible(false);
		pItem.setIgnoreUpdate(true);
		
		// Recycling also calls pulseOff on the box before detaching it.
		pItem.pulseOff();
		
		pItem.detachSelf();
		
		super.onHandleRecycleItem(pItem);
	}
}

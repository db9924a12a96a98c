/*
 * Pools Bomb entities; a recycled bomb is hidden, stops updating and is detached, and it comes
 * back from obtainPoolItem in that same hidden, non-updating state.
 */
package com.ralrilin.pools;

import com.ralrilin.objects.Bomb;

import org.andengine.util.adt.pool.GenericPool;

public class BombPool extends GenericPool<Bomb> {

	@Override
	protected Bomb onAllocatePoolItem()
	{
		return new Bomb();
	}
	
	
	@Override
	public synchronized Bomb obtainPoolItem()
	{
		return super.obtainPoolItem();
	}
	
	
	@Override
	protected void onHandleRecycleItem(Bomb pItem)
	{
		pItem.setVisible(false);
		pItem.setIgnoreUpdate(true);
		pItem.detachSelf();
		
		super.onHandleRecycleItem(pItem);
	}
}

/*
 * Pools Trap sprites built from Assets.trapRegion; recycling hides and detaches a trap, and
 * obtainPoolItem returns it still hidden.
 */
package com.ralrilin.pools;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.objects.Trap;

import org.andengine.util.adt.pool.GenericPool;

public class TrapPool extends GenericPool<Trap> {

	@Override
	protected Trap onAllocatePoolItem()
	{
		return new Trap(0, 0, Assets.trapRegion, ContextHelper.getVBOM());
	}
	
	
	@Override
	public synchronized Trap obtainPoolItem()
	{
		return super.obtainPoolItem();
	}
	
	
	@Override
	protected void onHandleRecycleItem(Trap pItem)
	{
		pItem.setVisible(false);
		pItem.detachSelf();
		
		super.onHandleRecycleItem(pItem);
	}
}

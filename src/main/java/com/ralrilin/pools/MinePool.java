/*
 * Pools Mine sprites built from Assets.mineRegion; on recycle, all cleanup goes to Mine.destroy
 * instead of hiding and detaching here.
 */
package com.ralrilin.pools;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.objects.Mine;

import org.andengine.util.adt.pool.GenericPool;

public class MinePool extends GenericPool<Mine> {

	@Override
	protected Mine onAllocatePoolItem()
	{
		// Each new mine starts at 0,0; Truck repositions its own mine after obtaining it.
		return new Mine(0, 0, Assets.mineRegion, ContextHelper.getVBOM());
	}
	
	
	@Override
	public synchronized Mine obtainPoolItem()
	{
		return super.obtainPoolItem();
	}
	
	
	@Override
	protected void onHandleRecycleItem(Mine pItem)
	{
		pItem.destroy();
		
		super.onHandleRecycleItem(pItem);
	}
}

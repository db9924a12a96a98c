/*
 * Pools Car entities; a recycled car is hidden, stops updating and is detached, and it comes back
 * from obtainPoolItem still hidden.
 */
package com.ralrilin.pools;

import com.ralrilin.objects.Car;

import org.andengine.util.adt.pool.GenericPool;

public class CarPool extends GenericPool<Car> {

	@Override
	protected Car onAllocatePoolItem()
	{
		return new Car();
	}
	
	
	@Override
	public synchronized Car obtainPoolItem()
	{
		return super.obtainPoolItem();
	}
	
	
	@Override
	protected void onHandleRecycleItem(Car pItem)
	{
		pItem.setVisible(false);
		pItem.setIgnoreUpdate(true);
		
		pItem.detachSelf();
		
		super.onHandleRecycleItem(pItem);
	}
}

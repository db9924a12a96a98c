/*
 * Holds one static, shared pool for each pooled object type, so any class can obtain and recycle
 * through PoolManager without keeping its own reference. batchAllocate pre-creates a Param-defined
 * number of items in each pool so that early obtains reuse items instead of allocating during
 * play. Most allocators build sprites from Assets regions and ContextHelper.getVBOM(), so
 * batchAllocate relies on those being set up first.
 */
package com.ralrilin.pools;

import com.ralrilin.core.Param;

public class PoolManager {

	public static TrackPool trackPool = new TrackPool();
	
	public static TrapPool trapPool = new TrapPool();
	public static BonusPool bonusPool = new BonusPool();
	public static ExplosionPool explosionPool = new ExplosionPool();
	public static CollectCoinPool collectCoinPool = new CollectCoinPool();
	public static CollectBonusPool collectBonusPool = new CollectBonusPool();
	public static BombPool bombPool = new BombPool();
	
	public static CarPool carPool = new CarPool();
	public static SmokePool smokePool = new SmokePool();
	
	public static MinePool minePool = new MinePool();

	
	/**
	 * Each Truck takes a mine from minePool in its constructor, so trucks built after this call
	 * draw on the pre-allocated mines.
	 */
	public static void batchAllocate()
	{
		trackPool.batchAllocatePoolItems(Param.TRACK_POOL_BATCH);
		trapPool.batchAllocatePoolItems(Param.TRAP_POOL_BATCH);
		bonusPool.batchAllocatePoolItems(Param.BONUS_POOL_BATCH);
		explosionPool.batchAllocatePoolItems(Param.EXP_POOL_BATCH);
		bombPool.batchAllocatePoolItems(Param.BOMB_POOL_BATCH);
		carPool.batchAllocatePoolItems(Param.CAR_POOL_BATCH);
		collectCoinPool.batchAllocatePoolItems(Param.COLLECT_COIN_POOL_BATCH);
		collectBonusPool.batchAllocatePoolItems(Param.COLLECT_BONUS_POOL_BATCH);
		smokePool.batchAllocatePoolItems(Param.SMOKE_POOL_BATCH);
		minePool.batchAllocatePoolItems(Param.MINE_POOL_BATCH);
	}
}

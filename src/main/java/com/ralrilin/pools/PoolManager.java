package com.ralrilin.pools;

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
	 * Preallocates before play, and pools still allocate more on demand. Smoke 9 matches one truck
	 * at life 1: 0.9 s puffs every 0.1 s.
	 */
	public static void batchAllocate()
	{
		trackPool.batchAllocatePoolItems(20);
		trapPool.batchAllocatePoolItems(12);
		bonusPool.batchAllocatePoolItems(5);
		explosionPool.batchAllocatePoolItems(3);
		bombPool.batchAllocatePoolItems(3);
		carPool.batchAllocatePoolItems(2);
		collectCoinPool.batchAllocatePoolItems(6);
		collectBonusPool.batchAllocatePoolItems(2);
		smokePool.batchAllocatePoolItems(9);
		minePool.batchAllocatePoolItems(3);
	}
}

/*
 * Names the two collect effects (bonus and coin) with ids 0 and 1.
 */
package com.ralrilin.textures;

public interface Effects {
	
	public static final int COLLECT_BONUS_ID = 0;
	public static final int COLLECT_COIN_ID = 1;
}

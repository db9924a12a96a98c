/*
 * Names the shadow and smoke images with the consecutive ids 0 to 4.
 */
package com.ralrilin.textures;

public interface Shadows {
	
	public static final int BOMB_SHADOW_ID = 0;
	public static final int CAR_SHADOW_ID = 1;
	public static final int PARTICLE_SMOKE_ID = 2;
	public static final int PLANE_SHADOW_ID = 3;
	public static final int TANK_SHADOW_ID = 4;
}

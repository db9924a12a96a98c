/*
 * Names the twenty-one images shown during a run with ids 0 to 20. They cover hazards, vehicles,
 * effects, HUD icons and the pause button and tutorial. No number is skipped or repeated, so an
 * array of length 21 holds one slot per id. Adding an image means taking 21, or renumbering every
 * constant after the insertion point.
 */
package com.ralrilin.textures;

public interface Run {
	
	public static final int BOMB_ID = 0;
	public static final int BONUS_ID = 1;
	public static final int BONUS_BADGE_ID = 2;
	public static final int BONUS_ICON_BG_ID = 3;
	public static final int BONUS_LIGHT_ID = 4;
	public static final int CAR_ID = 5;
	public static final int COINS_LIGHT_ID = 6;
	public static final int DISTANCE_ICON_ID = 7;
	public static final int EXPLOSION_ID = 8;
	public static final int ICON_COINS_ID = 9;
	public static final int ICON_SHELLS_ID = 10;
	public static final int MINE_ID = 11;
	public static final int PAUSE_BUTTON_ID = 12;
	public static final int PLANE_ID = 13;
	public static final int RELOAD_ID = 14;
	public static final int TANK_FIRE_ID = 15;
	public static final int TANK_TRAIL_ID = 16;
	public static final int TRAP_ID = 17;
	public static final int TRUCK_BOTTOM_ID = 18;
	public static final int TRUCK_TOP_ID = 19;	
	public static final int TUTORIAL_ID = 20;

}

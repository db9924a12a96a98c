/*
 * Names the nine main-menu images with ids 0 to 8. Each one is a distinct number, so the ids can
 * serve as indices into one nine-element collection.
 */
package com.ralrilin.textures;

public interface MenuGUI {
	
	public static final int ACHIEVEMENTS_BUTTON_ID = 0;
	public static final int BOTTOM_ID = 1;
	public static final int LEADERBOARDS_BUTTON_ID = 2;
	public static final int PROMO_ID = 3;
	public static final int QUIT_BUTTON_ID = 4;
	public static final int SETTINGS_BUTTON_ID = 5;	
	public static final int START_BUTTON_ID = 6;	
	public static final int STORE_BUTTON_ID = 7;
	public static final int TOP_ID = 8;	
}

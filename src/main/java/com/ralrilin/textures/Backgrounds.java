/*
 * Names four background images with the consecutive int ids 0 to 3.
 */
package com.ralrilin.textures;

public interface Backgrounds {
	
	public static final int BACKGROUND_1_ID = 0;
	public static final int BACKGROUND_2_ID = 1;
	public static final int BACKGROUND_3_ID = 2;
	public static final int BACKGROUND_4_ID = 3;
}

/*
 * Names three loader images with the consecutive ids 0 to 2.
 */
package com.ralrilin.textures;

public interface Loader {
	
	public static final int LOADER_1_ID = 0;
	public static final int LOADER_2_ID = 1;
	public static final int LOADER_3_ID = 2;
}

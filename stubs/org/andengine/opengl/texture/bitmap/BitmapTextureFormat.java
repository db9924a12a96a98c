package org.andengine.opengl.texture.bitmap;

/**
 * Stand-in for the engine's texture pixel formats.
 */
public enum BitmapTextureFormat {
	RGBA_8888, RGBA_4444
}

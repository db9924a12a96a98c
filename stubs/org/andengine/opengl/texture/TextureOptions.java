package org.andengine.opengl.texture;

/**
 * Stand-in for the engine's texture sampling options.
 */
public class TextureOptions {

	public static final TextureOptions NEAREST = new TextureOptions();
	public static final TextureOptions BILINEAR = new TextureOptions();
}

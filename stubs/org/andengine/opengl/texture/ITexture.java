package org.andengine.opengl.texture;

/**
 * Stand-in for the engine's texture.
 */
public interface ITexture {

	void load();

	void unload();

	boolean isLoadedToHardware();
}

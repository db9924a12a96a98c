package org.andengine.opengl.texture;

/**
 * Stand-in for the engine's texture manager: textures keep their own loaded state here.
 */
public class TextureManager {
}

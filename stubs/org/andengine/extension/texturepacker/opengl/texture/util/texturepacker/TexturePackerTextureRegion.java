package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.TextureRegion;

/**
 * Stand-in for the texture pack extension's region: one region of a pack.
 */
public class TexturePackerTextureRegion extends TextureRegion {

	public TexturePackerTextureRegion(ITexture pTexture, float pX, float pY, float pWidth, float pHeight) {
		super(pTexture, pX, pY, pWidth, pHeight);
	}
}

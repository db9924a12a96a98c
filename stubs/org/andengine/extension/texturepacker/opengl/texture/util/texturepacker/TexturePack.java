package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import android.content.res.AssetManager;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;

/**
 * Stand-in for the texture pack extension's pack: a texture and its regions. Loading the texture
 * opens the pack's image, so a missing image fails.
 */
public class TexturePack {

	private final AssetManager mAssetManager;
	private final String mImagePath;
	private final ITexture mTexture;
	private final TexturePackTextureRegionLibrary mLibrary;

	TexturePack(AssetManager pAssetManager, String pImagePath, ITexture pTexture, TexturePackTextureRegionLibrary pLibrary) {
		mAssetManager = pAssetManager;
		mImagePath = pImagePath;
		mTexture = pTexture;
		mLibrary = pLibrary;
	}

	public void loadTexture() {
		try {
			mAssetManager.open(mImagePath).close();
		} catch (IOException e) {
			throw new IllegalStateException("Failed loading pack image " + mImagePath, e);
		}
		mTexture.load();
	}

	public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary() {
		return mLibrary;
	}
}

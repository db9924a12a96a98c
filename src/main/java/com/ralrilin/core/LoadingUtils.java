/*
 * Wraps the engine's texture, sound and font managers to load assets and release them again. Each
 * texture loader creates an atlas, places the asset region in it and loads it before returning the
 * region. The texture-pack variants instead cut regions out of an already packed texture. The
 * unload methods check load state first, so calling them on null or unloaded resources does
 * nothing.
 */
package com.ralrilin.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.debug.Debug;

public class LoadingUtils {
	private Context context;
    public TextureManager textureManager;
	private SoundManager soundManager;
	private FontManager fontManager;
    public AssetManager assetManager;

    /**
     * All the loaders use the managers captured here, so the engine must already own them.
     */
    public LoadingUtils(Context context ,Engine engine) {
		super();
		this.context = context;
		this.textureManager = engine.getTextureManager();
		this.soundManager = engine.getSoundManager();
		this.fontManager = engine.getFontManager();
        this.assetManager = context.getAssets();
	}

    /**
     * Unloads the whole atlas behind the region, so every other region placed on the same texture
     * goes with it.
     */
    public void unloadTexture(ITextureRegion txr) {
		if (txr != null && txr.getTexture().isLoadedToHardware()) {
			txr.getTexture().unload();
		}
	}

	/**
	 * Returns null when the asset cannot be opened. The exception is only printed.
	 */
	public Sound loadSound(String path) {
		Sound sound = null;
		try {
			sound = SoundFactory.createSoundFromAsset(soundManager, context, path);
		} catch (IOException e) {e.printStackTrace();}
		return sound;
	}

	/**
	 * Stops playback before the manager drops the sound and its native resource is released.
	 */
	public void unloadSound(Sound sound) {
		if (sound != null && sound.isLoaded()) {
			sound.stop();
			soundManager.remove(sound);
			sound.release();
		}
	}

	public Font loadFont(String path, int size, int color) {
		Font font;
        // An empty path selects the bold default typeface on a 256x256 texture. That branch passes
        // only the size, so color has no effect there. Asset fonts get a 512x512 bilinear atlas
        // with antialiasing on.
        if ("".equals(path)) {
            font = FontFactory.create(fontManager, textureManager, 256, 256, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), size);
        } else {
		    font = FontFactory.createFromAsset(fontManager, new BitmapTextureAtlas(textureManager, 512, 512, TextureOptions.BILINEAR),
			        assetManager, path, size, true, color);
        }
        font.load();
		return font;
	}

	/**
	 * The factory takes strokeWidth before strokeColor, the reverse of this method's parameter
	 * order.
	 */
	public StrokeFont loadStrokeFont(String path, int size, int color, int strokeColor, float strokeWidth) {
		StrokeFont font = FontFactory.createStrokeFromAsset(
                fontManager, new BitmapTextureAtlas(textureManager, 512, 512, TextureOptions.BILINEAR),
                assetManager, path, size, true, color, strokeWidth, strokeColor);
		font.load();
		return font;
	}

	/**
	 * One atlas per image, with the region at its origin; the atlas must be at least as large as
	 * the image.
	 */
	public ITextureRegion loadTexture(String path, int aWidth, int aHeight) {
		BitmapTextureAtlas txt = new BitmapTextureAtlas(textureManager, aWidth, aHeight, TextureOptions.BILINEAR);
		ITextureRegion txr = BitmapTextureAtlasTextureRegionFactory.createFromAsset(txt, context, path, 0, 0);
		txt.load();
		return txr;
	}

	public ITextureRegion loadTexture(String path, int aWidth, int aHeight, BitmapTextureFormat bitmapTextureFormat, TextureOptions textureOptions) {
		BitmapTextureAtlas txt = new BitmapTextureAtlas(textureManager, aWidth, aHeight, bitmapTextureFormat, textureOptions);
		ITextureRegion txr = BitmapTextureAtlasTextureRegionFactory.createFromAsset(txt, context, path, 0, 0);
		txt.load();
		return txr;
	}

	/**
	 * A buildable atlas must be built, here with zero padding and spacing, before it can be
	 * loaded. If the build fails, the error is logged and the region is still returned.
	 */
	public TiledTextureRegion loadTiledTexture(String path, int aWidth, int aHeight, int aCols, int aRows) {
		BuildableBitmapTextureAtlas txt = new BuildableBitmapTextureAtlas(textureManager, aWidth, aHeight, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		TiledTextureRegion ttxr = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(txt, context, path, aCols, aRows);
		try {
			txt.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 0));
			txt.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) { Debug.e(e);}
		return ttxr;
	}

    /**
     * Splits an existing packed region into a cols by rows grid. It shares the pack's texture, so
     * nothing new is created or loaded here.
     */
    public TiledTextureRegion loadTiledTexture(TexturePackTextureRegionLibrary lib, int id, int aCols, int aRows) {
        TexturePackerTextureRegion r = lib.get(id);
        return TiledTextureRegion.create(r.getTexture(), (int)r.getTextureX(), (int)r.getTextureY(), (int)r.getWidth(), (int)r.getHeight(), aCols, aRows);
    }

    /**
     * Same slicing with a fixed grid of two columns and one row.
     */
    public TiledTextureRegion loadButtonTexture(TexturePackTextureRegionLibrary lib, int id) {
        TexturePackerTextureRegion r = lib.get(id);
        return TiledTextureRegion.create(r.getTexture(), (int)r.getTextureX(), (int)r.getTextureY(), (int)r.getWidth(), (int)r.getHeight(), 2, 1);
}

	public TiledTextureRegion loadTiledTexture(String path, int aWidth, int aHeight, int aCols, int aRows,
                                               BitmapTextureFormat bitmapTextureFormat, TextureOptions textureOptions) {
		BuildableBitmapTextureAtlas txt = new BuildableBitmapTextureAtlas(textureManager, aWidth, aHeight, bitmapTextureFormat, textureOptions);
		TiledTextureRegion ttxr = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(txt, context, path, aCols, aRows);
		try {
			txt.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 0));
			txt.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) { Debug.e(e);}
		return ttxr;
	}
}

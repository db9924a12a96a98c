package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

/**
 * Stand-in for the engine's font with an outline; the outline is never drawn here.
 */
public class StrokeFont extends Font {

	public StrokeFont(ITexture pTexture, Typeface pTypeface, float pSize, int pColor) {
		super(pTexture, pTypeface, pSize, pColor);
	}
}
